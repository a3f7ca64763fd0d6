/*
 * Links the list and refresh views in the inflated layout to the fragment's fields after the
 * parent binding has run. unbind clears those fields before handing over to the parent's unbind.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class TakeawayTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private TakeawayTicketListFragment target;

  @UiThread
  public TakeawayTicketListFragment_ViewBinding(TakeawayTicketListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.takeawayTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'takeawayTicketRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TakeawayTicketListFragment target = this.target;
    // Target is cleared right after this check, so any second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.takeawayTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
