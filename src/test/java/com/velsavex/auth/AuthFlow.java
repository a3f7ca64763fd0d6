package com.velsavex.auth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.SplashActivity;
import com.velsavex.activity.TrampolineActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

    /** Waits for the app to start a screen and names it, without starting it (Home is checked as the member it opens for). */
    static String nextStarted() {
        Intent[] started = new Intent[1];
        Host.waitFor(() -> (started[0] = nextScreen()) != null);
        return started[0].getComponent().getClassName();
    }

    /** The next screen the app asked for, skipping the host's permission dialogs; null if none. */
    static Intent nextScreen() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Presses OK on the dialog the app shows. */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    /** Types the code the server's SMS stand-in sent to the number and confirms it. */
    static void enterSmsCode(Activity sms, String code) {
        ((EditText) sms.findViewById(R.id.sms_input)).setText(code);
        sms.findViewById(R.id.sms_confirm_button).performClick();
    }

    static void type(Activity activity, int formColumnId, String text) {
        ((FormColumn) activity.findViewById(formColumnId)).setInputText(text);
    }

    /** The form columns a FormActivity built, in order. */
    static List<FormColumn> formColumns(Activity form) {
        List<FormColumn> columns = new ArrayList<>();
        collect(form.findViewById(R.id.form_layout), columns);
        return columns;
    }

    private static void collect(View view, List<FormColumn> columns) {
        if (view instanceof FormColumn) {
            columns.add((FormColumn) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), columns);
            }
        }
    }

    /** First launch with a language already chosen: Trampoline registers the device, Splash opens the login. */
    static AuthLoginActivity launchToLogin() {
        return (AuthLoginActivity) launchPastSplash();
    }

    /** First launch with a language chosen: Trampoline registers the device; the screen Splash opens. */
    static Activity launchPastSplash() {
        Activity trampoline = Host.launch(Host.launcherIntent());
        assertTrue(trampoline instanceof TrampolineActivity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.next() instanceof TrampolineActivity);
        MainApplication.getPrefs().put(PrefKeys.LANGUAGE, "EN");
        assertTrue(Host.next() instanceof SplashActivity);
        return Host.next();
    }
}
