/*
 * Runs ProductEcouponTicketActivity's QR code scanner only while the camera permission is held. It
 * opens the scanner at once when the permission is already granted, and otherwise asks for it. The
 * activity must pass its permission result to onRequestPermissionsResult, which opens the scanner
 * once the permission is granted.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs ProductEcouponTicketActivity's actions that need a runtime permission once it is granted.
 */
final class ProductEcouponTicketActivityPermissionsDispatcher {

    private static final int REQUEST_OPENQRCODESCANNER = 0;

    private static final String[] PERMISSION_OPENQRCODESCANNER = {Manifest.permission.CAMERA};

    private ProductEcouponTicketActivityPermissionsDispatcher() {
    }

    static void openQrCodeScannerWithPermissionCheck(ProductEcouponTicketActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENQRCODESCANNER)) {
            target.openQrCodeScanner();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENQRCODESCANNER, REQUEST_OPENQRCODESCANNER);
        }
    }

    /**
     * A denied grant, or any request code other than this dispatcher's, does nothing.
     */
    static void onRequestPermissionsResult(ProductEcouponTicketActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENQRCODESCANNER:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openQrCodeScanner();
                }
                break;
            default:
                break;
        }
    }
}
