/*
 * Handles a click on a banquet row's delete button. It keeps the fragment and the row's DTO, and
 * on a click asks the fragment's confirm dialog to show the delete message, passing itself to a
 * BanquetConfirmDeleteListener.
 */
package com.velsavex.fragment;

import android.view.View;

import com.velsavex.R;
import com.velsavex.view.SafeClickListener;
import com.welrorex.share.dto.mobile.MobileBanquetDto;

class DeleteTicketClickListener extends SafeClickListener {
    final BanquetTicketListFragment fragment;
    final MobileBanquetDto dto;

    DeleteTicketClickListener(BanquetTicketListFragment fragment,
                              MobileBanquetDto dto) {
        this.fragment = fragment;
        this.dto = dto;
    }

    @Override
    public void onSafeClick(View v) {
        fragment.confirmDialog.showConfirmDialog(fragment.getContext(),
                fragment.getString(R.string.takeaway_confirm_delete_message),
                new BanquetConfirmDeleteListener(this));
    }
}
