package com.velsavex.fragment;

import android.content.Intent;

import com.velsavex.activity.UserProfileFormActivity;
import com.velsavex.util.LoginCheck;

/**
 * The profile header: a member opens the profile form; anyone else gets the guest options.
 */
final class OtherFragmentDispatcher {

    private OtherFragmentDispatcher() {
    }

    static void dispatch(OtherFragment target) {
        if (LoginCheck.isMember()) {
            target.startActivity(new Intent(target.getActivity(), UserProfileFormActivity.class));
        } else {
            target.hideOptions();
        }
    }
}
