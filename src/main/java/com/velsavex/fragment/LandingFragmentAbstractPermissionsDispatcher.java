/*
 * Starts the QR code scanner only once the camera permission is held.
 * startQrCodeScannerWithPermissionCheck starts it at once when PermissionUtils reports the
 * permission held, or else asks for it under request code 10. After a request, the scanner starts
 * only if the fragment passes its result to onRequestPermissionsResult and verifyPermissions
 * accepts the grant results; a denial does nothing.
 */
package com.velsavex.fragment;

import android.Manifest;

import com.velsavex.util.PermissionUtils;

/**
 * Runs LandingFragmentAbstract's actions that need a runtime permission once it is granted.
 */
final class LandingFragmentAbstractPermissionsDispatcher {

    private static final int REQUEST_STARTQRCODESCANNER = 10;

    private static final String[] PERMISSION_STARTQRCODESCANNER = {Manifest.permission.CAMERA};

    private LandingFragmentAbstractPermissionsDispatcher() {
    }

    static void startQrCodeScannerWithPermissionCheck(LandingFragmentAbstract target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_STARTQRCODESCANNER)) {
            target.startQrCodeScanner();
        } else {
            target.requestPermissions(PERMISSION_STARTQRCODESCANNER, REQUEST_STARTQRCODESCANNER);
        }
    }

    static void onRequestPermissionsResult(LandingFragmentAbstract target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTQRCODESCANNER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startQrCodeScanner();
                }
                break;
            // Codes other than 10 belong to other requests and are ignored.
            default:
                break;
        }
    }
}
