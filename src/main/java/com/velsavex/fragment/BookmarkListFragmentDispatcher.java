/*
 * Runs BookmarkListFragment's fetch and sync at once for a member, and otherwise starts a login
 * with a request code for that action. The fragment must pass its activity result to
 * onActivityResult. That method reruns the matching action only when the result is RESULT_OK and
 * the user is now a member.
 */
package com.velsavex.fragment;

import android.app.Activity;

import com.velsavex.util.LoginCheck;

/**
 * Runs BookmarkListFragment's member-only actions; a guest signs in first and the action then
 * runs on a successful login.
 */
final class BookmarkListFragmentDispatcher {

    private static final int REQUEST_FETCHBOOKMARKS = 74;

    private static final int REQUEST_SYNCBOOKMARKS = 75;

    /**
     * This is static, so it is shared by every fragment instance; a later guest fetch overwrites
     * the flag of an earlier one still waiting for login.
     */
    private static boolean pendingFetchBookmarksShowLoading;

    private BookmarkListFragmentDispatcher() {
    }

    static void fetchBookmarksWithCheck(BookmarkListFragment target, boolean showLoading) {
        if (LoginCheck.isMember()) {
            target.fetchBookmarks(showLoading);
        } else {
            pendingFetchBookmarksShowLoading = showLoading;
            LoginCheck.requestLogin(target, REQUEST_FETCHBOOKMARKS);
        }
    }

    static void syncBookmarksWithCheck(BookmarkListFragment target) {
        if (LoginCheck.isMember()) {
            target.syncBookmarks();
        } else {
            LoginCheck.requestLogin(target, REQUEST_SYNCBOOKMARKS);
        }
    }

    static void onActivityResult(BookmarkListFragment target, int requestCode, int resultCode) {
        // A cancelled login, or a result that still leaves a guest, runs neither action, and the
        // pending flag stays as it was.
        if (resultCode != Activity.RESULT_OK || !LoginCheck.isMember()) {
            return;
        }
        if (requestCode == REQUEST_FETCHBOOKMARKS) {
            target.fetchBookmarks(pendingFetchBookmarksShowLoading);
        } else if (requestCode == REQUEST_SYNCBOOKMARKS) {
            target.syncBookmarks();
        }
    }
}
