package com.velsavex.fragment;

import android.view.View;

import com.velsavex.R;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

/**
 * Holds the fragment and the row's ticket so the confirmation can delete that ticket.
 */
class TakeawayDeleteClickListener implements View.OnClickListener {
    final TakeawayTicketListFragment fragment;
    final MobileTakeawayDto dto;

    TakeawayDeleteClickListener(TakeawayTicketListFragment fragment, MobileTakeawayDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onClick(View v) {
        // Only asks for confirmation; the request is sent from ConfirmDeleteListener.
        fragment.confirmDialog.showConfirmDialog(fragment.getContext(), fragment.getString(R.string.takeaway_confirm_delete_message), new TakeawayConfirmDeleteListener(this));
    }
}
