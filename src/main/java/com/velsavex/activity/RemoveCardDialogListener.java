/*
 * Runs the removal once the user answers the remove dialog. It clears the selection at the stored
 * row, refreshes the list, and asks the activity to send the payment code with the removed card's
 * id.
 */
package com.velsavex.activity;

import android.content.DialogInterface;

class RemoveCardDialogListener implements DialogInterface.OnClickListener {
    final RemoveCardClickListener clickListener;

    RemoveCardDialogListener(RemoveCardClickListener removeCardClickListener){
        this.clickListener = removeCardClickListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.clickListener.adapter.removeSelection(clickListener.position);
        this.clickListener.adapter.notifyDataSetChanged();
        // Inside registerPaymentCode, a null payment code or card id means nothing is sent to the
        // server.
        this.clickListener.activity.registerPaymentCode(clickListener.activity.mPaymentCode, clickListener.method.id);
    }
}
