/*
 * Puts two PhotoPickerActivity actions, loading photo directories and opening the camera, behind
 * runtime permission checks. Each WithPermissionCheck method runs its action at once when the
 * permission is held, and otherwise asks for it under its own request code. The activity passes
 * its permission result to onRequestPermissionsResult, which matches the code and runs the action
 * only if PermissionUtils.verifyPermissions accepts the grant results.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs PhotoPickerActivity's actions that need a runtime permission once it is granted.
 */
final class PhotoPickerActivityPermissionsDispatcher {

    /**
     * Request codes 0 and 1 tell the two prompts apart when their results come back.
     */
    private static final int REQUEST_LOADPHOTODIRECTORIES = 0;

    private static final String[] PERMISSION_LOADPHOTODIRECTORIES = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final int REQUEST_OPENCAMERA = 1;

    private static final String[] PERMISSION_OPENCAMERA = {Manifest.permission.CAMERA};

    /**
     * There are no instances; every member is static.
     */
    private PhotoPickerActivityPermissionsDispatcher() {
    }

    static void loadPhotoDirectoriesWithPermissionCheck(PhotoPickerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADPHOTODIRECTORIES)) {
            target.loadPhotoDirectories();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOADPHOTODIRECTORIES, REQUEST_LOADPHOTODIRECTORIES);
        }
    }

    static void openCameraWithPermissionCheck(PhotoPickerActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENCAMERA)) {
            target.openCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    /**
     * A denied permission runs nothing and shows nothing here.
     */
    static void onRequestPermissionsResult(PhotoPickerActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADPHOTODIRECTORIES:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.loadPhotoDirectories();
                }
                break;
            case REQUEST_OPENCAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }
}
