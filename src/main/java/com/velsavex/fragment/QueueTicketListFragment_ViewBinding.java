/*
 * Connects QueueTicketListFragment's recycler and swipe-refresh fields to views in its inflated
 * layout and clears them on unbind. It looks up the same two ids as the product list binding. The
 * parent binding runs first on construction and last on unbind, and a second unbind throws because
 * target is already null.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class QueueTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private QueueTicketListFragment target;

  @UiThread
  public QueueTicketListFragment_ViewBinding(QueueTicketListFragment target, View view) {
    super(target, view);

    this.target = target;

    // Utils.findRequiredViewAsType throws if either id is absent or has the wrong type, so binding
    // fails early instead of leaving a null field.
    target.queueListRecyclerView = Utils.findRequiredViewAsType(view, R.id.ticket_recycler_view, "field 'queueListRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QueueTicketListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target here is what makes a repeated unbind throw.
    this.target = null;

    target.queueListRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
