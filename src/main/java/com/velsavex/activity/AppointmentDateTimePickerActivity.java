/*
 * Picks the date and time of an appointment. The calendar supplies the day, and onTimeSelected
 * keeps the chosen time in the time field's tag. Confirm joins the two into one instant, returns
 * its epoch millis with RESULT_OK and closes.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velsavex.R;
import com.velsavex.view.SafeClickListener;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * The appointment form's date and time step: a day on the calendar and a time, returned to the
 * caller as "EXTRA_TIMESTAMP" (epoch millis) with RESULT_OK.
 */
public class AppointmentDateTimePickerActivity extends DateTimePickerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        applyThemeColor(mThemeColor);
        titleTv.setText(getString(R.string.select_time));
        // The time field cannot be typed into; it is filled only through onTimeSelected.
        timeFormColumn.setEditable(false);
        timeFormColumn.setRequired(true);
        if (mRestaurant != null) {
            showRestaurant(mRestaurant);
        }
        updateConfirmButton();

        actionBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!isInputValid(true)) {
                    return;
                }
                // The tag holds the epoch millis set by onTimeSelected, and only its time of day
                // is used.
                DateTime time = new DateTime((Long) timeFormColumn.getTag());
                // The join uses the default time zone. For example, 5 March on the calendar and a
                // tag at 14:30 on any day give 5 March 14:30.
                DateTime timestamp = LocalDate.fromDateFields(calendarView.getSelectedDate().getDate())
                        .toDateTime(time.toLocalTime());
                setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_TIMESTAMP", timestamp.getMillis()));
                finish();
            }
        });
    }

    @Override
    protected void onTimeSelected(DateTime dateTime) {
        // The full millis are kept in the tag for confirm, while the field shows only "HH:mm".
        timeFormColumn.setTag(dateTime.getMillis());
        timeFormColumn.setInputText(dateTime.toString("HH:mm"));
    }
}
