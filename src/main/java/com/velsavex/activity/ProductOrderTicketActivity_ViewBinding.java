/*
 * Binds the product-specific views of the product order ticket screen on top of the fields the
 * base ticket binding sets. Each lookup is optional, so a view missing from the layout leaves its
 * field null instead of failing. Code that uses these fields must check for null. Unbind clears
 * these fields and then hands over to the base binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.stx.xhb.androidx.XBanner;

public class ProductOrderTicketActivity_ViewBinding extends TicketActivity_ViewBinding {
  private ProductOrderTicketActivity target;

  @UiThread
  public ProductOrderTicketActivity_ViewBinding(ProductOrderTicketActivity target, View source) {
    // The base ticket fields are bound before the product fields below.
    super(target, source);

    this.target = target;

    // An optional lookup returns null when the id is absent, so one binding works for layouts that
    // lack some of these views.
    target.productImageBanner = Utils.findOptionalViewAsType(source, R.id.product_image_banner, "field 'productImageBanner'", XBanner.class);
    target.productNameTv = Utils.findOptionalViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    target.productSubTitleTv = Utils.findOptionalViewAsType(source, R.id.product_sub_title_tv, "field 'productSubTitleTv'", TextView.class);
    target.headerProductLayout = Utils.findOptionalViewAsType(source, R.id.header_product_layout, "field 'headerProductLayout'", ConstraintLayout.class);
    target.viewStub = Utils.findOptionalViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
    target.productCodeTv = Utils.findOptionalViewAsType(source, R.id.product_code_tv, "field 'productCodeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductOrderTicketActivity target = this.target;
    // A second unbind fails here, before the base binding is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImageBanner = null;
    target.productNameTv = null;
    target.productSubTitleTv = null;
    target.headerProductLayout = null;
    target.viewStub = null;
    target.productCodeTv = null;

    // The base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
