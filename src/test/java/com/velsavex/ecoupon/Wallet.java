package com.velsavex.ecoupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.server.ServerState;
import com.velsavex.util.SystemInfoUtils;
import com.google.gson.JsonObject;

/** A signed-in member's way to the e-coupon screens, and the server's view of their wallet. */
public abstract class Wallet extends DiscoveryBase {

    /** Home as the member, then Other's e-coupon row: the e-coupon list. */
    protected static Activity openEcouponList(String memberId) {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs(memberId));
        // Firebase hands the device its push token (the app's FCM service keeps it so).
        SystemInfoUtils.savePushToken("fcm-" + memberId, "GMS");
        click(find(home.findViewById(R.id.fragment_tab_indicator), home.getString(R.string.nav_other)));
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
        Host.waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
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

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    protected static ServerState state() {
        return server.state();
    }
}
