/*
 * Checks the settings screen for member m-1001, signed in by 852/91234567, against a server
 * replacement shared by the class. The first test turns off marketing push, which must reach both
 * the server and the app's prefs, and then loads the terms page from the server. The second
 * switches the language from Settings, hands the language screen's result back to Settings, and
 * stores a region from a fresh settings screen. Each test starts with Member.signIn, so the member
 * is signed in afresh before its steps.
 */
package com.velsavex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.SettingActivity;
import com.velsavex.activity.SettingTncActivity;
import com.velsavex.server.VelsavexServer;
import com.velsavex.util.PrefKeys;
import com.velsavex.view.OptionField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J13: settings (marketing push, terms page). */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static VelsavexServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the server take any free port, so its base URL is read back.
        server = VelsavexServer.start(0);
        // The property must be set before the app starts so it calls this server.
        System.setProperty("velsavex.api.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clearing the property keeps later classes from reaching a stopped server.
        System.clearProperty("velsavex.api.url");
    }

    @Test
    public void marketingPushOffAndTheTermsPageFromTheServer() throws IOException {
        Member.signIn(server, "852", "91234567");
        // Push starts on, so one tap must turn it off.
        MainApplication.getPrefs().put(PrefKeys.MARKETING_NOTIFICATION, true);
        Activity setting = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));

        OptionField marketing = setting.findViewById(R.id.marketing_notification_option_field);
        // The switch sits inside the option field and is found by type.
        SwitchCompat push = (SwitchCompat) Host.find(marketing, SwitchCompat.class);
        push.performClick();
        // The pref changes only after the server call returns, so the looper runs until it reads
        // false.
        Host.waitFor(() -> !(Boolean) MainApplication.getPrefs().get(PrefKeys.MARKETING_NOTIFICATION));
        assertFalse(push.isChecked());
        assertFalse(server.state().member("m-1001").get("subscribePromotionNotification").getAsBoolean());

        // The clock moves past the double-tap guard before the next row is tapped.
        Member.later();
        setting.findViewById(R.id.tnc_option_field).performClick();
        Activity tnc = Host.next();
        assertTrue(tnc instanceof SettingTncActivity);
        String url = shadowOf((WebView) tnc.findViewById(R.id.tnc_web_view)).getLastLoadedUrl();
        // The page URL is the base URL and the page name joined by exactly one slash, whether or
        // not the base ends with one.
        assertEquals(server.baseUrl() + (server.baseUrl().endsWith("/") ? "" : "/") + "mobile_terms.html", url);
        try (InputStream in = new URL(url).openStream()) {
            // Fetching the page confirms the server really serves it.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Terms of Use</h1>"));
        }
    }

    /** Language from Settings: the new language's strings show and Settings hands the result up; then the region. */
    @Test
    public void languageSwitchChangesTheStringsAndTheRegionIsStored() {
        Member.signIn(server, "852", "91234567");
        Activity setting = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        setting.findViewById(R.id.language_option_field).performClick();
        // Only the intent is taken here, so the same intent can be passed to receiveResult below.
        Intent chooseLanguage = Host.nextIntent();
        Activity language = Host.launch(chooseLanguage);
        RecyclerView languages = language.findViewById(R.id.body_recycler_view);
        // The second language in the list is Simplified Chinese, stored as "SC".
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        language.findViewById(R.id.action_button_layout).performClick();
        // Confirming closes the language screen itself rather than starting another.
        assertTrue(language.isFinishing());
        assertEquals("SC", MainApplication.getPrefs().get(PrefKeys.LANGUAGE));
        // Settings gets RESULT_OK with no data and finishes in turn, handing the change up.
        shadowOf(setting).receiveResult(chooseLanguage, Activity.RESULT_OK, null);
        assertTrue(setting.isFinishing());

        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // A new settings screen resolves its strings in the new language.
        assertEquals("关于我们", again.getString(R.string.about_us));
        again.findViewById(R.id.region_option_field).performClick();
        Activity region = Host.next();
        RecyclerView regions = region.findViewById(R.id.body_recycler_view);
        // The second region in the list is stored as "SG".
        regions.findViewHolderForAdapterPosition(1).itemView.performClick();
        region.findViewById(R.id.action_button_layout).performClick();
        assertEquals("SG", MainApplication.getPrefs().get(PrefKeys.REGION));
    }
}
