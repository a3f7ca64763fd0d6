/*
 * Specialises the appointment ticket screen. It fetches its ticket through getSfAppointment with
 * the device id, and takes the appointment from the APPOINTMENT extra, keeping any earlier value
 * when the extra is absent. It also sets the theme colour to sf_red and replaces
 * setupRestInfoClick with an empty body.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;

import java.util.Optional;

import icepick.State;

import rx.Observable;

public class SFTicketActivity extends AppointmentTicketActivity {
    /* Instance Variables */
    @State
    @Persisted
    MobileAppointmentDto mAppointment;

    @Override
    protected Observable createTicketRequest(String appointmentId) {
        return appointmentService.getSfAppointment(appointmentId, appSettings.getDeviceId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        mAppointment = Optional.ofNullable((MobileAppointmentDto) getIntent().getSerializableExtra("APPOINTMENT"))
                .orElse(mAppointment);
        themeColor = getAppResources().getColor(R.color.sf_red);
    }

    @Override
    protected void setupRestInfoClick() {}
}
