/*
 * Opens EcouponTicketActivity's QR scanner only when the camera permission is held. The scanner
 * runs directly if PermissionUtils reports the permission held; otherwise a request with code 0 is
 * made, and the forwarded result opens the scanner on a grant. A refusal does nothing.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs EcouponTicketActivity's actions that need a runtime permission once it is granted.
 */
final class EcouponTicketActivityPermissionsDispatcher {

    private static final int REQUEST_OPENQRCODESCANNER = 0;

    private static final String[] PERMISSION_OPENQRCODESCANNER = {Manifest.permission.CAMERA};

    private EcouponTicketActivityPermissionsDispatcher() {
    }

    static void openQrCodeScannerWithPermissionCheck(EcouponTicketActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRCODESCANNER)) {
            target.openQrCodeScanner();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENQRCODESCANNER, REQUEST_OPENQRCODESCANNER);
        }
    }

    static void onRequestPermissionsResult(EcouponTicketActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENQRCODESCANNER:
                // Nothing is shown on a refusal; the call simply ends.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQrCodeScanner();
                }
                break;
            default:
                break;
        }
    }
}
