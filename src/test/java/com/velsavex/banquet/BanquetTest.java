/*
 * Tests a banquet request end to end. The member searches by date, session, table count and
 * district, picks a venue and opens its time sessions. The request form is filled and sent, the
 * terms are accepted, and the test lands on the ticket and its log. pick taps a row of the latest
 * popup window, and dayView finds the shown calendar cell with a given day number. venuesMessage
 * launches the venues screen straight from a hand-built search wrapper to read the server's
 * message toast. Results are checked both on screen and in the server's banquets table.
 */
package com.velsavex.banquet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.account.Member;
import com.velsavex.activity.BanquetLogActivity;
import com.velsavex.activity.BanquetPreviewTimeSessionActivity;
import com.velsavex.activity.BanquetSearchActivity;
import com.velsavex.activity.BanquetSearchResultActivity;
import com.velsavex.model.custom.BanquetSearchWrapper;
import com.velsavex.activity.BanquetTicketActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.takeaway.TakeawayTest;
import com.velsavex.view.FormColumn;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** J26 from the landing's banquet shortcut, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BanquetTest extends DiscoveryBase {

    @Test
    public void searchPreviewRequestAndTicketWithItsLog() {
        // Signs in as m-1001; the stored request is later checked against this id.
        startSignedInAs("m-1001");
        Activity search = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BanquetSearchActivity.class));
        settle();
        ViewGroup inputs = search.findViewById(R.id.input_layout);
        // Session, tables and district are the last three columns.
        dayView(search, String.valueOf(DateTime.now().plusDays(3).getDayOfMonth())).performClick();
        // Counting from the end finds the session column whatever columns come before it.
        inputs.getChildAt(inputs.getChildCount() - 3).performClick();
        pick(1); // Lunch
        ((FormColumn) inputs.getChildAt(inputs.getChildCount() - 2)).setInputText("10");
        inputs.getChildAt(inputs.getChildCount() - 1).performClick();
        pick(1); // Sha Tin
        search.findViewById(R.id.action_btn).performClick();
        Activity result = Host.next();
        RecyclerView venues = TakeawayTest.first(result);
        Host.waitFor(() -> venues.getAdapter().getItemCount() > 0);
        settle();
        assertTrue(Host.visibleTexts(result).contains("沙田18"));

        TakeawayTest.tap(venues, 0);
        // The venue tap's intent is taken without being started, so its REST_URL_ID extra can be
        // checked before it is launched by hand.
        Intent restaurant = Host.nextIntent();
        assertEquals("shatin-18", restaurant.getStringExtra("REST_URL_ID"));
        Host.launch(restaurant); // goes on to the venue's sessions
        Activity sessions = Host.next();
        assertEquals(BanquetPreviewTimeSessionActivity.class, sessions.getClass());
        RecyclerView list = sessions.findViewById(R.id.time_session_recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TakeawayTest.row(list, 0).findViewById(R.id.apply_btn).performClick();
        Activity form = Host.next();
        List<FormColumn> fields = Member.columns(form);
        // Columns 2 and 4 open popups that pick chooses from; columns 3 and 5 take typed text.
        fields.get(2).performClick();
        pick(0); // Wedding
        fields.get(3).setInputText("Alice Chan");
        fields.get(4).performClick();
        pick(0); // +852
        fields.get(5).setInputText("91234567");
        form.findViewById(R.id.action_btn).performClick();
        Activity terms = Host.next();
        // The terms are accepted through the action button layout, which leads on to the ticket.
        terms.findViewById(R.id.action_button_layout).performClick();
        Activity ticket = Host.next();
        assertEquals(BanquetTicketActivity.class, ticket.getClass());
        settle();
        List<JsonObject> banquets = server.state().table("banquets");
        // The newest request is the last row of the server's table. Its fields must match the
        // choices: Lunch as LUNCH, 10 tables and status P, which the ticket shows as its pending
        // text.
        JsonObject requested = banquets.get(banquets.size() - 1);
        assertEquals("m-1001", requested.get("_memberId").getAsString());
        assertEquals("shatin-18", requested.get("restUrlId").getAsString());
        assertEquals("LUNCH", requested.get("timeSessionId").getAsString());
        assertEquals(10, requested.get("numberOfTables").getAsInt());
        assertEquals("P", requested.get("status").getAsString());
        assertTrue(Host.visibleTexts(ticket).contains(ticket.getString(R.string.banquet_status_pending)));

        ticket.findViewById(R.id.ticket_detail_btn).performClick();
        Activity log = Host.next();
        assertEquals(BanquetLogActivity.class, log.getClass());
        settle();
        // The log screen lists the request-sent entry for the venue.
        assertTrue(Host.visibleTexts(log).contains("Request sent to shatin-18"));
    }

    @Test
    public void aPastDateOrZeroTablesGetTheServersMessageOnTheVenuesScreen() {
        startSignedInAs("m-1001");
        // A search kept from yesterday: the venues screen shows why nothing can be found.
        assertEquals(DateTime.now().minusDays(1).toString("yyyy-MM-dd") + " is not within the next 90 days",
                venuesMessage(DateTime.now().minusDays(1), 2));
        // A valid future date with zero tables fails on the table count alone; yesterday's date
        // above fails the 90-day window instead.
        assertEquals("numberOfTables must be at least 1", venuesMessage(DateTime.now().plusDays(3), 0));
    }

    /** The message the venues screen shows for a search of that day and table count. */
    private static String venuesMessage(DateTime day, int tables) {
        // The wrapper is built by hand, without the search screen, so any date and table count can
        // be sent. DINNER is fixed because only the date and tables vary.
        BanquetSearchWrapper search = new BanquetSearchWrapper();
        search.selectedDateList = Collections.singletonList(day.toString("yyyy-MM-dd"));
        search.timeSessionId = "DINNER";
        search.numberOfTables = tables;
        Intent venues = new Intent(RuntimeEnvironment.getApplication(), BanquetSearchResultActivity.class);
        venues.putExtra("EXTRA_BANQUET_SEARCH_WRAPPER", search);
        // Toasts are reset so that the wait below sees only this launch's toast, not one left from
        // an earlier call.
        ShadowToast.reset();
        Host.launch(venues);
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The calendar's day showing this number (the first one shown). */
    static View dayView(Activity activity, String day) {
        // findViewsWithText matches text that contains the day, so each hit is checked for an
        // exact, shown match: for day 3, cells showing 13 or 23 are skipped.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, day, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().equals(day)) return v;
        }
        // Throws so that a missing day fails the test at once instead of clicking nothing.
        throw new AssertionError("no day " + day);
    }

    /** Taps the row of the popup menu that is showing. */
    static void pick(int row) {
        // Uses the popup shown most recently, so it must be called right after the tap that opened
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) Host.find(popup.getContentView(), ListView.class);
        // A null view is passed; performItemClick still runs the list's item click listener for
        // that position and its adapter id.
        rows.performItemClick(null, row, rows.getAdapter().getItemId(row));
        Host.idle();
    }
}
