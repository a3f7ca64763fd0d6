/*
 * Covers three ways past the login screen that end on Home: skipping as a guest, a WeChat answer
 * handed to WXEntryActivity, and a legacy session left in the default shared preferences. Each
 * test uses AuthFlow's launch helpers and shared server. It then checks the member id and user
 * type kept in the app's prefs against the server's member record.
 */
package com.velsavex.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.AuthMigrateAccountActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.server.ServerState;
import com.velsavex.util.PrefKeys;
import com.velsavex.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** J8 WeChat, J9 guest and J10 a legacy account. */
@RunWith(RobolectricTestRunner.class)
public class GuestWechatLegacyTest extends AuthFlow {

    @Test
    public void skippingTheLoginContinuesAsAGuest() {
        // The skip item is passed straight to onOptionsItemSelected, so no real toolbar menu is
        // needed.
        launchToLogin().onOptionsItemSelected(new RoboMenuItem(R.id.action_skip));
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("GUEST", MainApplication.getPrefs().get(PrefKeys.userType));
        // The member id in prefs must name a server member flagged _guest, so skipping also
        // created a guest on the server.
        JsonObject guest = server.state().member(MainApplication.getPrefs().get(PrefKeys.memberId));
        assertTrue(guest.get("_guest").getAsBoolean());
    }

    @Test
    public void weChatSignsInThroughItsEntryActivity() {
        AuthLoginActivity login = launchToLogin();
        login.findViewById(R.id.wechat_auth_button).performClick();
        // On this device the WeChat SDK finds no WeChat app, so the button only shows a dialog and
        // nothing is started.
        Host.idle();
        // No WeChat app on this device: the SDK can't be asked, the user is told so.
        assertEquals("Wechat not installed",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // WeChat answers the app's auth request through WXEntryActivity.
        WXEntryActivity entry = (WXEntryActivity) Host.launch(new Intent(login, WXEntryActivity.class));
        // The response is built by hand. Its code ends up as the member's _wechatOpenId on the
        // server, as the later assertion checks.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-openid-0042";
        resp.state = "normal";
        entry.onResp(resp);
        // The entry activity finishes itself once it has handled the response.
        assertTrue(entry.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted());
        JsonObject member = server.state().member(MainApplication.getPrefs().get(PrefKeys.memberId));
        assertEquals("wx-openid-0042", member.get("_wechatOpenId").getAsString());
        assertEquals("USER", MainApplication.getPrefs().get(PrefKeys.userType));
    }

    @Test
    public void aLegacySessionIsMigratedWithAnEmail() {
        // The token and device id of a server session for m-1002 are written to the default
        // SharedPreferences through a PrefKeys wrapper. With these there, Splash opens the migrate
        // screen instead of the login.
        ServerState.Session old = server.state().newSession("m-1002", "legacy-device-7");
        PrefKeys oldStore = new PrefKeys(PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance()));
        oldStore.put(PrefKeys.UserPrefKeys.SESSION_ID, old.token);
        oldStore.put(PrefKeys.UserPrefKeys.DEVICE_ID, "legacy-device-7");

        Activity migrate = launchPastSplash();
        assertTrue(migrate instanceof AuthMigrateAccountActivity);
        // The first form column takes the e-mail. The submit then ends on Home as m-1002, with
        // that e-mail stored on the server.
        formColumns(migrate).get(0).setInputText("bob@velsavex.test");
        migrate.findViewById(R.id.action_btn).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertEquals("m-1002", MainApplication.getPrefs().get(PrefKeys.memberId));
        assertEquals("bob@velsavex.test", server.state().member("m-1002").get("email").getAsString());
    }
}
