/*
 * Extends the landing fragment's binding with two cart views. The parent constructor binds the
 * inherited fields first. Then the cart button and layout are looked up as optional views, so a
 * layout without them leaves both fields null. unbind clears these two fields before handing over
 * to the parent's unbind.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class ProductLandingFragment_ViewBinding extends LandingFragment_ViewBinding {
  /**
   * Kept apart from the parent's own target field so each level can detect its own double unbind.
   */
  private ProductLandingFragment target28;

  @UiThread
  public ProductLandingFragment_ViewBinding(ProductLandingFragment target, View source) {
    super(target, source);

    this.target28 = target;

    // findOptionalViewAsType returns null instead of failing when the id is absent, which is why
    // the fragment null-checks these fields.
    target.shopCartBtn = Utils.findOptionalViewAsType(source, R.id.shop_cart_btn, "field 'shopCartBtn'", ActionButton.class);
    target.shopCartLayout = Utils.findOptionalViewAsType(source, R.id.shop_cart_layout, "field 'shopCartLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductLandingFragment target = this.target28;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target28 = null;

    target.shopCartBtn = null;
    target.shopCartLayout = null;

    // The parent's unbind runs last, so the inherited fields are cleared after this class's own
    // fields.
    super.unbind();
  }
}
