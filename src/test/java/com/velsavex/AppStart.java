package com.velsavex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.velsavex.server.VelsavexServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * README's start command (not part of the test run): starts the server replacement on
 * 127.0.0.1 (port from -Dvelsavex.server.port, default 8080), then starts the app from its
 * launcher under Robolectric, doing the host's part (the device's ANDROID_ID, the phone-state
 * permission allowed), and prints every screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static {
        try {
            int port = Integer.getInteger("velsavex.server.port", 8080);
            VelsavexServer server = VelsavexServer.start(port);
            System.setProperty("velsavex.api.url", server.baseUrl());
            System.out.println("[server] " + server.baseUrl());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() {
        Activity screen = Host.launch(Host.launcherIntent());
        print(screen);
        for (int i = 0; i < 10; i++) {
            if (screen.getClass().getSimpleName().equals("TrampolineActivity") && !screen.isFinishing()) {
                System.out.println("[host] permission READ_PHONE_STATE: allowed");
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
                screen.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                        new int[] {PackageManager.PERMISSION_GRANTED});
            }
            try {
                screen = Host.next();
            } catch (AssertionError waiting) {
                System.out.println("[app] waits on " + screen.getClass().getSimpleName() + " for the user");
                return;
            }
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + Host.visibleTexts(screen));
    }
}
