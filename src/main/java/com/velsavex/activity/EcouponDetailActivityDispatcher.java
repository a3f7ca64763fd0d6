/*
 * Makes EcouponDetailActivity.refreshEcoupon member-only. A member runs it at once; for a guest,
 * the subscriber is parked in a static field and the activity opens guest login with code 71. When
 * the activity forwards that result here, the refresh runs with the parked subscriber only if the
 * result is OK and the user is now a member. The parked subscriber is dropped after any forwarded
 * result.
 */
package com.velsavex.activity;

import android.app.Activity;

import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.LoginCheck;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

/**
 * Runs EcouponDetailActivity's member-only claim; a guest signs in first and the claim then runs
 * on a successful login.
 */
final class EcouponDetailActivityDispatcher {

    private static final int REQUEST_REFRESHECOUPON = 71;

    /**
     * Static, so it outlives the activity instance. It holds only one subscriber, so a second
     * guest attempt replaces the first.
     */
    private static ApiSubscriber<GenericReplyData<MobileEcouponDto>> pendingRefreshEcouponSubscriber;

    private EcouponDetailActivityDispatcher() {
    }

    static void refreshEcouponWithCheck(EcouponDetailActivity target,
                                        ApiSubscriber<GenericReplyData<MobileEcouponDto>> subscriber) {
        if (LoginCheck.isMember()) {
            target.refreshEcoupon(subscriber);
        } else {
            pendingRefreshEcouponSubscriber = subscriber;
            target.navigateToGuestLogin(REQUEST_REFRESHECOUPON);
        }
    }

    static void onActivityResult(EcouponDetailActivity target, int requestCode, int resultCode) {
        if (requestCode == REQUEST_REFRESHECOUPON && resultCode == Activity.RESULT_OK && LoginCheck.isMember()) {
            target.refreshEcoupon(pendingRefreshEcouponSubscriber);
        }
        // Cleared whatever the request code is, so any result forwarded here also drops a pending
        // claim.
        pendingRefreshEcouponSubscriber = null;
    }
}
