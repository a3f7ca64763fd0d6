/*
 * Finds the order list, the refresh layout and the empty-state layout in the history screen and
 * stores them in the activity's fields, then sets those fields back to null on unbind. The lookups
 * are required ones, so a layout missing any of the three fails with the field's name in the
 * message.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class ProductOrderHistoryActivity_ViewBinding implements Unbinder {
  private ProductOrderHistoryActivity target;

  /**
   * Assigns the activity's fields directly; ButterKnife.bind in initViews triggers this once the
   * content view is set.
   */
  @UiThread
  public ProductOrderHistoryActivity_ViewBinding(ProductOrderHistoryActivity target, View source) {
    this.target = target;

    target.productOrderHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_order_history_recycler_view, "field 'productOrderHistoryRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductOrderHistoryActivity target = this.target;
    // The binding can be cleared only once; a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's null checks on swipeRefreshLayout are what keep posted runnables
    // from touching a removed view.
    target.productOrderHistoryRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
  }
}
