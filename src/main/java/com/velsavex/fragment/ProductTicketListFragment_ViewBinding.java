/*
 * Connects ProductTicketListFragment's recycler and swipe-refresh fields to views in its inflated
 * layout and clears them again. The constructor runs the parent binding first and then looks up
 * each view by id. unbind nulls the fields before calling the parent's unbind; a second unbind
 * throws, because target is already null.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class ProductTicketListFragment_ViewBinding extends FcmAwareTicketListFragment_ViewBinding {
  private ProductTicketListFragment target;

  @UiThread
  public ProductTicketListFragment_ViewBinding(ProductTicketListFragment target, View view) {
    super(target, view);

    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing or the view has another type, so
    // the layout must contain both views.
    target.productTicketRecyclerView = Utils.findRequiredViewAsType(view, R.id.ticket_recycler_view, "field 'productTicketRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProductTicketListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any repeated unbind fail at the check above.
    this.target = null;

    target.productTicketRecyclerView = null;
    target.swipeRefreshLayout = null;

    super.unbind();
  }
}
