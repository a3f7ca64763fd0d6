/*
 * Handles the first tap on a ticket confirmation row in tutorial mode. It drops the bordered
 * background, hides the never-show checkbox and size description, and detaches itself so later
 * taps on the container do nothing. Only then are the retain and give-up buttons armed. They
 * receive this object, from which RetainClickListener and GiveUpClickListener read the activity
 * and refId.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsavex.view.SafeClickListener;

class TicketConfirmListener extends SafeClickListener {
        final LinearLayout buttonContainer;
        final ActionListActivity activity;
        final TextView sizeDescriptionTv;
        final TextView retainButton;
        final String refId;
        final TextView giveUpButton;

        TicketConfirmListener(ActionListActivity activity, LinearLayout buttonContainer, TextView sizeDescriptionTv, TextView retainButton, String refId, TextView giveUpButton) {
            this.activity = activity;
            this.buttonContainer = buttonContainer;
            this.sizeDescriptionTv = sizeDescriptionTv;
            this.retainButton = retainButton;
            this.refId = refId;
            this.giveUpButton = giveUpButton;
        }

        @Override
        public void onSafeClick(View view) {
            buttonContainer.setBackground(null);
            activity.neverShowTutorialCheckbox.setVisibility(View.GONE);
            sizeDescriptionTv.setVisibility(View.GONE);
            buttonContainer.setOnClickListener(null);

            retainButton.setOnClickListener(new RetainClickListener(this));
            giveUpButton.setOnClickListener(new GiveUpClickListener(this));
        }
    }
