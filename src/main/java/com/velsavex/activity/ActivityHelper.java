package com.velsavex.activity;

import android.app.Activity;

import com.velsavex.model.UserType;

/**
 * Runs BookmarkListActivity's server calls only for a signed-in member. Anyone else is sent to
 * the login screen first, and the call runs when the login comes back with RESULT_OK.
 */
final class ActivityHelper {

    private static final int REQUEST_FETCH_BOOKMARKS = 60;

    private static final int REQUEST_SYNC_BOOKMARKS = 61;

    private static boolean pendingShowRefresh;

    private ActivityHelper() {
    }

    /**
     * Fetches the bookmarks from the server.
     */
    static void startRefresh(BookmarkListActivity target, boolean isShowRefresh) {
        if (UserType.USER.equals(target.getUserType())) {
            target.fetchBookmarks(isShowRefresh);
        } else {
            pendingShowRefresh = isShowRefresh;
            target.navigateToGuestLogin(REQUEST_FETCH_BOOKMARKS);
        }
    }

    /**
     * Sends the order of the list to the server once a drag has ended.
     */
    static void handleFirstItemSelected(BookmarkListActivity target) {
        if (UserType.USER.equals(target.getUserType())) {
            target.syncBookmarks();
        } else {
            target.navigateToGuestLogin(REQUEST_SYNC_BOOKMARKS);
        }
    }

    static void handleActivityResult(BookmarkListActivity target, int requestCode, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_FETCH_BOOKMARKS) {
            target.fetchBookmarks(pendingShowRefresh);
        } else if (requestCode == REQUEST_SYNC_BOOKMARKS) {
            target.syncBookmarks();
        }
    }
}
