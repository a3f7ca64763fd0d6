/*
 * Binds ProductDetailActivity's recycler view, more card and two action buttons from an inflated
 * layout, each one required and cast to its field type. unbind clears the activity reference and
 * those fields, and a second call throws.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class ProductDetailActivity_ViewBinding implements Unbinder {
  private ProductDetailActivity target;

  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target, View source) {
    this.target = target;

    // A missing id or a different view type makes the lookup throw, and the quoted field name
    // appears in its message.
    target.rootRecyclerView = Utils.findRequiredViewAsType(source, R.id.root_recyclerView, "field 'rootRecyclerView'", RecyclerView.class);
    target.moreLayout = Utils.findRequiredViewAsType(source, R.id.more_layout, "field 'moreLayout'", CardView.class);
    target.addToCartBtn = Utils.findRequiredViewAsType(source, R.id.add_to_cart_btn, "field 'addToCartBtn'", ActionButton.class);
    target.purchaseNowBtn = Utils.findRequiredViewAsType(source, R.id.purchase_now_btn, "field 'purchaseNowBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDetailActivity target = this.target;
    // A null target means this binding was already cleared, so repeated unbinds fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the view fields keeps the activity from holding on to views after teardown.
    target.rootRecyclerView = null;
    target.moreLayout = null;
    target.addToCartBtn = null;
    target.purchaseNowBtn = null;
  }
}
