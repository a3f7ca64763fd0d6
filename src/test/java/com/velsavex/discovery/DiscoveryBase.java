package com.velsavex.discovery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.server.VelsavexServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Starts the server replacement and brings the app from its launcher to a signed-in device. */
public abstract class DiscoveryBase {

    protected static VelsavexServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = VelsavexServer.start(0);
        System.setProperty("velsavex.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("velsavex.api.url");
    }

    /** First run: registration, splash, language; returns the Home intent the app starts. */
    protected static Intent startToHome() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Host.next();
        Host.next();
        Activity language = Host.next();
        language.findViewById(R.id.action_button_layout).performClick();
        Intent[] home = new Intent[1];
        Host.waitFor(() -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && home[0].getComponent() != null);
        assertTrue(home[0].getComponent().getClassName().equals(HomeActivity.class.getName()));
        return home[0];
    }

    /** The device as a member signed in (the login flow's result): the member's session and type stored. */
    protected static Intent startSignedInAs(String memberId) {
        Intent home = startToHome();
        PrefKeys prefs = MainApplication.getPrefs();
        prefs.put(PrefKeys.sessionToken, server.state().newSession(memberId, ListUtils.getDeviceId()).token);
        prefs.put(PrefKeys.userType, "USER");
        prefs.put(PrefKeys.IS_LOGGED_IN, true);
        prefs.put(PrefKeys.memberId, memberId);
        return home;
    }

    /** Runs the main looper for a while so that the app's server calls come back. */
    protected static void settle() {
        for (int i = 0; i < 10; i++) {
            Host.waitFor(() -> true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }
}
