/*
 * Calls AuthVerifyViaPhoneActivity.callHotline at once when CALL_PHONE is already granted.
 * Otherwise it asks for the permission and calls the method from the permission result if the
 * grant comes through.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs AuthVerifyViaPhoneActivity's actions that need a runtime permission once it is granted.
 */
final class AuthVerifyViaPhoneActivityPermissionsDispatcher {

    /**
     * Request code for the dialog; onRequestPermissionsResult acts only on this code.
     */
    private static final int REQUEST_CALLHOTLINE = 0;

    private static final String[] PERMISSION_CALLHOTLINE = {Manifest.permission.CALL_PHONE};

    private AuthVerifyViaPhoneActivityPermissionsDispatcher() {
    }

    static void callHotlineWithPermissionCheck(AuthVerifyViaPhoneActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLHOTLINE)) {
            target.callHotline();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALLHOTLINE, REQUEST_CALLHOTLINE);
        }
    }

    static void onRequestPermissionsResult(AuthVerifyViaPhoneActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALLHOTLINE:
                // A denial does nothing, and the hotline is not called.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.callHotline();
                }
                break;
            default:
                break;
        }
    }
}
