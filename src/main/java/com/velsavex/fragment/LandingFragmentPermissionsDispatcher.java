/*
 * Gates two location actions behind fine and coarse location access. Each WithPermissionCheck
 * method runs its action at once when PermissionUtils reports the permissions held, or else asks
 * for them under its own request code. onRequestPermissionsResult, which the fragment must call
 * with the system's result, uses that code to pick the action to resume. A denied request of
 * either kind ends in reloadWithoutLocation, so the landing still loads.
 */
package com.velsavex.fragment;

import android.Manifest;

import com.velsavex.util.PermissionUtils;

/**
 * Runs LandingFragment's actions that need a runtime permission once it is granted; on denial the landing loads without a location.
 */
final class LandingFragmentPermissionsDispatcher {

    private static final int REQUEST_FETCHCURRENTLOCATION = 11;

    private static final String[] PERMISSION_FETCHCURRENTLOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Asks for the same permissions as code 11; only this separate code tells the result handler
     * to resume requestLocation rather than fetchCurrentLocation.
     */
    private static final int REQUEST_REQUESTLOCATION = 12;

    private static final String[] PERMISSION_REQUESTLOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LandingFragmentPermissionsDispatcher() {
    }

    static void fetchCurrentLocationWithPermissionCheck(LandingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_FETCHCURRENTLOCATION)) {
            target.fetchCurrentLocation();
        } else {
            target.requestPermissions(PERMISSION_FETCHCURRENTLOCATION, REQUEST_FETCHCURRENTLOCATION);
        }
    }

    static void requestLocationWithPermissionCheck(LandingFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.requireContext(), PERMISSION_REQUESTLOCATION)) {
            target.requestLocation();
        } else {
            target.requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
        }
    }

    static void onRequestPermissionsResult(LandingFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_FETCHCURRENTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.fetchCurrentLocation();
                } else {
                    target.reloadWithoutLocation();
                }
                break;
            case REQUEST_REQUESTLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocation();
                } else {
                    target.reloadWithoutLocation();
                }
                break;
            // Request codes not issued here fall through untouched.
            default:
                break;
        }
    }
}
