/*
 * Finds the item list, the action button, the bottom layout and the root card in the order-item
 * screen and stores them in the activity's fields, then sets those fields back to null on unbind.
 * Each lookup is required, so a missing view fails with the field's name in the message.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class ProductOrderItemActivity_ViewBinding implements Unbinder {
  private ProductOrderItemActivity target;

  /**
   * Runs when ButterKnife.bind is called in initViews, after setContentView, so all four views
   * must already be in the layout.
   */
  @UiThread
  public ProductOrderItemActivity_ViewBinding(ProductOrderItemActivity target, View source) {
    this.target = target;

    target.productOrderItemRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_order_item_recycler_view, "field 'productOrderItemRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductOrderItemActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are cleared, calling showItems or setActionEnabled would dereference a
    // null button.
    target.productOrderItemRecyclerView = null;
    target.actionBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
  }
}
