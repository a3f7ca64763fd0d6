/*
 * Runs the shipping form's current-position lookup only when location permission is held. The
 * check method either calls locateCurrentPosition at once or asks the system for fine and coarse
 * location under request code 0. onRequestPermissionsResult finishes that flow when the activity
 * passes its result here.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs ProductShippingFormActivity's actions that need a runtime permission once it is granted.
 */
final class ProductShippingFormActivityPermissionsDispatcher {

    private static final int REQUEST_LOCATECURRENTPOSITION = 0;

    private static final String[] PERMISSION_LOCATECURRENTPOSITION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private ProductShippingFormActivityPermissionsDispatcher() {
    }

    static void locateCurrentPositionWithPermissionCheck(ProductShippingFormActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATECURRENTPOSITION)) {
            target.locateCurrentPosition();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATECURRENTPOSITION, REQUEST_LOCATECURRENTPOSITION);
        }
    }

    static void onRequestPermissionsResult(ProductShippingFormActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATECURRENTPOSITION:
                // A denial shows the activity's location permission dialog instead of locating.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locateCurrentPosition();
                } else {
                    target.showLocationPermissionDialog();
                }
                break;
            // Results for any other request code are ignored.
            default:
                break;
        }
    }
}
