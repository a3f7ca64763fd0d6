/*
 * Runs moveToCurrentLocation on the map activity at once when both location permissions are
 * already held. Otherwise it asks for them, and the action runs later from the permission result
 * if the results pass verifyPermissions. The activity must forward its onRequestPermissionsResult
 * here, or the deferred call never happens.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs SearchResultMapActivity's actions that need a runtime permission once it is granted.
 */
final class SearchResultMapActivityPermissionsDispatcher {

    /**
     * Request code 0 ties the permission reply to this action. A reply with any other code falls
     * to the default branch and does nothing.
     */
    private static final int REQUEST_MOVETOCURRENTLOCATION = 0;

    private static final String[] PERMISSION_MOVETOCURRENTLOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private SearchResultMapActivityPermissionsDispatcher() {
    }

    static void moveToCurrentLocationWithPermissionCheck(SearchResultMapActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_MOVETOCURRENTLOCATION)) {
            target.moveToCurrentLocation();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_MOVETOCURRENTLOCATION, REQUEST_MOVETOCURRENTLOCATION);
        }
    }

    static void onRequestPermissionsResult(SearchResultMapActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_MOVETOCURRENTLOCATION:
                // When the results fail verifyPermissions, nothing runs and no message is shown.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.moveToCurrentLocation();
                }
                break;
            default:
                break;
        }
    }
}
