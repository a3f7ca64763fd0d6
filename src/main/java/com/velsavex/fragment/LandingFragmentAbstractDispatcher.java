package com.velsavex.fragment;

import android.content.Intent;

import com.velsavex.util.LoginCheck;

/**
 * Opens member-only pages (the campaign) from the landing; a guest is sent to sign in instead.
 */
final class LandingFragmentAbstractDispatcher {

    private static final int REQUEST_STARTACTIVITY = 76;

    private LandingFragmentAbstractDispatcher() {
    }

    static void startActivityWithCheck(LandingFragmentAbstract target, Intent intent) {
        if (LoginCheck.isMember()) {
            target.startActivity(intent);
        } else {
            LoginCheck.requestLogin(target, REQUEST_STARTACTIVITY);
        }
    }
}
