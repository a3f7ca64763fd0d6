/*
 * Second-tap handler that TicketConfirmListener installs on the give-up button; it sends "N" for
 * that listener's refId through respondToQueueTicket.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.view.SafeClickListener;

class GiveUpClickListener extends SafeClickListener {
        final TicketConfirmListener listener;

        GiveUpClickListener(TicketConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSafeClick(View view) {
            listener.activity.respondToQueueTicket(listener.refId, "N");
        }
    }
