/*
 * If both location permissions are already held, the nearby search runs at once. Otherwise the
 * permissions are requested under code 0, and the result callback runs the search when
 * PermissionUtils.verifyPermissions accepts the grant results.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs SearchActivity's actions that need a runtime permission once it is granted.
 */
final class SearchActivityPermissionsDispatcher {

    private static final int REQUEST_OPENNEARBYSEARCH = 0;

    private static final String[] PERMISSION_OPENNEARBYSEARCH = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private SearchActivityPermissionsDispatcher() {
    }

    static void openNearbySearchWithPermissionCheck(SearchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_OPENNEARBYSEARCH)) {
            target.openNearbySearch();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_OPENNEARBYSEARCH, REQUEST_OPENNEARBYSEARCH);
        }
    }

    /**
     * Results arrive here only when SearchActivity forwards them. Other request codes are ignored,
     * and results that fail verification run nothing.
     */
    static void onRequestPermissionsResult(SearchActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_OPENNEARBYSEARCH:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openNearbySearch();
                }
                break;
            default:
                break;
        }
    }
}
