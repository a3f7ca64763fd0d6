/*
 * Drives Home's ticket tab under Robolectric against the shared test server, checking what a
 * signed-in member sees and changes there. Each test launches Home signed in and opens the ticket
 * list through the Tickets helper. It then takes a child list fragment: the queue list is used
 * without a tab tap, while the takeaway and product lists are reached by tapping their tab.
 * Host.waitFor then polls until the screen or the server state reaches the expected value. Deletes
 * are checked on both sides: the row's status in the server table, the sticky MyBadgeEvent count
 * on the event bus, and the row leaving the screen.
 */
package com.velsavex.mytickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.event.MyBadgeEvent;
import com.velsavex.fragment.ProductTicketListFragment;
import com.velsavex.fragment.QueueTicketListFragment;
import com.velsavex.fragment.TakeawayTicketListFragment;
import com.velsavex.fragment.TicketListFragment;
import com.velsavex.event.TicketUpdateEvent;
import com.welrorex.share.constants.ServiceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: the member's ticket lists under Home's ticket tab. */
@RunWith(RobolectricTestRunner.class)
public class TicketListTest extends DiscoveryBase {

    @Test
    public void queueTicketDeletedAfterConfirmingIsGoneOnTheServerAndTheBadgeDrops() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        TicketListFragment tickets = Tickets.open(home);
        QueueTicketListFragment queue = Tickets.child(tickets, QueueTicketListFragment.class);
        RecyclerView list = queue.getView().findViewById(R.id.ticket_recycler_view);
        // The adapter is set and filled asynchronously, and getChildCount stays zero until rows
        // are laid out, so all three must hold before getChildAt(0) can be tapped.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // Badge counts arrive as a sticky event; waiting for it gives a baseline to compare
        // against after the delete.
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class) != null);
        // Recorded before the delete so the later wait can expect exactly one fewer queue ticket.
        long before = MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class).getMobileMyBadges().getQueue();

        // The checks below expect the first row to be the server row with id qt-1, shown as A023.
        list.getChildAt(0).findViewById(R.id.delete_ticket_btn).performClick();
        // The delete button only asks for confirmation; the latest dialog shadow holds that
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_delete_ticket_warning), Tickets.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row is the server table's own object, so polling its status sees the change the
        // delete request makes there.
        JsonObject ticket = server.state().table("queueTickets").stream()
                .filter(t -> t.get("id").getAsString().equals("qt-1")).findFirst().get();
        Host.waitFor(() -> "D".equals(ticket.get("status").getAsString()));
        // Waits for the sticky badge event to be replaced by one whose queue count is one below
        // the baseline.
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class).getMobileMyBadges().getQueue() == before - 1);
        Host.waitFor(() -> !Host.visibleTexts(home).contains("A023"));
    }

    @Test
    public void onlyAnUnpaidTakeawayOffersDeleteAndItsConfirmDeletesIt() {
        // The first seeded takeaway is the paid one; the test later expects it as row tk-1 with
        // its delete button hidden and its status left at A.
        JsonObject paid = server.state().table("takeaways").get(0);
        // A deep copy, so setting the new row's fields leaves the paid row untouched; the copy
        // differs only in id, status, payment status and creation time, and delete is expected on
        // it alone.
        JsonObject unpaid = paid.deepCopy();
        unpaid.addProperty("id", "tk-9");
        unpaid.addProperty("status", "C");
        unpaid.addProperty("paymentStatus", "F");
        unpaid.addProperty("createTimestamp", System.currentTimeMillis());
        // Added before Home launches so the first load of the takeaway list already contains it.
        server.state().table("takeaways").add(unpaid);

        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        TicketListFragment tickets = Tickets.open(home);
        // The tab view is kept because it is tapped again after the delete.
        View takeawayTab = Tickets.tab(tickets, home.getString(R.string.takeaway));
        takeawayTab.performClick();
        TakeawayTicketListFragment takeaways = Tickets.child(tickets, TakeawayTicketListFragment.class);
        RecyclerView list = takeaways.getView().findViewById(R.id.ticket_recycler_view);
        Host.waitFor(() -> Tickets.row(list, "tk-9") != null && Tickets.row(list, "tk-1") != null);
        assertEquals(View.VISIBLE, Tickets.row(list, "tk-9").findViewById(R.id.delete_ticket_btn).getVisibility());
        assertEquals(View.GONE, Tickets.row(list, "tk-1").findViewById(R.id.delete_ticket_btn).getVisibility());
        settle();

        Tickets.row(list, "tk-9").findViewById(R.id.delete_ticket_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.takeaway_confirm_delete_message), Tickets.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "D".equals(unpaid.get("status").getAsString()));
        // The badge refresh that follows may move the pager to its starting tab: back to takeaway.
        settle();
        takeawayTab.performClick();
        // Tickets.row returns null once no adapter item carries the id tk-9.
        Host.waitFor(() -> Tickets.row(list, "tk-9") == null);
        // The paid takeaway keeps status A, showing the delete touched only tk-9.
        assertEquals("A", paid.get("status").getAsString());
    }

    @Test
    public void theProductTabListsTheMembersProducts() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        TicketListFragment tickets = Tickets.open(home);
        Tickets.tab(tickets, home.getString(R.string.product)).performClick();
        Tickets.child(tickets, ProductTicketListFragment.class);
        // The product list is checked by the seeded product's name appearing anywhere on screen.
        Host.waitFor(() -> Host.visibleTexts(home).contains("Tsui Wah $50 cash coupon"));
    }

    @Test
    public void theShownQueueListReloadsOnAQueueTicketUpdateOnly() {
        // Member m-1002's queue ticket is shown as A012.
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1002"));
        TicketListFragment tickets = Tickets.open(home);
        QueueTicketListFragment queue = Tickets.child(tickets, QueueTicketListFragment.class);
        Host.waitFor(() -> Host.visibleTexts(home).contains("A012"));
        settle();
        JsonObject ticket = server.state().table("queueTickets").stream()
                .filter(t -> "m-1002".equals(t.get("_memberId").getAsString())).findFirst().get();
        // Changes the server row only; A013 can appear only after the app reloads from the server.
        ticket.addProperty("ticketNumber", 13);

        // An update for the same id tagged TAKEAWAY must not reload the queue list; settle lets
        // any reload run before checking the old number is still shown.
        MainApplication.getTicketEventBus().post(new TicketUpdateEvent(ticket.get("id").getAsString(), ServiceType.TAKEAWAY));
        settle();
        assertTrue(Host.visibleTexts(home).contains("A012"));

        // The same id tagged QUEUE does reload it, and the new number appears.
        MainApplication.getTicketEventBus().post(new TicketUpdateEvent(ticket.get("id").getAsString(), ServiceType.QUEUE));
        Host.waitFor(() -> Host.visibleTexts(home).contains("A013"));
    }
}
