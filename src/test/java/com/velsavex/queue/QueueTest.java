/*
 * Exercises the queue-ticket screens under Robolectric against the in-process server. The journeys
 * are a paper-ticket deep link turned into the member's ticket, live updates of the called number,
 * pre-ordering dishes, the called state, and giving up a ticket from the pending actions. Tests
 * seed or read the server's tables directly through server.state(), drive the app through Host's
 * launch, next and waitFor helpers, and use the package's Queue helper for the feed service,
 * buttons and dishes. Live numbers reach a screen only after Queue.startFeed has started the feed
 * service that screen asked for, so each test starts it before calling server.callNext.
 */
package com.velsavex.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.activity.DeepLinkActivity;
import com.velsavex.activity.QueuePreorderMenuActivity;
import com.velsavex.activity.QueueTicketActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: a queue ticket from a paper-ticket link, followed live; retain or give up; pre-order. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest extends DiscoveryBase {

    @Test
    public void paperTicketLinkMakesTheMembersTicket() {
        startSignedInAs("m-1001");
        // The link carries only the paper number; the server creates the member's ticket from it
        // while the link is handled.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://transformTicketFromPaper?ticketId=TW8K3Q"),
                RuntimeEnvironment.getApplication(), DeepLinkActivity.class));
        // Home goes under the ticket, so that back leads there.
        Intent ticket = Host.nextIntent();
        // Intents started before the ticket screen, such as Home's, are skipped until the ticket
        // screen's intent comes up.
        while (!ticket.getComponent().getClassName().equals(QueueTicketActivity.class.getName())) {
            ticket = Host.nextIntent();
        }
        assertEquals(QueueTicketActivity.class.getName(), ticket.getComponent().getClassName());
        // The server marks a ticket made from paper with a _paperNumber field; rows without that
        // field map to null and never match.
        JsonObject made = server.state().table("queueTickets").stream()
                .filter(t -> "TW8K3Q".equals(t.has("_paperNumber") ? t.get("_paperNumber").getAsString() : null)).findFirst().get();
        // The intent carries the new ticket's server id, not the paper number.
        assertEquals(made.get("id").getAsString(), ticket.getStringExtra("TICKET_ID"));
        // Robolectric only records started intents, so the ticket screen is launched from the
        // recorded intent here.
        Activity screen = Host.launch(ticket);
        settle();
        assertEquals("B012", text(screen, R.id.ticket_label_tv));
        // Only the end of the description is checked: the session's hours close it.
        assertTrue(text(screen, R.id.ticket_description_tv).endsWith(" 00:00-24:00)"));
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.ticket_qr_code)).getDrawable());
        // Waiting: no status over the QR code, and the live view shows the number last called.
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.ticket_qr_code_overlay_layout).getVisibility());
        assertEquals("B007", text(screen.findViewById(R.id.queue_live_layout), R.id.queue_live_code_number_tv));

        // The restaurant calls the next number; the server's broker publishes it to the feed the screen started.
        Queue.startFeed();
        // One call on table type B moves the live number from B007 to B008; the wait polls until
        // the broker's message has been handled on the screen.
        server.callNext("tsui-wah-central", "ts-all", "B");
        Host.waitFor(() -> "B008".equals(text(screen.findViewById(R.id.queue_live_layout), R.id.queue_live_code_number_tv)));
    }

    @Test
    public void preorderTwoDishesPreviewedAndSubmitted() {
        startSignedInAs("m-1001");
        // The ticket comes from the same paper number as the deep-link test, but through the API
        // directly, without the link screens.
        String ticketId = Queue.paperTicket(server, "m-1001", "TW8K3Q");
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", ticketId));
        settle();
        Queue.button(screen, R.string.queue_preorder).performClick();
        QueuePreorderMenuActivity menu = (QueuePreorderMenuActivity) Host.next();
        settle();
        // TW001 is tapped twice and TW003 once; these counts drive both the total and the stored
        // pre-order checked below.
        Queue.order(menu, "TW001", 2);
        Queue.order(menu, "TW003", 1);
        menu.findViewById(R.id.cart_btn).performClick();
        Intent cart = Host.nextIntent();
        Activity order = Host.launch(cart);
        TextView total = order.findViewById(R.id.takeaway_order_total_price_tv);
        // The total is filled in and the submit button enabled only once the order screen has
        // priced the cart, so both are awaited before reading the price.
        Host.waitFor(() -> total.getText().length() > 0 && order.findViewById(R.id.action_btn).isEnabled());
        // 2 x $58 + 1 x $36
        assertEquals("$152", total.getText().toString());
        order.findViewById(R.id.action_btn).performClick();
        Host.waitFor(order::isFinishing);
        JsonObject stored = server.state().table("queueTickets").stream().filter(t -> t.get("id").getAsString().equals(ticketId)).findFirst().get();
        // The server stores the submitted lines under _preorder in the order they were tapped, one
        // entry per dish with its quantity.
        assertEquals("[{\"itemCode\":\"TW001\",\"quantity\":2},{\"itemCode\":\"TW003\",\"quantity\":1}]", stored.get("_preorder").toString());
    }

    @Test
    public void calledTicketShowsAssignedAndClosesPreorder() {
        startSignedInAs("m-1001");
        // Seeds a paper ticket of table type A with ticket number 20 for two people, created now,
        // so it can be turned into a member's ticket below.
        JsonObject paper = new JsonObject();
        paper.addProperty("number", "TW20A");
        paper.addProperty("restUrlId", "tsui-wah-central");
        paper.addProperty("timeSessionId", "ts-all");
        paper.addProperty("tableType", "A");
        paper.addProperty("ticketNumber", 20);
        paper.addProperty("tableSize", 2);
        paper.addProperty("createTimestamp", System.currentTimeMillis());
        server.state().table("paperTickets").add(paper);
        String ticketId = Queue.paperTicket(server, "m-1001", "TW20A");
        Activity waiting = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", ticketId));
        settle();
        // Pre-order with nothing chosen: the cart stays shut.
        Queue.button(waiting, R.string.queue_preorder).performClick();
        QueuePreorderMenuActivity empty = (QueuePreorderMenuActivity) Host.next();
        settle();
        // No dish has been tapped, so the cart button must be disabled.
        assertTrue(!empty.findViewById(R.id.cart_btn).isEnabled());

        // A019 and A020 are called: the ticket is assigned (A), its live view gives way, pre-orders close.
        Queue.startFeed();
        server.callNext("tsui-wah-central", "ts-all", "A");
        // The seeded ticket's number is 20, so it is the second of these two calls that reaches
        // it.
        server.callNext("tsui-wah-central", "ts-all", "A");
        // A fresh screen is launched after both calls so that it loads the ticket in its called
        // state.
        Activity called = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", ticketId));
        settle();
        assertEquals(called.getString(R.string.queue_status_assigned), text(called, R.id.ticket_qr_code_overlay_tv));
        assertEquals(android.view.View.VISIBLE, called.findViewById(R.id.ticket_qr_code_overlay_layout).getVisibility());
        assertEquals(android.view.View.GONE, called.findViewById(R.id.queue_live_layout).getVisibility());
        Queue.button(called, R.string.queue_preorder).performClick();
        Host.next();
        settle();
        // The menu opens, but the app then reports that pre-orders are closed with a toast, which
        // is checked by its text.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains("pre-orders close once the ticket is called"));
    }

    @Test
    public void ticketGivenUpFromThePendingActionsShowsWaived() {
        // startSignedInAs yields Home's intent, and launching it makes Home open the
        // pending-action list.
        Host.launch(startSignedInAs("m-1001"));
        // Home opens the pending actions, the ticket's "still coming?" first.
        Activity actions = Host.next();
        RecyclerView list = actions.findViewById(R.id.actionListRecyclerView);
        Host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.giveup_button).performClick();
        JsonObject ticket = server.state().table("queueTickets").stream().filter(t -> t.get("id").getAsString().equals("qt-1")).findFirst().get();
        // The wait rereads the row object fetched once above, so it passes only if the server
        // updates that same object to confirmStatus N.
        Host.waitFor(() -> "N".equals(ticket.get("confirmStatus").getAsString()));

        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), QueueTicketActivity.class).putExtra("TICKET_ID", "qt-1"));
        settle();
        // A freshly launched screen for the same ticket shows the waived status over the QR code
        // and hides the live view.
        assertEquals(screen.getString(R.string.queue_ticket_confirm_waived), text(screen, R.id.ticket_qr_code_overlay_tv));
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.queue_live_layout).getVisibility());
    }

    /**
     * Reads a TextView's text by id on an activity; the cast fails if that view is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup scoped to one view's subtree, for ids that appear inside a nested layout.
     */
    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
