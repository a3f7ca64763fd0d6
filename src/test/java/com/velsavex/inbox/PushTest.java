/*
 * Runs push messages through the app's messaging service and follows them to the fake server's
 * state. Each push builds a Firebase RemoteMessage, hands it to the service and reads the one
 * notification the shadow NotificationManager then holds. The test fires the notification's
 * PendingIntents, passes the broadcast each action sends to its receiver by hand, and polls the
 * inherited `server` state until the reservation's status changes. Rows have to be seeded before
 * the app launches, and each notification has to be gone before the next push, because `push`
 * requires exactly one.
 */
package com.velsavex.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.service.FCMMessagingService;
import com.velsavex.util.ListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J37: push messages as the push host delivers them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends DiscoveryBase {

    static JsonObject reservation(String id) {
        // Reads the live table, so each call sees the latest status; `get()` throws
        // NoSuchElementException when no row has the id.
        return server.state().table("reservations").stream().filter(n -> n.get("id").getAsString().equals(id)).findFirst().get();
    }

    static String pushToken() {
        JsonObject device = server.state().device(ListUtils.getDeviceId());
        // Null until the device row gets a `pushToken`, which lets `waitFor` keep polling until
        // the token is registered.
        return device.has("pushToken") ? device.get("pushToken").getAsString() : null;
    }

    /** The host's part: the broadcast last sent goes to the manifest receiver it names. */
    static void deliverBroadcast() throws Exception {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is delivered, so this must run right after each action's
        // `send()`.
        Intent broadcast = sent.get(sent.size() - 1);
        // The receiver is built by reflection from the intent's explicit component and needs a
        // no-argument constructor; it is not registered anywhere in the test.
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(broadcast.getComponent().getClassName())
                .getDeclaredConstructor().newInstance();
        receiver.onReceive(RuntimeEnvironment.getApplication(), broadcast);
    }

    static Notification push(FCMMessagingService service, String reservationId) {
        // `refId` and `reservationId` both carry the id, and the title sent here is the one
        // checked against `EXTRA_TITLE`.
        service.onMessageReceived(new RemoteMessage.Builder("velsavex@fcm.googleapis.com")
                .addData("title", "Ippudo")
                .addData("message", "Please confirm your table tonight")
                .addData("serviceType", "RESERVE")
                .addData("refId", reservationId)
                .addData("reservationId", reservationId)
                .addData("bookingCode", "BK4821")
                .build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is required, so a notification left over from an earlier push
        // fails this call.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void pushedReservationOffersAreCancelledOrConfirmedOpenTheirTicketAndANewTokenIsRegistered() throws Exception {
        // A second offer awaiting the member's answer, as the restaurant makes it.
        JsonObject second = reservation("rs-1").deepCopy();
        second.addProperty("id", "rs-2");
        server.state().table("reservations").add(second);
        JsonObject action = server.state().table("notificationActions").stream()
                .filter(a -> "rs-1".equals(a.get("refId").getAsString())).findFirst().get().deepCopy();
        action.addProperty("refId", "rs-2");
        server.state().table("notificationActions").add(action);

        Host.launch(startSignedInAs("m-1001"));
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = push(service, "rs-1");
        assertEquals("Ippudo", shown.extras.getString(Notification.EXTRA_TITLE));
        // Index 1 is used as cancel and index 0 as confirm below.
        assertEquals(2, shown.actions.length);

        // Cancel cancels.
        assertEquals("P", reservation("rs-1").get("status").getAsString());
        shown.actions[1].actionIntent.send();
        deliverBroadcast();
        Host.waitFor(() -> "D".equals(reservation("rs-1").get("status").getAsString()));
        // The cancelled notification must be removed before the next `push`, or its
        // single-notification check fails.
        Host.waitFor(() -> shadowOf(manager).getAllNotifications().isEmpty());

        // Confirm confirms; tapping the message opens the reservation's ticket.
        shown = push(service, "rs-2");
        shown.actions[0].actionIntent.send();
        deliverBroadcast();
        Host.waitFor(() -> "A".equals(reservation("rs-2").get("status").getAsString()));
        shown.contentIntent.send();
        // The content intent starts a first screen; launching it makes that screen start the
        // ticket, which is then read as the next intent.
        Host.launch(Host.nextIntent());
        Intent ticket = Host.nextIntent();
        assertEquals(ReservationTicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("rs-2", ticket.getStringExtra("TICKET_ID"));

        service.onNewToken("fcm-token-0042");
        // The new token counts as registered only once the server's device row holds it.
        Host.waitFor(() -> "fcm-token-0042".equals(pushToken()));
    }
}
