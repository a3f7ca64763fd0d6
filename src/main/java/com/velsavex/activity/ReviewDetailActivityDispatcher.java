package com.velsavex.activity;

import com.velsavex.util.LoginCheck;

/**
 * Lets only members reply; a guest signs in first with request code 32, whose result
 * ReviewDetailActivity handles itself.
 */
final class ReviewDetailActivityDispatcher {

    private static final int REQUEST_SHOWREPLYINPUT = 32;

    private ReviewDetailActivityDispatcher() {
    }

    static void showReplyInputWithCheck(ReviewDetailActivity target, boolean asReply) {
        if (LoginCheck.isMember()) {
            target.showReplyInput(asReply);
        } else {
            target.navigateToGuestLogin(REQUEST_SHOWREPLYINPUT);
        }
    }
}
