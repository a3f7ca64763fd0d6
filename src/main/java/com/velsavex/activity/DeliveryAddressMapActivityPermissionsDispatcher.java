/*
 * Asks for fine and coarse location before DeliveryAddressMapActivity.enableMyLocation runs.
 * enableMyLocationWithPermissionCheck calls it at once when PermissionUtils reports both
 * permissions held; otherwise it requests them with code 0. The activity must forward its
 * permission result to onRequestPermissionsResult. That method enables location on a grant and
 * shows the activity's location-permission dialog on a refusal.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs DeliveryAddressMapActivity's actions that need a runtime permission once it is granted.
 */
final class DeliveryAddressMapActivityPermissionsDispatcher {

    private static final int REQUEST_ENABLEMYLOCATION = 0;

    private static final String[] PERMISSION_ENABLEMYLOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Has only static methods and is never instantiated.
     */
    private DeliveryAddressMapActivityPermissionsDispatcher() {
    }

    static void enableMyLocationWithPermissionCheck(DeliveryAddressMapActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ENABLEMYLOCATION)) {
            target.enableMyLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_ENABLEMYLOCATION, REQUEST_ENABLEMYLOCATION);
        }
    }

    /**
     * Request codes other than 0 are ignored, so this method only handles the request that this
     * class made.
     */
    static void onRequestPermissionsResult(DeliveryAddressMapActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ENABLEMYLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.enableMyLocation();
                } else {
                    target.showLocationPermissionDialog();
                }
                break;
            default:
                break;
        }
    }
}
