/*
 * Covers a member's reservation ticket under Robolectric against the in-process server. The
 * journeys are opening it from Home's ticket tab, confirming and cancelling from the
 * pending-action list, joining through a share link, an unknown id, and how status and charge are
 * shown. Tests edit the seeded reservations table and notification actions through server.state()
 * before signing in or loading, so the app sees the edited data. The helpers build on each other.
 * reservationList opens the tab's reservation page and waits for rows, and row scrolls a list
 * position into view. pendingCopy clones rs-1 and its action under a new id, status and messages
 * read back server and dialog state, and ticketIn opens the ticket screen for rs-1 in a chosen
 * status.
 */
package com.velsavex.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velsavex.Host;
import com.velsavex.mytickets.Tickets;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.account.Member;
import com.velsavex.activity.ActionListActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.ReservationDetailActivity;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.activity.TncActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.ReservationTicketListFragment;
import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.mobile.MobileReservationDto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J23: a member's reservation ticket, from Home's ticket tab, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTicketTest extends DiscoveryBase {

    /** Home's ticket tab, on its reservation page, once the member's reservations are listed. */
    static RecyclerView reservationList(HomeActivity home) {
        Fragment tickets = Tickets.open(home);
        ViewPager pager = tickets.getView().findViewById(R.id.ticket_list_fragment_pager);
        // Page index 4 is the reservation page; the pager only creates its fragment once it is
        // selected and the main looper has run.
        pager.setCurrentItem(4);
        Host.idle();
        // The page fragment is found by type among the child fragments, not by position, because
        // the pager may also hold neighbouring pages.
        Fragment page = tickets.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ReservationTicketListFragment).findFirst().get();
        RecyclerView list = page.getView().findViewById(R.id.ticket_recycler_view);
        // Waits until rows are bound and one of them shows the seeded reservation's restaurant
        // name, so the list holds server data and not an empty state.
        Host.waitFor(() -> list.getChildCount() > 0 && Host.findText(list, "Ippudo") != null);
        return list;
    }

    @Test
    public void ticketFromTheListShowsStatusAndOpensDetailsAndTerms() {
        // Leaves only rs-1 in the table, so the list's first child is that reservation.
        server.state().table("reservations").removeIf(r -> !"rs-1".equals(r.get("id").getAsString()));
        JsonObject seeded = server.state().table("reservations").get(0);
        // Pending status, eight seats, a paid charge of 50 shown as "$50", one tag and a terms
        // text; each is asserted below on the ticket, detail or terms screen.
        seeded.addProperty("status", "P");
        seeded.addProperty("tableSize", 8);
        seeded.addProperty("chargePrice", 50);
        seeded.addProperty("chargeStatus", "A");
        JsonArray tags = new JsonArray();
        tags.add(JsonParser.parseString("{\"code\":\"T2\",\"name\":\"2 Tables\"}"));
        seeded.add("selectTagList", tags);
        seeded.addProperty("termsAndConditions", "No shows lose the deposit.");
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        RecyclerView list = reservationList(home);
        list.getChildAt(0).performClick();
        Activity ticket = Host.next();
        assertTrue(ticket instanceof ReservationTicketActivity);
        // The first argument prints every visible text when the status label is missing.
        assertTrue(Host.visibleTexts(ticket).toString(), Host.visibleTexts(ticket).contains(ticket.getString(R.string.reservation_status_pending)));
        assertTrue(((ImageView) ticket.findViewById(R.id.ticket_qr_code)).getDrawable() != null);
        assertTrue(Host.visibleTexts(ticket).contains("2 Tables"));
        assertTrue(Host.visibleTexts(ticket).contains(String.format(ticket.getString(R.string.paid_charge_price_format), "$50")));
        // Details and terms are both opened from the ticket screen's own buttons, one after the
        // other.
        ticket.findViewById(R.id.ticket_detail_btn).performClick();
        Activity detail = Host.next();
        assertTrue(detail instanceof ReservationDetailActivity);
        assertTrue(Host.visibleTexts(detail).contains("2 Tables"));
        ticket.findViewById(R.id.ticket_tnc_btn).performClick();
        Activity tnc = Host.next();
        assertTrue(tnc instanceof TncActivity);
        assertTrue(Host.visibleTexts(tnc).toString(), Host.visibleTexts(tnc).contains("No shows lose the deposit."));
    }

    /** A copy of the seeded reservation rs-1 under another id, pending the member's confirmation. */
    static JsonObject pendingCopy(String id) {
        // Sets rs-1 itself pending too, so both the original and the copy ask for confirmation.
        server.state().table("reservations").get(0).addProperty("status", "P");
        // Every notification action is flagged pending before one is copied, so the copied action
        // inherits the flag.
        server.state().notificationActions().forEach(a -> a.addProperty("_pending", true));
        // deepCopy keeps later edits to the copy from changing rs-1.
        JsonObject copy = server.state().table("reservations").get(0).deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("createTimestamp", System.currentTimeMillis());
        server.state().table("reservations").add(copy);
        // Copies the first action whose refId is rs-1 and points it at the new id; get() throws if
        // rs-1 has no action.
        JsonObject action = server.state().notificationActions().stream()
                .filter(a -> "rs-1".equals(a.get("refId").getAsString())).findFirst().get().deepCopy();
        action.addProperty("refId", id);
        server.state().notificationActions().add(action);
        return copy;
    }

    static String status(String id) {
        // Reads a reservation's current status from the server table; get() throws for an unknown
        // id.
        return server.state().table("reservations").stream().filter(r -> id.equals(r.get("id").getAsString()))
                .findFirst().get().get("status").getAsString();
    }

    /** The row at a position of a list, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds only the rows on screen, and findViewHolderForAdapterPosition
        // returns null for unbound ones. The helper therefore waits for the adapter to reach the
        // position, scrolls to it and lets layout run before reading the row.
        Host.waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        Host.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void confirmOneReservationAndCancelAnotherFromTheActionList() {
        pendingCopy("rs-2");
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        Activity actions = Host.next();
        assertTrue(actions instanceof ActionListActivity);
        RecyclerView list = actions.findViewById(R.id.actionListRecyclerView);
        // Rows: the queue confirmation, then rs-1 and rs-2.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Position 1 holds rs-1; its confirm is checked through the server row rather than the
        // screen.
        row(list, 1).findViewById(R.id.confirm_btn).performClick();
        Host.waitFor(() -> "A".equals(status("rs-1")));
        Member.later();
        // Once rs-1 is confirmed the list drops from three rows to two, so rs-2 moves up to
        // position 1 and the same row(list, 1) call now reaches its cancel button.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.cancel_btn).performClick();
        Host.waitFor(() -> "D".equals(status("rs-2")));

        // The confirmed one shows no pending overlay any more; the cancelled one has left the list.
        RecyclerView tickets = reservationList(home);
        // Only the confirmed reservation remains in the tab's list; the cancelled one is gone.
        Host.waitFor(() -> tickets.getChildCount() == 1);
        assertTrue(Host.findText(tickets, home.getString(R.string.reservation_accepted)) != null);
        tickets.getChildAt(0).performClick();
        Activity ticket = Host.next();
        assertTrue(!Host.visibleTexts(ticket).contains(ticket.getString(R.string.reservation_status_pending)));
    }

    @Test
    public void friendOpeningTheShareLinkJoinsTheTicket() {
        // The host's reservation is set pending before the friend follows the share link.
        server.state().table("reservations").get(0).addProperty("status", "P");
        // m-1002 is a different member from m-1001, whose reservation is shared.
        startSignedInAs("m-1002");
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://share?serviceType=RESERVE&refId=rs-1")));
        Activity ticket = Host.next();
        assertTrue(ticket instanceof ReservationTicketActivity);
        Host.waitFor(() -> Host.visibleTexts(ticket).contains("Ippudo"));
        // The server records a joining member in the reservation's _invitees array.
        assertTrue(server.state().table("reservations").get(0).getAsJsonArray("_invitees").contains(new JsonPrimitive("m-1002")));
        // Not the host: the ticket offers the members list instead of sharing.
        assertTrue(Host.visibleTexts(ticket).contains(ticket.getString(R.string.share_members)));
    }

    @Test
    public void aTicketTheServerDoesNotKnowShowsTheErrorAndCloses() {
        startSignedInAs("m-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationTicketActivity.class);
        // rs-404 is an id the server has no reservation for.
        intent.putExtra("TICKET_ID", "rs-404");
        Activity ticket = Host.launch(intent);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's positive button is what closes the screen; the idle run lets the finish
        // take effect before it is checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(ticket.isFinishing());
    }

    /** The ticket screen as the list opens it, for the seeded reservation in another status. */
    static Activity ticketIn(String status, String chargeStatus) {
        // Every call edits the same first row, then fetches it through the app's API. The ticket
        // screen therefore gets a DTO built from the edited row in its intent extra, instead of
        // loading by id.
        JsonObject reservation = server.state().table("reservations").get(0);
        reservation.addProperty("status", status);
        reservation.addProperty("chargeStatus", chargeStatus);
        // The charge of 80 and the reject reason are set for every status; which of them show
        // depends on the status under test.
        reservation.addProperty("chargePrice", 80);
        reservation.addProperty("rejectReason", "Fully booked");
        MobileReservationDto dto = MainApplication.getApiService().getReservation("rs-1", ListUtils.getDeviceId())
                .toBlocking().first().getPayload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationTicketActivity.class);
        intent.putExtra("RESERVATION", dto);
        return Host.launch(intent);
    }

    @Test
    public void statusTextAndChargeFollowTheReservationStatus() {
        startSignedInAs("m-1001");
        Activity rejected = ticketIn("R", "P");
        // A rejected ticket shows its status label and the reject reason on one text, joined by a
        // newline.
        assertTrue(Host.visibleTexts(rejected).contains(rejected.getString(R.string.reservation_status_reject) + "\nFully booked"));
        assertTrue(Host.visibleTexts(rejected).toString(), !Host.visibleTexts(rejected).contains(rejected.getString(R.string.share_ticket)));
        // A rejected ticket offers no share button, and its charge of $80 appears in no visible
        // text.
        assertTrue(!Host.visibleTexts(rejected).toString().contains("$80"));

        Activity accepted = ticketIn("A", "A");
        assertEquals(View.GONE, accepted.findViewById(R.id.ticket_qr_code_overlay_layout).getVisibility());
        assertTrue(Host.visibleTexts(accepted).contains(String.format(accepted.getString(R.string.paid_charge_price_format), "$80")));
        assertTrue(Host.visibleTexts(accepted).contains(accepted.getString(R.string.share_ticket)));

        // A null chargeStatus is stored by Gson's addProperty as a JSON null.
        Activity deleted = ticketIn("D", null);
        assertTrue(Host.visibleTexts(deleted).contains(deleted.getString(R.string.reservation_status_deleted)));
        Activity held = ticketIn("H", "N");
        assertTrue(Host.visibleTexts(held).contains(held.getString(R.string.reservation_status_hold)));
    }

    @Test
    public void aFriendCantJoinACancelledTicket() {
        // The reservation is set to D, the status the cancel in the action-list test leads to,
        // before the friend follows the link.
        server.state().table("reservations").get(0).addProperty("status", "D");
        startSignedInAs("m-1002");
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://share?serviceType=RESERVE&refId=rs-1")));
        Activity ticket = Host.next();
        // The refusal is only seen as a dialog message, so the test waits on the collected
        // messages.
        Host.waitFor(() -> messages().contains("the ticket is no longer valid"));
        // Passes when the reservation has no _invitees array at all, or has one without m-1002.
        assertTrue(!server.state().table("reservations").get(0).has("_invitees")
                || !server.state().table("reservations").get(0).getAsJsonArray("_invitees").contains(new JsonPrimitive("m-1002")));
    }

    static java.util.List<String> messages() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        // Collects the message text of every dialog shown so far; dialogs without a standard
        // message view are skipped.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                texts.add(String.valueOf(message.getText()));
            }
        }
        return texts;
    }
}
