package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;

import d.b.a.a.a.a.a_2;

import icepick.State;

import p.e_2;

/**
 * Appointment ticket screen that fetches its ticket from the SF endpoint, uses the SF red theme
 * and ignores taps on restaurant info.
 */
public class SFTicketActivity extends AppointmentTicketActivity {
    /* Instance Variables */
    @State
    @Persisted
    MobileAppointmentDto mAppointment;

    @Override
    protected e_2 createTicketRequest(String appointmentId) {
        return appointmentService.getSfAppointmentTicket(appointmentId, deviceIdProvider.getDeviceId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();

        mAppointment = a_2.b((MobileAppointmentDto) getIntent().getSerializableExtra("APPOINTMENT"))
                .a(mAppointment);
        // This is set after super.readIntentExtras, so this colour replaces any theme colour set
        // there.
        themeColor = getAppResources().getColor(R.color.sf_red);
    }

    /**
     * Left empty so tapping the restaurant info does nothing.
     */
    @Override
    protected void setupRestInfoClick() {}
}
