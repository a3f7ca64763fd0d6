/*
 * Exercises the inbox under Home's notification tab and the pending-actions screen that Home opens
 * after sign-in, against the server replacement's state. openInbox taps the tab and waits for a
 * NotificationListFragment that has a view, and titles reads the message text of the rows
 * currently attached to the RecyclerView, top first. notification and record look server records
 * up by id and return the JsonObjects held in the state, so the tests edit or check them in place.
 * The advertorial test adds an extra notification to the server and removes it again in a finally
 * block.
 */
package com.velsavex.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.MainApplication;
import com.velsavex.model.custom.RealmNotification;
import com.velsavex.util.ListUtils;
import io.realm.Sort;
import com.velsavex.R;
import com.velsavex.activity.ActionListActivity;
import com.velsavex.activity.AdvertorialActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.activity.ReservationTicketActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.fragment.NotificationListFragment;
import com.velsavex.mytickets.Tickets;
import com.welrorex.share.dto.mobile.MobileReservationDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J36: the inbox under Home's notification tab. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends DiscoveryBase {

    static NotificationListFragment openInbox(HomeActivity home) {
        View tab = Host.findText(home.findViewById(R.id.fragment_tab_indicator), home.getString(R.string.nav_notification));
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        Host.idle();
        // A one-element array lets the lambda keep the fragment it finds; if several match, the
        // last one in the manager's list is kept.
        NotificationListFragment[] found = new NotificationListFragment[1];
        Host.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof NotificationListFragment && f.getView() != null) {
                    found[0] = (NotificationListFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The titles of the inbox rows, top first. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only attached child views are read, so rows scrolled off screen are not in the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.message_content)).getText().toString());
        }
        return titles;
    }

    static JsonObject notification(String id) {
        // findFirst().get() throws NoSuchElementException when no notification has this id.
        return server.state().notifications().stream().filter(n -> n.get("id").getAsString().equals(id)).findFirst().get();
    }

    @Test
    public void notificationOpensItsReservationAndIsReadThenOneIsSwipeDeleted() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        // n-2 is set unread on the server before the inbox opens, so the read flag awaited below
        // can only come from the inbox's own call.
        notification("n-2").addProperty("_read", false);
        NotificationListFragment inbox = openInbox(home);
        RecyclerView list = inbox.getView().findViewById(R.id.message_recycler_view);
        Host.waitFor(() -> titles(list).size() == 3);
        assertEquals(List.of("Your table is ready", "Reservation confirmed", "Your table is ready"), titles(list));
        // The inbox tells the server it has read up to the newest one.
        Host.waitFor(() -> notification("n-2").get("_read").getAsBoolean());

        // Cleared so that nextIntent yields the intent started by the row click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getChildAt(1).findViewById(R.id.front_layout).performClick();
        Intent opened = Host.nextIntent();
        assertEquals(ReservationTicketActivity.class.getName(), opened.getComponent().getClassName());
        // The reservation travels as a serialized MobileReservationDto under the RESERVATION
        // extra.
        assertEquals("rs-1", ((MobileReservationDto) opened.getSerializableExtra("RESERVATION")).getId());
        Activity reservation = Host.launch(opened);
        assertTrue(Host.visibleTexts(reservation).contains("Ippudo"));

        // The third row's delete_layout is clicked directly instead of swiping, and only two rows
        // remain afterwards.
        list.getChildAt(2).findViewById(R.id.delete_layout).performClick();
        Host.idle();
        assertEquals(List.of("Your table is ready", "Reservation confirmed"), titles(list));
        // Gone from the inbox's cache too.
        assertEquals(List.of("n-1", "n-2"), ListUtils.map(MainApplication.getAppUtils().getRealm()
                .where(RealmNotification.class).sort("createTimestamp", Sort.DESCENDING).findAll(), RealmNotification::getId));
    }

    @Test
    public void notificationWithAnAdsCodeOpensTheAdvertorial() {
        // A deep copy of n-1 with a new id and the current time, which is the row the helper
        // clicks at the top; its serviceType and refId are nulled, and its content carries an
        // adsCode.
        JsonObject advert = notification("n-1").deepCopy();
        advert.addProperty("id", "n-9");
        advert.addProperty("createTimestamp", System.currentTimeMillis());
        advert.add("serviceType", null);
        advert.add("refId", null);
        advert.addProperty("title", "New member offer");
        advert.addProperty("content", "{\"adsCode\":\"HOME_POPUP\"}");
        server.state().notifications().add(advert);
        // The finally block removes the added record even when an assertion fails, so it does not
        // stay among the server's notifications.
        try {
            openAdvertorial();
        } finally {
            server.state().notifications().remove(advert);
        }
    }

    private static void openAdvertorial() {
        HomeActivity home = (HomeActivity) Host.launch(startSignedInAs("m-1001"));
        RecyclerView list = openInbox(home).getView().findViewById(R.id.message_recycler_view);
        Host.waitFor(() -> titles(list).contains("New member offer"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.getChildAt(0).findViewById(R.id.front_layout).performClick();
        Intent opened = Host.nextIntent();
        assertEquals(AdvertorialActivity.class.getName(), opened.getComponent().getClassName());
        Activity advertorial = Host.launch(opened);
        Host.waitFor(() -> "New member offer".contentEquals(advertorial.getTitle()));
        // The WebView's last loaded URL is read through its Robolectric shadow.
        assertEquals("https://www.velsavex.test/promo", shadowOf((android.webkit.WebView) advertorial.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    static JsonObject record(String table, String id) {
        return server.state().table(table).stream().filter(n -> n.get("id").getAsString().equals(id)).findFirst().get();
    }

    @Test
    public void pendingActionsRetainAQueueTicketAndConfirmAReservation() {
        Host.launch(startSignedInAs("m-1001"));
        // Home asks for the pending actions and opens the screen for them.
        Intent actions = Host.nextIntent();
        assertEquals(ActionListActivity.class.getName(), actions.getComponent().getClassName());
        Activity screen = Host.launch(actions);
        RecyclerView list = screen.findViewById(R.id.actionListRecyclerView);
        // Waits for the adapter to hold two actions and for at least one row to be attached, so
        // getChildAt(0) has a row.
        Host.waitFor(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == 2);
        assertTrue(Host.visibleTexts(screen).contains("Tsui Wah Cafe"));

        list.getChildAt(0).findViewById(R.id.retain_button).performClick();
        Host.waitFor(() -> "R".equals(record("queueTickets", "qt-1").get("confirmStatus").getAsString()));
        // Retaining the queue ticket sets its confirmStatus to R and leaves its status at A.
        assertEquals("A", record("queueTickets", "qt-1").get("status").getAsString());
        // Reloaded: the reservation is left.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && Host.visibleTexts(screen).contains("Ippudo"));

        list.getChildAt(0).findViewById(R.id.confirm_btn).performClick();
        // Confirming the reservation, the last action left, sets its status to A.
        Host.waitFor(() -> "A".equals(record("reservations", "rs-1").get("status").getAsString()));
        // Nothing is pending any more: the screen closes.
        Host.waitFor(screen::isFinishing);
    }
}
