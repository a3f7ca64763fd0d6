/*
 * Extends the payment method binding with one more view, the header_rest_info_layout LinearLayout.
 * The parent binds its views first, and on unbind this field is cleared before the parent clears
 * its own.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.velsavex.R;

public class ProductPaymentMethodActivity_ViewBinding extends PaymentMethodActivity_ViewBinding {
  private ProductPaymentMethodActivity target;

  public ProductPaymentMethodActivity_ViewBinding(ProductPaymentMethodActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // Required lookup: the bind fails if this id is absent or not a LinearLayout.
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductPaymentMethodActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerRestInfoLayout = null;

    // super.unbind runs last, clearing the fields the parent constructor bound.
    super.unbind();
  }
}
