/*
 * Calls AuthVerifyViaSmsActivity.onPermissionsGranted at once when both SMS permissions are held.
 * Otherwise it requests both and calls the method from the result only when the grant comes
 * through.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs AuthVerifyViaSmsActivity's actions that need a runtime permission once it is granted.
 */
final class AuthVerifyViaSmsActivityPermissionsDispatcher {

    private static final int REQUEST_ONPERMISSIONSGRANTED = 0;

    /**
     * Both permissions are checked and requested together as one array.
     */
    private static final String[] PERMISSION_ONPERMISSIONSGRANTED = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};

    private AuthVerifyViaSmsActivityPermissionsDispatcher() {
    }

    static void onPermissionsGrantedWithPermissionCheck(AuthVerifyViaSmsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONPERMISSIONSGRANTED)) {
            target.onPermissionsGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ONPERMISSIONSGRANTED, REQUEST_ONPERMISSIONSGRANTED);
        }
    }

    static void onRequestPermissionsResult(AuthVerifyViaSmsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ONPERMISSIONSGRANTED:
                // Any other request code, or a refused grant, is ignored.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.onPermissionsGranted();
                }
                break;
            default:
                break;
        }
    }
}
