/*
 * Runs the app from its launcher under Robolectric against an in-process server replacement, whose
 * address reaches the app through the velsavex.api.url system property. firstLaunchToSplash drives
 * the first-launch path both tests share: the phone-state permission is answered, the trampoline
 * restarts itself, and Splash appears. One test follows the first run through the language choice
 * and checks that a later start skips it. The other raises the server's minimum version, waits for
 * the force-update dialog, and puts the minimum back.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.LanguageActivity;
import com.velsavex.activity.SplashActivity;
import com.velsavex.activity.TrampolineActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.util.PrefKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** J1: the start from the launcher, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static VelsavexServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port, so the base URL is read back from the server
        // rather than assumed.
        server = VelsavexServer.start(0);
        // Set before any activity is launched, so every app start in this class talks to this
        // server.
        System.setProperty("velsavex.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later test classes in the same JVM from reaching a stopped
        // server.
        System.clearProperty("velsavex.api.url");
    }

    /** First launch: the device registers (phone-state permission allowed), restarts, and shows Splash. */
    static Activity firstLaunchToSplash() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        assertTrue(trampoline instanceof TrampolineActivity);
        // The grant alone would not reach the activity, and Host.nextIntent passes over
        // permission-request intents, so the test also answers request code 101 itself, as the
        // host's dialog would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // After registering the device, the trampoline starts itself again, and only that second
        // instance goes on to Splash.
        assertTrue(Host.next() instanceof TrampolineActivity);
        Activity splash = Host.next();
        assertTrue(splash instanceof SplashActivity);
        return splash;
    }

    @Test
    public void firstRunChoosesLanguageSignsInTheDeviceAndLaterStartsSkipIt() {
        firstLaunchToSplash();
        Activity language = Host.next();
        assertTrue(language instanceof LanguageActivity);

        language.findViewById(R.id.action_button_layout).performClick();
        // Only the started intent is checked and Home is not launched, so the prefs below show
        // what the device sign-in stored before Home runs.
        assertEquals(HomeActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        PrefKeys prefs = MainApplication.getPrefs();
        assertNotNull(prefs.get(PrefKeys.sessionToken));
        assertNotNull(prefs.get(PrefKeys.LANGUAGE));

        // Frames only as the clock moves: the finished splashes, never destroyed here, would replay
        // their ticket animation without end inside one idle.
        ShadowChoreographer.setPaused(true);
        // Both location permissions are held before the second start, so the app has them without
        // a request to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Second start: with the language already stored, the trampoline goes to Splash and Splash
        // straight to Home, with no language screen between them.
        assertTrue(Host.launch(Host.launcherIntent()) instanceof TrampolineActivity);
        assertTrue(Host.next() instanceof SplashActivity);
        assertEquals(HomeActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void serverMinimumAboveTheAppShowsTheForceUpdateDialog() {
        // A minimum of 999 puts the app's own version below the server's.
        server.state().setMinVersion("999");
        try {
            Activity splash = firstLaunchToSplash();
            // The dialog shows only once Splash's call to the server comes back, so the main
            // looper runs until a dialog is showing.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            assertEquals(splash.getString(R.string.msg_force_update), message.getText().toString());
            // Splash stays put behind the dialog instead of moving on.
            assertFalse(splash.isFinishing());
        } finally {
            // Restoring the minimum in finally keeps the shared server from forcing an update in
            // the other test, in whichever order JUnit runs them.
            server.state().setMinVersion("1");
        }
    }
}
