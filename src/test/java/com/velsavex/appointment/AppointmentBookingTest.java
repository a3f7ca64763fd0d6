/*
 * Runs the appointment booking flow under Robolectric from the restaurant's form through the
 * date-time picker, the staff, resource and payment screens to the ticket, and checks both the
 * screens and the appointment the server stored. Robolectric does not deliver activity results by
 * itself, so returnTo passes each finished screen's result to its caller. Host.next takes the
 * screen each step started, so the static helpers must be called in the flow's order. One test
 * fills the chosen slot on the server first to get the error toast. Another starts the staff
 * screen alone in its pick mode and checks the result it returns.
 */
package com.velsavex.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.account.Member;
import com.velsavex.activity.AppointmentDateTimePickerActivity;
import com.velsavex.activity.AppointmentPaymentMethodActivity;
import com.velsavex.activity.AppointmentResourceActivity;
import com.velsavex.activity.AppointmentStaffActivity;
import com.velsavex.activity.AppointmentStaffDetailActivity;
import com.velsavex.activity.AppointmentTicketActivity;
import com.velsavex.activity.RestDetailActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.model.custom.AppointmentInfoWrapper;
import com.velsavex.reservation.ReservationTicketTest;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.FormColumn;
import com.welrorex.share.dto.AppointmentSelectedStaffDto;
import com.welrorex.share.dto.AppointmentServiceTagDto;
import com.welrorex.share.dto.AppointmentStaffDto;
import com.welrorex.share.dto.mobile.MobileAppointmentServiceDetailDto;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J24: booking an appointment from the restaurant screen through staff, resource and payment to its ticket. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentBookingTest extends DiscoveryBase {

    /** Tomorrow at 11:00, within the shop's hours. */
    static final DateTime AT = DateTime.now().plusDays(1).withTime(11, 0, 0, 0);

    /** Hands a finished screen's result to the screen that started it, as the host does. */
    static void returnTo(Activity caller, Activity finished) {
        // The finished screen must already have set its result, so it is asserted to be finishing
        // first. Its starting intent, result code and result intent go to receiveResult, which
        // uses that intent to find the request code the caller started it with. idle then runs
        // whatever the caller does next.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Host.idle();
    }

    /** The payment method screen's cash row chosen. */
    static void payAtTheCounter(Activity payment) {
        RecyclerView types = payment.findViewById(R.id.payment_method_recycler_view);
        Host.waitFor(() -> types.getChildCount() > 0);
        // findText returns the text view, and the loop climbs its parents up to the list's direct
        // child so that the click lands on the row itself.
        View cash = Host.findText(types, "Pay at the counter");
        while (cash.getParent() != types) {
            cash = (View) cash.getParent();
        }
        cash.performClick();
    }

    /** The restaurant's appointment form, once the server has listed its service groups. */
    static Activity openForm() {
        startSignedInAs("m-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestDetailActivity.class);
        intent.putExtra("REST_URL_ID", "glow-beauty-cwb");
        // The appointment action makes the restaurant screen start the form, which Host.next then
        // takes as the screen it started.
        intent.setAction("com.velsavex.ACTION_APPOINTMENT");
        Host.launch(intent);
        Activity form = Host.next();
        Host.waitFor(() -> form.findViewById(R.id.group_form_column).getVisibility() == View.VISIBLE);
        return form;
    }

    /** Chooses the service group (by its place in the list), the time AT through the picker, a name and a phone, and goes on. */
    static void fillAndSubmit(Activity form, int group) {
        pick(form, R.id.group_form_column, group);
        form.findViewById(R.id.date_time_form_column).performClick();
        Activity picker = Host.next();
        assertTrue(picker instanceof AppointmentDateTimePickerActivity);
        ((MaterialCalendarView) picker.findViewById(R.id.calendar_view)).setSelectedDate(AT.toDate());
        FormColumn time = picker.findViewById(R.id.time_form_column);
        time.setTag(AT.getMillis());
        time.performClick();
        Host.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.findText(dialog.getWindow().getDecorView(), picker.getString(R.string.confirm)).performClick();
        Host.idle();
        picker.findViewById(R.id.action_btn).performClick();
        returnTo(form, picker);
        // The form shows the chosen date first, formatted year-month-day, and only that prefix is
        // checked.
        assertTrue(((FormColumn) form.findViewById(R.id.date_time_form_column)).getInputText().startsWith(AT.toString("yyyy-MM-dd")));

        ((FormColumn) form.findViewById(R.id.surname_form_column)).setInputText("Chan");
        pick(form, R.id.country_code_form_column, 0); // +852
        // The same digits go into the title, phone and remarks columns. The ticket details later
        // expect these phone digits after the chosen country code.
        for (int column : new int[] {R.id.title_form_column, R.id.phone_form_column, R.id.remarks_form_column}) {
            ((FormColumn) form.findViewById(column)).setInputText("91234567");
        }
        ((FormColumn) form.findViewById(R.id.email_form_column)).setInputText("alice@velsavex.test");
        Member.later();
        form.findViewById(R.id.action_btn).performClick();
    }

    /** Opens a form column's menu and chooses the row at this place. */
    static void pick(Activity form, int column, int row) {
        form.findViewById(column).performClick();
        // The latest popup window the application shadow saw is the menu the click just opened,
        // and its ListView is found inside it. performItemClick is given the adapter's view for
        // that row and uses the row index as both position and id.
        ListView rows = (ListView) Host.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    /** The first row of a screen's list, once it shows. */
    static View firstRow(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        Host.waitFor(() -> rows.getChildCount() > 0);
        // getChildAt(0) is the first row laid out on screen, which is the first item only while
        // the list has not been scrolled.
        return rows.getChildAt(0);
    }

    /** On the staff screen: picks its first staff member and confirms; the resource screen opens. */
    static Activity chooseStaff(Activity staff) {
        firstRow(staff, R.id.staff_recycler_view).performClick();
        Host.idle();
        staff.findViewById(R.id.action_btn).performClick();
        return Host.next();
    }

    @Test
    public void memberBooksStaffAndResourceAndPaysCashThenSeesTheTicket() {
        Activity form = openForm();
        fillAndSubmit(form, 1);
        Activity staff = Host.next();
        assertTrue(staff instanceof AppointmentStaffActivity);
        // Only the Nails group's staff member, whose profile opens.
        assertEquals(1, ((RecyclerView) staff.findViewById(R.id.staff_recycler_view)).getAdapter().getItemCount());
        // The row's detail button opens the profile, while the staff screen stays underneath so
        // chooseStaff can still use it.
        firstRow(staff, R.id.staff_recycler_view).findViewById(R.id.detail_btn).performClick();
        Activity profile = Host.next();
        assertTrue(profile instanceof AppointmentStaffDetailActivity);
        assertTrue(Host.visibleTexts(profile).containsAll(List.of("Karen", "Ten years of nail art")));

        Activity resource = chooseStaff(staff);
        assertTrue(resource instanceof AppointmentResourceActivity);
        firstRow(resource, R.id.resource_recycler_view).performClick();
        resource.findViewById(R.id.action_btn).performClick();
        // Results go back in the reverse order of starting: the resource screen's to the staff
        // screen, then the staff screen's to the form, which then starts payment.
        returnTo(staff, resource);
        returnTo(form, staff);

        Activity payment = Host.next();
        assertTrue(payment instanceof AppointmentPaymentMethodActivity);
        payAtTheCounter(payment);
        payment.findViewById(R.id.next_btn).performClick();
        Activity ticket = Host.next();
        assertTrue(ticket instanceof AppointmentTicketActivity);
        // The staff member's group as a chip; held until its charge is paid.
        assertTrue(Host.visibleTexts(ticket).containsAll(List.of("Glow 美容", "Nails", ticket.getString(R.string.appointment_status_hold))));

        // The stored appointment is found by a timestamp equal to AT's millis, and get() fails the
        // test if no row matches.
        JsonObject booked = server.state().table("appointments").stream().filter(a -> a.get("appointmentTimestamp").getAsLong() == AT.getMillis())
                .findFirst().get();
        assertEquals("S2", booked.getAsJsonArray("staffList").get(0).getAsJsonObject().get("code").getAsString());
        assertEquals("Room 1", booked.getAsJsonArray("resourceList").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("H", booked.get("status").getAsString());
        assertEquals("N", booked.get("chargeStatus").getAsString());

        // Status text on the QR code (none while accepted); the charge shows only once paid.
        AppointmentTicketActivity shown = (AppointmentTicketActivity) ticket;
        TextView overlay = ticket.findViewById(R.id.ticket_qr_code_overlay_tv);
        // updateStatus is called directly with pairs of status codes. Each call sets the overlay
        // text and whether the paid charge line shows. Formatting with an empty argument gives the
        // fixed prefix, so noneMatch rules out a charge line of any amount.
        shown.updateStatus("P", "A");
        assertEquals(ticket.getString(R.string.appointment_status_pending), overlay.getText().toString());
        assertTrue(Host.visibleTexts(ticket).contains(ticket.getString(R.string.paid_charge_price_format, "$100")));
        shown.updateStatus("L", "P");
        assertEquals(ticket.getString(R.string.appointment_status_hold_release), overlay.getText().toString());
        assertTrue(Host.visibleTexts(ticket).stream().noneMatch(t -> t.startsWith(ticket.getString(R.string.paid_charge_price_format, ""))));
        shown.updateStatus("A", null);
        assertEquals(View.GONE, ticket.findViewById(R.id.ticket_qr_code_overlay_layout).getVisibility());
        // The details give the number with the country code chosen on the form.
        ticket.findViewById(R.id.ticket_detail_btn).performClick();
        assertTrue(Host.visibleTexts(Host.next()).contains("+85291234567"));
    }

    @Test
    public void aTimeSlotTheServerHasFilledShowsItsError() {
        // A copy of an existing appointment gets another id and member and covers AT up to one
        // hour later, so the slot the form submits is already taken on the server. before records
        // the table size, so the test can show that the refused booking added nothing.
        JsonObject taken = server.state().table("appointments").get(0).deepCopy();
        taken.addProperty("id", "ap-taken");
        taken.addProperty("_memberId", "m-1002");
        taken.addProperty("appointmentTimestamp", AT.getMillis());
        taken.addProperty("appointmentEndTimestamp", AT.plusHours(1).getMillis());
        server.state().table("appointments").add(taken);
        int before = server.state().table("appointments").size();

        Activity form = openForm();
        // Group 0 is chosen, and the steps up to payment are the same as in the first test,
        // without the profile.
        fillAndSubmit(form, 0);
        Activity staff = Host.next();
        Activity resource = chooseStaff(staff);
        firstRow(resource, R.id.resource_recycler_view).performClick();
        resource.findViewById(R.id.action_btn).performClick();
        returnTo(staff, resource);
        returnTo(form, staff);
        Activity payment = Host.next();
        payAtTheCounter(payment);
        // Toasts are reset so the wait below only sees a toast shown by this submit.
        ShadowToast.reset();
        payment.findViewById(R.id.next_btn).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("that time is taken; choose another", ShadowToast.getTextOfLatestToast());
        // The table size is unchanged and the payment screen is still open, which shows the
        // booking was refused rather than made.
        assertEquals(before, server.state().table("appointments").size());
        assertFalse(payment.isFinishing());
    }

    /** Mode 1: the staff screen returns the one staff member last picked instead of going on. */
    @Test
    public void staffScreenInPickModeReturnsTheOnePickedWithinTheGroup() {
        // Two staff records and a tag listing both codes are built locally rather than read from
        // the server. The wrapper travels through SerializableWrapper and the tag as its own
        // extra.
        AppointmentStaffDto mandy = new AppointmentStaffDto();
        mandy.setCode("S1");
        mandy.setName("Mandy");
        AppointmentStaffDto karen = new AppointmentStaffDto();
        karen.setCode("S2");
        karen.setName("Karen");
        AppointmentInfoWrapper wrapper = new AppointmentInfoWrapper();
        wrapper.appointmentServiceDetail = new MobileAppointmentServiceDetailDto();
        wrapper.appointmentServiceDetail.setStaffList(List.of(mandy, karen));
        AppointmentServiceTagDto facial = new AppointmentServiceTagDto();
        facial.setCode("FACIAL");
        facial.setName("Facial");
        facial.setStaffCodeList(List.of("S1", "S2"));

        startSignedInAs("m-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointmentStaffActivity.class);
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(wrapper));
        intent.putExtra("SERVICE_TAG", facial);
        // Request code 1 puts the screen in pick mode, where confirming returns a result instead
        // of starting another screen.
        intent.putExtra("REQUEST_CODE", 1);
        Activity staff = Host.launch(intent);
        RecyclerView rows = staff.findViewById(R.id.staff_recycler_view);
        // One pick at a time: the second tap moves it.
        firstRow(staff, R.id.staff_recycler_view).performClick();
        Member.later();
        rows.getChildAt(1).performClick();
        Member.later();
        // After tapping the first row and then the second, the adapter holds one selection, and
        // the result carries the second staff member's code together with the tag's name.
        assertEquals(1, ((FlexibleAdapter<?>) rows.getAdapter()).getSelectedItemCount());
        assertTrue(staff.findViewById(R.id.action_btn).isEnabled());
        staff.findViewById(R.id.action_btn).performClick();
        assertTrue(staff.isFinishing());
        AppointmentSelectedStaffDto picked = (AppointmentSelectedStaffDto) shadowOf(staff).getResultIntent().getSerializableExtra("RESULT_EXTRA_SELECTED_STAFF");
        assertEquals("S2", picked.getCode());
        assertEquals("Facial", picked.getServiceTagName());
        // No activity was started, so confirming only finished the screen with its result.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
