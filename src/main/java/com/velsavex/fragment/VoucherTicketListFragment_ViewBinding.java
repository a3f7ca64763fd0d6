/*
 * Connects the fragment's recycler view and swipe refresh fields to views in its inflated layout,
 * after the parent binding has done its own part. unbind clears those fields before handing off to
 * the parent's unbind.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class VoucherTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private VoucherTicketListFragment fragment;

  @UiThread
  public VoucherTicketListFragment_ViewBinding(VoucherTicketListFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    // Required lookups fail if either id is missing from the layout or has another view type.
    fragment.voucherTicketRecyclerView = Utils.findRequiredViewAsType(source, R.id.ticket_recycler_view, "field 'voucherTicketRecyclerView'", RecyclerView.class);
    fragment.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VoucherTicketListFragment target = this.fragment;
    // A second unbind finds the fragment already nulled and throws.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.voucherTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
