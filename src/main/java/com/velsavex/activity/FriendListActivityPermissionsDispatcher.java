/*
 * Lets two FriendListActivity actions, loadDeviceContacts and shareWithSelected, run only with
 * READ_CONTACTS. Each action uses its own request code, 0 or 1, so the forwarded result reruns the
 * right one. The showProgress argument for loading is kept in a static field while the request is
 * out and passed back on a grant. A refusal does nothing for either action.
 */
package com.velsavex.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.velsavex.util.PermissionUtils;

/**
 * Runs FriendListActivity's actions that need a runtime permission once it is granted.
 */
final class FriendListActivityPermissionsDispatcher {

    private static final int REQUEST_LOADDEVICECONTACTS = 0;

    private static final String[] PERMISSION_LOADDEVICECONTACTS = {Manifest.permission.READ_CONTACTS};

    /**
     * Set only when a load permission request is made, and never reset afterwards. With one slot,
     * overlapping load requests all replay the last flag given.
     */
    private static boolean pendingLoadDeviceContactsShowProgress;

    private static final int REQUEST_SHAREWITHSELECTED = 1;

    /**
     * The same permission as loading, but its own request code lets the two results be told apart.
     */
    private static final String[] PERMISSION_SHAREWITHSELECTED = {Manifest.permission.READ_CONTACTS};

    private FriendListActivityPermissionsDispatcher() {
    }

    static void loadDeviceContactsWithPermissionCheck(FriendListActivity target, boolean showProgress) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOADDEVICECONTACTS)) {
            target.loadDeviceContacts(showProgress);
        } else {
            pendingLoadDeviceContactsShowProgress = showProgress;
            ActivityCompat.requestPermissions(target, PERMISSION_LOADDEVICECONTACTS, REQUEST_LOADDEVICECONTACTS);
        }
    }

    static void shareWithSelectedWithPermissionCheck(FriendListActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHAREWITHSELECTED)) {
            target.shareWithSelected();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_SHAREWITHSELECTED, REQUEST_SHAREWITHSELECTED);
        }
    }

    static void onRequestPermissionsResult(FriendListActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOADDEVICECONTACTS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // Replays the showProgress value that was given when the permission was
                    // requested.
                    target.loadDeviceContacts(pendingLoadDeviceContactsShowProgress);
                }
                break;
            case REQUEST_SHAREWITHSELECTED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.shareWithSelected();
                }
                break;
            default:
                break;
        }
    }
}
