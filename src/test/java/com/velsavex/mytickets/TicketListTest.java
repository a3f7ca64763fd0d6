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
import com.velsavex.fragment.QueueTicketListFragment;
import com.velsavex.fragment.TicketListFragment;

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
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class) != null);
        long before = MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class).getMobileMyBadges().getQueue();

        list.getChildAt(0).findViewById(R.id.delete_ticket_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_delete_ticket_warning), Tickets.message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject ticket = server.state().table("queueTickets").stream()
                .filter(t -> t.get("id").getAsString().equals("qt-1")).findFirst().get();
        Host.waitFor(() -> "D".equals(ticket.get("status").getAsString()));
        Host.waitFor(() -> MainApplication.getEventBus().getStickyEvent(MyBadgeEvent.class).getMobileMyBadges().getQueue() == before - 1);
        Host.waitFor(() -> !Host.visibleTexts(home).contains("A023"));
    }
}
