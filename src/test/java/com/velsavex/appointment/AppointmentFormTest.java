/*
 * Drives the appointment booking form and checks that validation holds back a submit. The form is
 * reached through AppointmentBookingTest.openForm. Every column except the surname is filled, and
 * submit is pressed twice. Each press is followed by Host.idle so the click's queued work runs
 * before the warning views and the queue of started activities are read.
 */
package com.velsavex.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.velsavex.Host;
import com.velsavex.R;
import com.velsavex.account.Member;
import com.velsavex.activity.AppointmentFormActivity;
import com.velsavex.discovery.DiscoveryBase;
import com.velsavex.view.FormColumn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the appointment form, as a shop list opens the restaurant for appointments. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentFormTest extends DiscoveryBase {

    @Test
    public void restaurantOpensTheFormWhichHoldsBackAnEmptyName() {
        // Reuses the booking test's path to the form, so this test depends on that helper's
        // navigation.
        Activity form = AppointmentBookingTest.openForm();
        assertTrue(form instanceof AppointmentFormActivity);
        assertTrue(Host.visibleTexts(form).contains("Glow 美容"));

        // Fills five columns: the e-mail column gets an address and the rest get the same digit
        // string. The surname column is not in the list, so it stays empty.
        for (int column : new int[] {R.id.title_form_column, R.id.country_code_form_column, R.id.phone_form_column,
                R.id.email_form_column, R.id.remarks_form_column}) {
            ((FormColumn) form.findViewById(column)).setInputText(column == R.id.email_form_column ? "alice@velsavex.test" : "91234567");
        }
        form.findViewById(R.id.action_btn).performClick();
        Host.idle();
        // The empty name shows its warning, the filled phone none, and the form stays.
        assertEquals(View.VISIBLE, form.findViewById(R.id.surname_form_column).findViewById(R.id.form_warning_message_tv).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.phone_form_column).findViewById(R.id.form_warning_message_tv).getVisibility());
        // A null next started activity means the submit did not move on to any other screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((FormColumn) form.findViewById(R.id.surname_form_column)).setInputText("Chan");
        Member.later();
        // This is the second submit, made after the surname is filled; only the date-time column
        // should now be missing.
        form.findViewById(R.id.action_btn).performClick();
        Host.idle();
        // With the name filled, the unchosen time still holds it back.
        assertEquals(View.VISIBLE, form.findViewById(R.id.date_time_form_column).findViewById(R.id.form_warning_message_tv).getVisibility());
        // Still no screen is started: the unchosen time alone is enough to block the form.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
