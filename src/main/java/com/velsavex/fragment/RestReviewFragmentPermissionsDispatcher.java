/*
 * Guards the add-review and review-reply screens behind read access to external storage, each
 * under its own request code (0 and 1), so onRequestPermissionsResult knows which screen to open
 * once the fragment hands it the result. Opening a reply needs a review, but the permission result
 * carries only the code and the grants. The review is therefore parked in a static field while the
 * request is pending. Either screen opens at once when the permission is already held, and a
 * denial opens nothing.
 */
package com.velsavex.fragment;

import android.Manifest;

import com.velsavex.model.custom.ShopReview;
import com.velsavex.util.PermissionUtils;

/**
 * Runs RestReviewFragment's actions that need a runtime permission once it is granted.
 */
final class RestReviewFragmentPermissionsDispatcher {

    private static final int REQUEST_OPENADDREVIEW = 0;

    private static final String[] PERMISSION_OPENADDREVIEW = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_OPENREVIEWREPLY = 1;

    private static final String[] PERMISSION_OPENREVIEWREPLY = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Written only when a reply has to wait for the permission request; a code 1 result opens the
     * reply for whichever review was stored last.
     */
    private static ShopReview pendingOpenReviewReplyReview;

    private RestReviewFragmentPermissionsDispatcher() {
    }

    static void openAddReviewWithPermissionCheck(RestReviewFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_OPENADDREVIEW)) {
            target.openAddReview();
        } else {
            target.requestPermissions(PERMISSION_OPENADDREVIEW, REQUEST_OPENADDREVIEW);
        }
    }

    static void openReviewReplyWithPermissionCheck(RestReviewFragment target, ShopReview review) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_OPENREVIEWREPLY)) {
            target.openReviewReply(review);
        } else {
            pendingOpenReviewReplyReview = review;
            target.requestPermissions(PERMISSION_OPENREVIEWREPLY, REQUEST_OPENREVIEWREPLY);
        }
    }

    static void onRequestPermissionsResult(RestReviewFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENADDREVIEW:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openAddReview();
                }
                break;
            case REQUEST_OPENREVIEWREPLY:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openReviewReply(pendingOpenReviewReplyReview);
                }
                break;
            default:
                break;
        }
    }
}
