package com.velsavex.fragment;

import android.content.DialogInterface;

/**
 * Dialog callback. Any button press deletes the ticket for the DTO held by the wrapped listener.
 */
class BanquetConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteTicketClickListener listener;

    BanquetConfirmDeleteListener(DeleteTicketClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.fragment.deleteBanquet(listener.dto.getId());
    }
}
