/*
 * Second-tap handler that TicketConfirmListener installs on the retain button; it sends "R" for
 * that listener's refId through respondToQueueTicket.
 */
package com.velsavex.activity;

import android.view.View;

import com.velsavex.view.SafeClickListener;

class RetainClickListener extends SafeClickListener {
        final TicketConfirmListener listener;

        RetainClickListener(TicketConfirmListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSafeClick(View view) {
            listener.activity.respondToQueueTicket(listener.refId, "R");
        }
    }
