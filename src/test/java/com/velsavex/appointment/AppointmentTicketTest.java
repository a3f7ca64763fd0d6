/*
 * Tests a signed-in member's appointment tickets as listed on Home's ticket tab. appointmentList
 * opens the tab, moves its pager to the appointment page and waits until that page's RecyclerView
 * holds enough rows. Each test first edits the server's appointments table so the list holds known
 * rows, then launches Home signed in and taps the first row. The first test follows the ticket to
 * its detail and terms screens; the second checks that an SF appointment opens SFTicketActivity.
 */
package com.velsavex.appointment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.mytickets.Tickets;
import com.velsavex.R;
import com.velsavex.activity.AppointmentDetailActivity;
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.SFTicketActivity;
import com.velsavex.activity.TncActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.AppointmentTicketListFragment;
import com.velsavex.reservation.ReservationTicketTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24: a member's appointment tickets, from Home's ticket tab, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTicketTest extends DiscoveryBase {

    /** Home's ticket tab on its appointment page, once it lists the member's appointments. */
    static RecyclerView appointmentList(HomeActivity home, int count) {
        Fragment tickets = Tickets.open(home);
        ViewPager pager = tickets.getView().findViewById(R.id.ticket_list_fragment_pager);
        // Position 5 is the appointment page; the page itself is then found by type rather than by
        // position.
        pager.setCurrentItem(5);
        Host.idle();
        // The pager creates the page as a child fragment of the tab. findFirst().get() throws if
        // no AppointmentTicketListFragment has been created yet.
        Fragment page = tickets.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AppointmentTicketListFragment).findFirst().get();
        // The page's view and the list's adapter both appear asynchronously, so each is polled.
        // count is a minimum, so extra rows still pass.
        Host.waitFor(() -> page.getView() != null);
        RecyclerView list = page.getView().findViewById(R.id.ticket_recycler_view);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return list;
    }

    @Test
    public void appointmentTicketShowsStaffAndStatusAndOpensDetailsAndTerms() {
        // Keeps only the row with id ap-1 so it is the list's first row, then gives it terms text
        // for the terms screen to show.
        server.state().table("appointments").removeIf(a -> !"ap-1".equals(a.get("id").getAsString()));
        server.state().table("appointments").get(0).addProperty("termsAndConditions", "Please arrive on time");
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        RecyclerView list = appointmentList(home, 1);
        Host.waitFor(() -> list.getChildCount() > 0);
        // Tapping the first row opens the ticket screen for that appointment.
        list.getChildAt(0).performClick();
        Activity ticket = Host.next();
        assertTrue(ticket instanceof AppointmentTicketActivity);
        // The staff member's service as a chip; the paid charge.
        assertTrue(Host.visibleTexts(ticket).containsAll(List.of("Glow Beauty", "Facial", ticket.getString(R.string.paid_charge_price_format, "$100"))));
        ticket.findViewById(R.id.ticket_detail_btn).performClick();
        Activity detail = Host.next();
        assertTrue(detail instanceof AppointmentDetailActivity);
        assertTrue(Host.visibleTexts(detail).containsAll(List.of("Facial (Mandy)", "Chan", "alice@velsavex.test",
                detail.getString(R.string.appointment_status_accept))));
        // The terms button is pressed on the ticket screen, not on the detail screen opened just
        // before.
        ticket.findViewById(R.id.ticket_tnc_btn).performClick();
        Activity tnc = Host.next();
        assertTrue(tnc instanceof TncActivity);
        assertTrue(Host.visibleTexts(tnc).contains("Please arrive on time"));
    }

    @Test
    public void sfAppointmentOpensItsOwnTicket() {
        // The copy gets a new id, SF in both appointmentType and restType, and the current time as
        // its creation timestamp.
        JsonObject sf = server.state().table("appointments").get(0).deepCopy();
        sf.addProperty("id", "ap-sf");
        sf.addProperty("appointmentType", "SF");
        sf.addProperty("restType", "SF");
        sf.addProperty("createTimestamp", System.currentTimeMillis());
        server.state().table("appointments").add(sf);
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        // Waits for both rows and taps the first; the test counts on the just-created SF copy
        // being listed first.
        RecyclerView list = appointmentList(home, 2);
        Host.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Activity ticket = Host.next();
        assertTrue(ticket instanceof SFTicketActivity);
    }
}
