/*
 * Lets AddReviewActivity record only once both RECORD_AUDIO and WRITE_EXTERNAL_STORAGE are held.
 * requestRecordPermission opens the system dialog only when one of them is missing.
 * onRequestPermissionsResult takes the activity's permission callback, acts only on this helper's
 * request code, and passes a refusal back through onRecordPermissionDenied.
 */
package com.velsavex.activity;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions a voice review needs (the same two RecordingView checks). Once they are
 * granted the next press on the record button records; a refusal is reported to the screen.
 */
final class AddReviewPermissionHelper {

    /**
     * Request code that onRequestPermissionsResult matches; results carrying any other code are
     * ignored here.
     */
    private static final int REQUEST_RECORD = 8;

    private static final String[] PERMISSION_RECORD = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AddReviewPermissionHelper() {
    }

    static void requestRecordPermission(AddReviewActivity target) {
        // When both are already held, no dialog is shown and no result callback follows.
        if (!hasPermissions(target)) {
            ActivityCompat.requestPermissions(target, PERMISSION_RECORD, REQUEST_RECORD);
        }
    }

    static void onRequestPermissionsResult(AddReviewActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        // A grant needs no action here; only a refusal is passed back.
        if (!isGranted(grantResults)) {
            target.onRecordPermissionDenied();
        }
    }

    private static boolean hasPermissions(AddReviewActivity target) {
        for (String permission : PERMISSION_RECORD) {
            if (ContextCompat.checkSelfPermission(target, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(int[] grantResults) {
        // Android delivers empty arrays when the request is interrupted, so an empty result counts
        // as a refusal.
        if (grantResults.length == 0) {
            return false;
        }
        // One denied entry of the two fails the whole request.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
