/*
 * Assigns ReservationTicketListFragment's recycler and swipe-refresh views from the inflated
 * layout after the base binding's views, and clears them on unbind before clearing the base.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class ReservationTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private ReservationTicketListFragment target;

  @UiThread
  public ReservationTicketListFragment_ViewBinding(ReservationTicketListFragment target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup: it throws if the id is missing or the view has another type.
    target.reservationListRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'reservationListRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ReservationTicketListFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reservationListRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
