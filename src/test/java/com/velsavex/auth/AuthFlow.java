package com.velsavex.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.SplashActivity;
import com.velsavex.activity.TrampolineActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.util.PrefKeys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The server replacement and the way from the launcher to the login screen, for the sign-in tests. */
abstract class AuthFlow {

    static VelsavexServer server;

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

    /** Waits for the app to start an activity and names it, without starting it (Home is checked as the member it opens for). */
    static String nextStarted() {
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    /** First launch with a language already chosen: Trampoline registers the device, Splash opens the login. */
    static AuthLoginActivity launchToLogin() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        assertTrue(trampoline instanceof TrampolineActivity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.next() instanceof TrampolineActivity);
        MainApplication.getPrefs().put(PrefKeys.LANGUAGE, "EN");
        assertTrue(Host.next() instanceof SplashActivity);
        return (AuthLoginActivity) Host.next();
    }
}
