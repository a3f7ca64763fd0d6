/*
 * Opens the photo picker only with read access to external storage.
 * openPhotoPickerWithPermissionCheck opens it at once when PermissionUtils reports the permission
 * held, or else requests it under code 0. The picker then opens only when the fragment hands the
 * result to onRequestPermissionsResult and verifyPermissions accepts the grant results; on denial
 * nothing happens.
 */
package com.velsavex.fragment;

import android.Manifest;

import com.velsavex.util.PermissionUtils;

/**
 * Runs RestPhotoFragment's actions that need a runtime permission once it is granted.
 */
final class RestPhotoFragmentPermissionsDispatcher {

    private static final int REQUEST_OPENPHOTOPICKER = 0;

    private static final String[] PERMISSION_OPENPHOTOPICKER = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private RestPhotoFragmentPermissionsDispatcher() {
    }

    static void openPhotoPickerWithPermissionCheck(RestPhotoFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_OPENPHOTOPICKER)) {
            target.openPhotoPicker();
        } else {
            target.requestPermissions(PERMISSION_OPENPHOTOPICKER, REQUEST_OPENPHOTOPICKER);
        }
    }

    static void onRequestPermissionsResult(RestPhotoFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENPHOTOPICKER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openPhotoPicker();
                }
                break;
            // Any other request code is ignored.
            default:
                break;
        }
    }
}
