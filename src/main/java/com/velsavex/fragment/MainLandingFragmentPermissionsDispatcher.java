/*
 * Gates two location actions behind fine and coarse location access. Each WithPermissionCheck
 * method runs its action at once when PermissionUtils reports the permissions held, or else asks
 * for them under its own request code. onRequestPermissionsResult, which the fragment must call
 * with the system's result, uses that code to pick the action to resume. A denied request of
 * either kind ends in reloadLandingWithoutLocation, so the landing still loads.
 */
package com.velsavex.fragment;

import android.Manifest;

import com.velsavex.util.PermissionUtils;

/**
 * Runs MainLandingFragment's actions that need a runtime permission once it is granted; on denial the landing loads without a location.
 */
final class MainLandingFragmentPermissionsDispatcher {

    private static final int REQUEST_FETCHCURRENTLOCATION = 13;

    private static final String[] PERMISSION_FETCHCURRENTLOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Asks for the same permissions as code 13; only this separate code tells the result handler
     * to resume requestLocationAccess rather than fetchCurrentLocation.
     */
    private static final int REQUEST_REQUESTLOCATIONACCESS = 14;

    private static final String[] PERMISSION_REQUESTLOCATIONACCESS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private MainLandingFragmentPermissionsDispatcher() {
    }

    static void fetchCurrentLocationWithPermissionCheck(MainLandingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_FETCHCURRENTLOCATION)) {
            target.fetchCurrentLocation();
        } else {
            target.requestPermissions(PERMISSION_FETCHCURRENTLOCATION, REQUEST_FETCHCURRENTLOCATION);
        }
    }

    static void requestLocationAccessWithPermissionCheck(MainLandingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_REQUESTLOCATIONACCESS)) {
            target.requestLocationAccess();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATIONACCESS, REQUEST_REQUESTLOCATIONACCESS);
        }
    }

    static void onRequestPermissionsResult(MainLandingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FETCHCURRENTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.fetchCurrentLocation();
                } else {
                    target.reloadLandingWithoutLocation();
                }
                break;
            case REQUEST_REQUESTLOCATIONACCESS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationAccess();
                } else {
                    target.reloadLandingWithoutLocation();
                }
                break;
            // Request codes not issued here fall through untouched.
            default:
                break;
        }
    }
}
