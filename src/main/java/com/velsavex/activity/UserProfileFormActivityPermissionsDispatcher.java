/*
 * Gates UserProfileFormActivity's photo picker behind the storage-read permission.
 * showPhotoPickerWithPermissionCheck either opens the picker at once or asks the system for the
 * permission. The activity must then pass its permission result to onRequestPermissionsResult,
 * which opens the picker only when the request code matches and PermissionUtils.verifyPermissions
 * accepts the grant results.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs UserProfileFormActivity's actions that need a runtime permission once it is granted.
 */
final class UserProfileFormActivityPermissionsDispatcher {

    private static final int REQUEST_SHOWPHOTOPICKER = 0;

    private static final String[] PERMISSION_SHOWPHOTOPICKER = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private UserProfileFormActivityPermissionsDispatcher() {
    }

    static void showPhotoPickerWithPermissionCheck(UserProfileFormActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWPHOTOPICKER)) {
            target.showPhotoPicker();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWPHOTOPICKER, REQUEST_SHOWPHOTOPICKER);
        }
    }

    /**
     * Other request codes fall through to nothing, so the code must be the same one given to
     * requestPermissions above.
     */
    static void onRequestPermissionsResult(UserProfileFormActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWPHOTOPICKER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showPhotoPicker();
                }
                break;
            default:
                break;
        }
    }
}
