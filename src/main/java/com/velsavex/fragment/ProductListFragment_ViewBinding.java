/*
 * Finds the three views the fragment needs in the inflated layout and assigns them to its
 * package-private fields, then clears them on unbind. Each lookup is required: a missing id or a
 * view of the wrong type fails with the field name in the message.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class ProductListFragment_ViewBinding implements Unbinder {
  private ProductListFragment target;

  @UiThread
  public ProductListFragment_ViewBinding(ProductListFragment target, View source) {
    this.target = target;

    target.productListRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_list_recycler_view, "field 'productListRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    ProductListFragment target = this.target;
    // unbind works only once; a second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these nulled, the fragment's callbacks that check swipeRefreshLayout and
    // emptyListLayout for null skip their view work.
    target.productListRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
  }
}
