/*
 * Gates two SplashActivity actions behind the two location permissions. Each action runs at once
 * when the permissions are held. Otherwise a request goes out with the action's own code, and
 * onRequestPermissionsResult runs the action when the results pass verifyPermissions, or calls
 * goHome when they don't. The goToHome argument of the second action is kept in a static field
 * across the request, because the system reply carries only the code and the results.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs SplashActivity's actions that need a runtime permission once it is granted.
 */
final class SplashActivityPermissionsDispatcher {

    /**
     * Codes 0 and 1 must stay distinct so the reply can be routed back to the right action.
     */
    private static final int REQUEST_SHOWSTARTUPDIALOG = 0;

    private static final String[] PERMISSION_SHOWSTARTUPDIALOG = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static final int REQUEST_REQUESTLOCATIONTHENGO = 1;

    private static final String[] PERMISSION_REQUESTLOCATIONTHENGO = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Carries goToHome from the request to its reply. The field is static, so it holds only the
     * value from the latest request made before the reply arrives.
     */
    private static boolean pendingRequestLocationThenGoGoToHome;

    private SplashActivityPermissionsDispatcher() {
    }

    static void showStartupDialogWithPermissionCheck(SplashActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWSTARTUPDIALOG)) {
            target.showStartupDialog();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWSTARTUPDIALOG, REQUEST_SHOWSTARTUPDIALOG);
        }
    }

    static void requestLocationThenGoWithPermissionCheck(SplashActivity target, boolean goToHome) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTLOCATIONTHENGO)) {
            target.requestLocationThenGo(goToHome);
        } else {
            pendingRequestLocationThenGoGoToHome = goToHome;
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTLOCATIONTHENGO, REQUEST_REQUESTLOCATIONTHENGO);
        }
    }

    static void onRequestPermissionsResult(SplashActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWSTARTUPDIALOG:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showStartupDialog();
                } else {
                    target.goHome();
                }
                break;
            case REQUEST_REQUESTLOCATIONTHENGO:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationThenGo(pendingRequestLocationThenGoGoToHome);
                } else {
                    target.goHome();
                }
                break;
            default:
                break;
        }
    }
}
