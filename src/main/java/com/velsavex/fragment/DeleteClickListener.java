/*
 * Per-row delete handler: it keeps the row's fragment and appointment, and on click shows the
 * fragment's confirm dialog with a ConfirmDeleteListener, which reads both fields back to call
 * cancelAppointment.
 */
package com.velsavex.fragment;

import android.view.View;

import com.velsavex.R;
import com.welrorex.share.dto.mobile.MobileAppointmentDto;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Package-private so ConfirmDeleteListener can reach the fragment and the appointment.
     */
    final AppointmentTicketListFragment fragment;
    final MobileAppointmentDto dto;

    DeleteClickListener(AppointmentTicketListFragment fragment, MobileAppointmentDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmDialog.showConfirmDialog(fragment.getContext(), fragment.getString(R.string.takeaway_confirm_delete_message),
                new ConfirmDeleteListener(this));
    }
}
