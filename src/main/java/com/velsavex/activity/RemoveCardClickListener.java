/*
 * Handles a tap on a card's remove icon by asking the user to confirm in the activity's
 * confirmation dialog. It keeps the activity, the adapter, the row position and the card from the
 * bind, and RemoveCardDialogListener reads those when the user confirms.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.R;
import com.velsavex.model.stripe.PaymentMethod;
import com.velsavex.view.SafeClickListener;

import eu.davidea.flexibleadapter.FlexibleAdapter;

class RemoveCardClickListener extends SafeClickListener {
    final PaymentCardListActivity activity;
    final FlexibleAdapter adapter;
    /**
     * This position is the one from the bind that created the listener. It can be out of date if
     * the list changed after that bind.
     */
    final int position;
    final PaymentMethod method;

    RemoveCardClickListener(PaymentCardListActivity paymentCardListActivity, FlexibleAdapter flexibleAdapter, int i, PaymentMethod paymentMethod) {
        this.activity = paymentCardListActivity;
        this.adapter = flexibleAdapter;
        this.position = i;
        this.method = paymentMethod;
    }

    @Override
    public void onSafeClick(View view) {
        this.activity.confirmDialog.show(activity.getContext(), this.activity.getString(R.string.msg_remove_card), new RemoveCardDialogListener(this));
    }
}
