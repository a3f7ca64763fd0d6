package com.velsavex.fragment;

import android.content.DialogInterface;

/**
 * Runs the delete once the user accepts the confirmation dialog; which button was pressed is not
 * checked.
 */
class TakeawayConfirmDeleteListener implements DialogInterface.OnClickListener {
    final TakeawayDeleteClickListener deleteListener;

    TakeawayConfirmDeleteListener(TakeawayDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the ID captured when the row was bound, not whatever the row shows now.
        deleteListener.fragment.deleteTicket(deleteListener.dto.getId());
    }
}
