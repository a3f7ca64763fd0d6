package com.velsavex.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AccountActivity;
import com.velsavex.activity.LanguageActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.FormColumn;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.MemberDto;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Signs a member in the way the app's SMS sign-in does, and opens the screens Home's Other tab opens. */
public final class Member {

    private Member() {
    }

    /** First run (device registered) up to the language list, then the SMS sign-in stored as the app stores it. */
    public static void signIn(VelsavexServer server, String countryCode, String mobile) {
        Activity trampoline = Host.launch(Host.launcherIntent());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        trampoline.onRequestPermissionsResult(101, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Host.next();
        Host.next();
        assertTrue(Host.next() instanceof LanguageActivity);

        server.state().issueCode(countryCode, mobile);
        PrefKeys prefs = MainApplication.getPrefs();
        GuluUserAuthenticateDto auth = MainApplication.getApiService()
                .authenticateBySms(countryCode, mobile, server.state().code(countryCode, mobile), false, false,
                        prefs.getDeviceId())
                .toBlocking().first().getPayload();
        ListUtils.saveAuthentication(prefs, auth);
        prefs.put(PrefKeys.LANGUAGE, "EN");
    }

    /** Account, as Other's account row opens it once the member has been fetched. */
    public static Activity openAccount() {
        MainApplication.getEventBus().removeStickyEvent(MemberDto.class);
        MainApplication.getInstance().refreshMember();
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MemberDto.class) != null);
        Activity account = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        Host.idle();
        return account;
    }

    /** The form columns of a FormActivity, in order. */
    public static List<FormColumn> columns(Activity form) {
        List<FormColumn> found = new ArrayList<>();
        collect(form.findViewById(R.id.form_layout), found);
        return found;
    }

    private static void collect(View view, List<FormColumn> found) {
        if (view instanceof FormColumn) {
            found.add((FormColumn) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Taps the form's action button and waits for the screen to close. */
    public static void submit(Activity form) {
        submit(form, R.id.action_btn);
    }

    public static void submit(Activity form, int button) {
        form.findViewById(button).performClick();
        Host.waitFor(form::isFinishing);
    }

    /** Lets the clock pass the double-tap guard before the user taps again. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
