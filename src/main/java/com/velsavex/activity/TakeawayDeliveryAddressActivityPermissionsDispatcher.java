/*
 * Runs locateCurrentPosition on the delivery address screen once both location permissions are
 * held, asking for them first when needed. The activity must pass its permission result to
 * onRequestPermissionsResult. That method either runs the action, or shows the location permission
 * dialog when the results fail verifyPermissions.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs TakeawayDeliveryAddressActivity's actions that need a runtime permission once it is granted.
 */
final class TakeawayDeliveryAddressActivityPermissionsDispatcher {

    private static final int REQUEST_LOCATECURRENTPOSITION = 0;

    private static final String[] PERMISSION_LOCATECURRENTPOSITION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private TakeawayDeliveryAddressActivityPermissionsDispatcher() {
    }

    static void locateCurrentPositionWithPermissionCheck(TakeawayDeliveryAddressActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATECURRENTPOSITION)) {
            target.locateCurrentPosition();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATECURRENTPOSITION, REQUEST_LOCATECURRENTPOSITION);
        }
    }

    static void onRequestPermissionsResult(TakeawayDeliveryAddressActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATECURRENTPOSITION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.locateCurrentPosition();
                } else {
                    // Unlike the map screen's dispatcher, a refused request here is answered with
                    // a dialog instead of being dropped.
                    target.showLocationPermissionDialog();
                }
                break;
            default:
                break;
        }
    }
}
