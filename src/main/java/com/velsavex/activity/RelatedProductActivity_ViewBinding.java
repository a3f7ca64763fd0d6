/*
 * Finds the six views of RelatedProductActivity by id inside the given root view and assigns them
 * to the activity's package-visible fields. findRequiredViewAsType fails when an id is missing or
 * the view has a different type. unbind sets every field back to null and forgets the activity, so
 * a second unbind throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class RelatedProductActivity_ViewBinding implements Unbinder {
  private RelatedProductActivity target;

  @UiThread
  public RelatedProductActivity_ViewBinding(RelatedProductActivity target, View source) {
    // The activity is kept only so that unbind can clear the same fields later.
    this.target = target;

    target.productListRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_list_recycler_view, "field 'productListRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.shoppingCartBtn = Utils.findRequiredViewAsType(source, R.id.shopping_cart_btn, "field 'shoppingCartBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedProductActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of clearing fields
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's view fields are null, which is why its delayed refresh
    // callbacks check swipeRefreshLayout for null.
    target.productListRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListTv = null;
    target.emptyListLayout = null;
    target.rootLayout = null;
    target.shoppingCartBtn = null;
  }
}
