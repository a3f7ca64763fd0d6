package com.velsavex.queue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.server.VelsavexServer;
import com.velsavex.service.FeedService;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The host's and the broker's part of the live queue feed. */
final class Queue {

    private Queue() {
    }

    /** Starts the FeedService the ticket screen asked for, as Android would. */
    static FeedService startFeed() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The paho client binds paho's MqttService, which Android would create.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        return Robolectric.buildService(FeedService.class, intent).create().startCommand(0, 1).get();
    }

    /** A paper ticket taken into the member's app (as the paper-ticket link does); its id. */
    static String paperTicket(VelsavexServer server, String memberId, String number) {
        com.velsavex.MainApplication.getApiService().transformTicketFromPaper(number, "EN").toBlocking().first();
        for (JsonObject t : server.state().table("queueTickets")) {
            if (t.has("_paperNumber") && number.equals(t.get("_paperNumber").getAsString())) {
                return t.get("id").getAsString();
            }
        }
        throw new AssertionError("no ticket from paper " + number);
    }

    /** The ticket screen's action button with that text. */
    static android.view.View button(android.app.Activity screen, int text) {
        android.view.ViewGroup actions = screen.findViewById(com.velsavex.R.id.ticket_action_button_layout);
        String label = screen.getString(text);
        for (int i = 0; i < actions.getChildCount(); i++) {
            android.view.View child = actions.getChildAt(i);
            if (child instanceof android.widget.TextView && label.contentEquals(((android.widget.TextView) child).getText())) {
                return child;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Taps a dish of the pre-order menu as many times as wanted. */
    static void order(com.velsavex.activity.QueuePreorderMenuActivity menu, String itemCode, int times) {
        androidx.recyclerview.widget.RecyclerView list = menu.findViewById(com.velsavex.R.id.takeaway_menu_recycler_view);
        eu.davidea.flexibleadapter.FlexibleAdapter<?> adapter = (eu.davidea.flexibleadapter.FlexibleAdapter<?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = ((com.velsavex.item.ListItem<?>) adapter.getItem(i)).getData();
            if (data instanceof com.welrorex.share.dto.MenuItemDto && itemCode.equals(((com.welrorex.share.dto.MenuItemDto) data).getItemCode())) {
                for (int n = 0; n < times; n++) {
                    menu.onItemClick(null, i);
                }
                Host.idle();
                return;
            }
        }
        throw new AssertionError("no dish " + itemCode);
    }
}
