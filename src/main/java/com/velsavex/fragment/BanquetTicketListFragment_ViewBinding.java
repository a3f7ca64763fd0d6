/*
 * Binds the banquet ticket list fragment's recycler view and swipe-refresh layout by id after the
 * parent binding has set up the shared ticket-list views. unbind nulls these two fields first and
 * then lets the parent clear its own, and it may run only once.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

/**
 * Banquet ticket list fragment view binding.
 */
public class BanquetTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private BanquetTicketListFragment target;

  @UiThread
  public BanquetTicketListFragment_ViewBinding(BanquetTicketListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.banquetTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'banquetTicketRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BanquetTicketListFragment target = this.target;
    // Calling unbind twice fails here, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banquetTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
