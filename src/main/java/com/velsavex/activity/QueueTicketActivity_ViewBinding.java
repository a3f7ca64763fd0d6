/*
 * Looks up the queue ticket views in a layout and stores them in QueueTicketActivity's fields, on
 * top of the views its parent binding handles. The constructor lets the parent bind its views
 * first, then binds its own. unbind clears its own fields, then calls the parent's unbind, and may
 * run only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.QueueLiveViewBatch;

public class QueueTicketActivity_ViewBinding extends NewTicketActivity_ViewBinding {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private QueueTicketActivity target;

  @UiThread
  public QueueTicketActivity_ViewBinding(QueueTicketActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is optional: if the layout has no view with that id the field stays null, so
    // code using these fields has to allow for null.
    target.queueLiveLayoutBatch = Utils.findOptionalViewAsType(source, R.id.queue_live_layout_batch, "field 'queueLiveLayoutBatch'", QueueLiveViewBatch.class);
    target.ticketCongratulationTv = Utils.findOptionalViewAsType(source, R.id.ticket_congratulation_tv, "field 'ticketCongratulationTv'", TextView.class);
    target.summaryLayout = Utils.findOptionalViewAsType(source, R.id.summary_layout, "field 'summaryLayout'", CardView.class);
    target.summaryLabelTv = Utils.findOptionalViewAsType(source, R.id.summary_label_tv, "field 'summaryLabelTv'", TextView.class);
    target.summaryQueueLiveLayout = Utils.findOptionalViewAsType(source, R.id.summary_queue_live_layout, "field 'summaryQueueLiveLayout'", QueueLiveView.class);
    target.summaryQueueLiveLayoutBatch = Utils.findOptionalViewAsType(source, R.id.summary_queue_live_layout_batch, "field 'summaryQueueLiveLayoutBatch'", QueueLiveViewBatch.class);
    target.summaryRestNameTv = Utils.findOptionalViewAsType(source, R.id.summary_rest_name_tv, "field 'summaryRestNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    QueueTicketActivity target = this.target;
    // A second unbind call fails here rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.queueLiveLayoutBatch = null;
    target.ticketCongratulationTv = null;
    target.summaryLayout = null;
    target.summaryLabelTv = null;
    target.summaryQueueLiveLayout = null;
    target.summaryQueueLiveLayoutBatch = null;
    target.summaryRestNameTv = null;

    // The parent's fields are cleared last, after this class's own.
    super.unbind();
  }
}
