/*
 * Binds the e-coupon list's recycler view and swipe layout to the fragment's fields after the
 * parent binding fills the empty-state views, and clears them again on unbind.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class EcouponTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private EcouponTicketListFragment target;

  @UiThread
  public EcouponTicketListFragment_ViewBinding(EcouponTicketListFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both views are required: a layout missing either id makes findRequiredViewAsType throw,
    // naming the field in the message.
    target.ecouponTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'ecouponTicketRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    EcouponTicketListFragment target = this.target;
    // A second unbind throws because target was cleared; this class nulls its own fields before
    // super.unbind clears the inherited ones.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ecouponTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
