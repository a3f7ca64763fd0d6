package com.velsavex.ecoupon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.FriendListActivity;
import com.velsavex.activity.GiftProductActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.server.ServerState;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SystemInfoUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in member's way to the e-coupon screens, and the server's view of their wallet. */
public abstract class Wallet extends DiscoveryBase {

    /** Home as the member, then Other's e-coupon row: the e-coupon list. */
    protected static Activity openEcouponList(String memberId) {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs(memberId));
        // Firebase hands the device its push token (the app's FCM service keeps it so).
        SystemInfoUtils.savePushToken("fcm-" + memberId, "GMS");
        click(Host.findText(home.findViewById(R.id.fragment_tab_indicator), home.getString(R.string.nav_other), true));
        Host.idle();
        Host.waitFor(() -> home.findViewById(R.id.ecoupon_option_field) != null);
        home.findViewById(R.id.ecoupon_option_field).performClick();
        return Host.next();
    }

    /** Waits for the app to start an activity of the type (passing over others it starts meanwhile, e.g. Home's pending actions), and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = Host.nextIntent();
        while (!type.getName().equals(intent.getComponent().getClassName())) {
            intent = Host.nextIntent();
        }
        return (T) Host.launch(intent);
    }

    /** Taps a view, or the nearest parent that takes taps. */
    protected static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Waits for a text to show on the activity's window, and its view. */
    protected static View waitForText(Activity activity, String text) {
        View[] found = new View[1];
        Host.waitFor(() -> (found[0] = Host.findText(activity.getWindow().getDecorView(), text, true)) != null);
        return found[0];
    }

    /** Waits for a recycler row holding the text, and taps the row. */
    protected static void tapRow(Activity activity, String text) {
        View view = waitForText(activity, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The member's copies of an e-coupon on the server. */
    protected static java.util.List<JsonObject> copies(String memberId, String ecouponId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject c : state().table("myEcoupons")) {
            if (memberId.equals(c.get("_memberId").getAsString()) && ecouponId.equals(c.get("id").getAsString())) {
                out.add(c);
            }
        }
        return out;
    }

    /** A call another member's app makes to the server (form fields as name, value pairs); the reply's body. */
    protected static String callAs(String memberId, String path, String... fields) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("X-Session-Token", state().newSession(memberId, "device-" + memberId).token);
            c.setRequestProperty("X-Device-Id", "device-" + memberId);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            c.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device now signed in as another member (another member's phone). */
    protected static void signIn(String memberId) {
        PrefKeys prefs = MainApplication.getPrefs();
        prefs.put(PrefKeys.sessionToken, state().newSession(memberId, ListUtils.getDeviceId()).token);
        prefs.put(PrefKeys.memberId, memberId);
    }

    protected static ServerState state() {
        return server.state();
    }

    /** Alice, from the ticket, gives it to her contact Bob with a message. */
    protected static void giveToBob(Class<? extends Activity> screen, String ticketId) {
        AddressBook.install(new String[] {"Bob", "9876 5432"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Host.launch(startSignedInAs("m-1001"));
        Activity ticket = Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TICKET_ID", ticketId));
        click(waitForText(ticket, ticket.getString(R.string.product_transfer)));
        Activity friends = next(FriendListActivity.class);
        friends.findViewById(R.id.add_friend_btn).performClick();
        tapRow(friends, "Bob (Bob Lee)");
        friends.findViewById(R.id.confirm_btn).performClick();
        Activity message = next(GiftProductActivity.class);
        ((EditText) message.findViewById(R.id.message_input)).setText("Lunch on me");
        message.findViewById(R.id.confirm_button).performClick();
        Host.waitFor(message::isFinishing);
    }

    protected static void cancelGift(Activity ticket) {
        click(waitForText(ticket, ticket.getString(R.string.gift_transfer_cancel)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
