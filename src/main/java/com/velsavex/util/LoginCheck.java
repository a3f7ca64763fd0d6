package com.velsavex.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.model.UserType;

/**
 * The check the login dispatchers share: member-only actions run for a signed-in member; anyone
 * else is sent to the login screen first.
 */
public class LoginCheck {

    public static boolean isMember() {
        return MainApplication.getLoginManager().getUserType() == UserType.USER;
    }

    /** Opens the login screen for a guest, with the result coming back to the fragment. */
    public static void requestLogin(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), AuthLoginActivity.class);
        intent.putExtra("LOGIN_FROM_GUEST", true);
        intent.putExtra("FINISH_ANIMATION", new int[] {R.anim.hold, R.anim.fade_down_out});
        fragment.startActivityForResult(intent, requestCode);
    }
}
