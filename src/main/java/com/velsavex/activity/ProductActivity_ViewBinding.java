/*
 * Fills the product screen's fragment container and cart button fields from views found by id in a
 * source view. On unbind, it clears both fields and drops the target.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class ProductActivity_ViewBinding implements Unbinder {
  private ProductActivity target;

  @UiThread
  public ProductActivity_ViewBinding(ProductActivity target, View source) {
    this.target = target;

    target.listFragmentLayout = Utils.findRequiredViewAsType(source, R.id.list_fragment_layout, "field 'listFragmentLayout'", FrameLayout.class);
    target.shoppingCartBtn = Utils.findRequiredViewAsType(source, R.id.shopping_cart_btn, "field 'shoppingCartBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductActivity target = this.target;
    // A second unbind throws because the first already cleared the target, so each binding can be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listFragmentLayout = null;
    target.shoppingCartBtn = null;
  }
}
