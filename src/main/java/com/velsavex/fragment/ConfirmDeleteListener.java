/*
 * Confirm-dialog callback that ignores which button fired and asks the fragment held by its
 * DeleteClickListener to cancel that listener's appointment.
 */
package com.velsavex.fragment;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteClickListener deleteListener;

    ConfirmDeleteListener(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        deleteListener.fragment.cancelAppointment(deleteListener.dto);
    }
}
