/*
 * Entry screen that registers the device on first launch and otherwise routes to the splash or
 * home screen. A stored ANDROID_ID in the app's private preferences marks the device as
 * registered. When that value is missing, the code gets a hardware serial: directly on older
 * systems, or after the phone-state permission is granted on API 26 and up. registerDevice then
 * either migrates secure preferences keyed by that serial to ones keyed by ANDROID_ID, or clears
 * the injected cleaners, and relaunches the app. When ANDROID_ID is present, the shortcut action
 * is stored and the user is sent on.
 */
package com.velsavex.activity;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.securepreferences.SecurePreferences;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.base.VelsavexActivity;
import com.velsavex.module.AppDirectories;
import com.velsavex.network.ApiService;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.CartManager;
import com.velsavex.util.ConfirmDialog;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;


import java.lang.reflect.Field;

import java.util.Optional;

import javax.inject.Inject;

public class TrampolineActivity extends VelsavexActivity {

    /**
     * Injected preference store. registerDevice repoints it at the ANDROID_ID-keyed preferences
     * when it migrates data.
     */
    @Inject
    PrefKeys deviceRegistry;

    @Inject
    ApiService apiClient;

    @Inject
    CacheCleaner cacheCleaner;

    @Inject
    CartManager stateCleaner;

    /**
     * Clears the application's session flag first, so a later pass through onCreate takes the
     * splash route. It then starts the package's own launch intent. The package manager already
     * gives that intent NEW_TASK, which CLEAR_TASK needs in order to wipe the current task.
     */
    private void restartApp() {
        ((MainApplication)getApplication()).setSessionFlag(false);

        Intent selfIntent = Optional.ofNullable(MainApplication.getInstance())
                .map(ContextWrapper::getPackageManager)
                .map(p -> p.getLaunchIntentForPackage(MainApplication.getInstance().getPackageName()))
                .orElse(null);
        // If the application instance or its launch intent is unavailable, nothing is started and
        // the current screen stays.
        if(selfIntent != null) {
            selfIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithAnimation(selfIntent, R.anim.none, R.anim.none);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFinishAnimation(0, 0);
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences(AppDirectories.PREFS_NAME, Context.MODE_PRIVATE);

        String androidId = prefs.getString("ANDROID_ID", null);

        // No stored ANDROID_ID means the device is not registered yet. registerDevice stores it.
        if (androidId == null) {
            // first launch

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and up, reading the serial needs READ_PHONE_STATE. Registration
                // continues in onRequestPermissionsResult under request code 101.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
            } else {
                String serialNo;

                // Build.SERIAL is read reflectively; ANDROID_ID is the fallback
                try {
                    Field field = Build.class.getField("SERIAL");
                    serialNo = (String) field.get(null);

                    // An empty serial is treated like a failed read, so in both cases
                    // registerDevice receives ANDROID_ID as serialNo.
                    if(TextUtils.isEmpty(serialNo))
                        serialNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    serialNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                registerDevice(serialNo);
            }
        } else {

            String deeplinkRestId = getIntent().getStringExtra("SHORTCUT_ACTION");
            // Stored even when the extra is absent, so a null overwrites any earlier shortcut
            // action.
            deviceRegistry.put(PrefKeys.SHORTCUT_ACTION, deeplinkRestId);

            boolean sessionFlag = ((MainApplication)getApplication()).isSessionFlag();
            // With a live session and a shortcut action, the user goes straight to the home
            // screen. Otherwise they are routed through the splash screen.
            if(sessionFlag && deeplinkRestId != null) {
                Intent i = new Intent(this, HomeActivity.class);
                finish();
                startActivity(i);
            } else {

                Intent splashIntent = new Intent(this, SplashActivity.class);

                splashIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // The two branches differ only in whether this activity finishes before or after
                // the splash screen is started.
                if(sessionFlag) {
                    finish();
                    startActivityWithAnimation(splashIntent, 0, 0);
                } else {
                    startActivityWithAnimation(splashIntent, 0, 0);
                    finish();
                }
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // Proceeds if the grant arrived in this result or the permission is already held.
                // The second check covers an empty grantResults, which the platform delivers when
                // the request is interrupted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        ((grantResults.length > 0 &&
                                grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
                    // If getSerial throws, registration proceeds with the literal unknown as the
                    // serial.
                    String serialNo = "unknown";

                    try {
                        serialNo = Build.getSerial();
                    } catch (Exception ignored) {}

                    registerDevice(serialNo);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // While the system would still show a rationale, the request is simply
                    // repeated. The user is asked again until they grant it or deny it
                    // permanently.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE)) {
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
                    } else {

                        // Permission denied for good: offer to open the app settings
                        ConfirmDialog confirmDialog = new ConfirmDialog();

                        confirmDialog.show(this,
                                null,
                                getString(R.string.msg_request_phone_state_permission),
                                getString(R.string.go_settings),
                                getString(R.string.cancel),
                                true,
                                (d, i) -> {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                },
                                (d, i) -> {
                                    d.dismiss();
                                    // Cancelling closes the screen without registering. ANDROID_ID
                                    // stays unset, so the next launch asks again.
                                    finish();
                                }, false);
                    }

                }
                return;
            }

            default: {
                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Reads secure preferences keyed by serialNo. Below API 26, serialNo may already be ANDROID_ID
     * because of the fallback in onCreate.
     */
    private void registerDevice(String serialNo) {

        SharedPreferences prefs = getSharedPreferences(AppDirectories.PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both SecurePreferences instances share the same password, file name and final argument,
        // and differ only in the third argument: serial here, ANDROID_ID below.
        SecurePreferences previousClient = new SecurePreferences(getApplicationContext(), "PREFS_PASSWORD_PLACEHOLDER", serialNo, AppDirectories.PREFS_NAME, 10000);
        PrefKeys previousRegistry = new PrefKeys(previousClient);
        // Existing data under the serial means an earlier registration. That data is copied to the
        // ANDROID_ID-keyed store, and the registry switches to it before the restart.
        if (previousRegistry.hasData()) {

            SecurePreferences newClient = new SecurePreferences(getApplicationContext(), "PREFS_PASSWORD_PLACEHOLDER", androidId, AppDirectories.PREFS_NAME, 10000);

            // serial number register exists, sync to new device
            ListUtils.copyPreferences(previousClient, newClient, true);
            // Written after the copy call, so if the process stops before this point, the next
            // launch runs registration again.
            editor.putString("ANDROID_ID", androidId);
            editor.apply();

            deviceRegistry.setPreferences(newClient);

            // restart
            restartApp();

        } else {

            // first launch; ANDROID_ID is written here too, after the check above, so the next
            // launch skips registration.
            editor.putString("ANDROID_ID", androidId);
            editor.apply();
            // With no earlier data, both injected cleaners are cleared before the restart.
            cacheCleaner.clear();
            stateCleaner.clear();
            restartApp();

        }
    }
}
