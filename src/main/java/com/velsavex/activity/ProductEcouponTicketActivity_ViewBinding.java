/*
 * Adds ProductEcouponTicketActivity's own view fields on top of the bindings made by
 * TicketActivity_ViewBinding. The superclass binds its fields first; this class then looks up each
 * of its views as optional, so a layout may leave any of them out. unbind clears these fields and
 * then lets the superclass clear its own.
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

public class ProductEcouponTicketActivity_ViewBinding extends TicketActivity_ViewBinding {
  private ProductEcouponTicketActivity target;

  @UiThread
  public ProductEcouponTicketActivity_ViewBinding(ProductEcouponTicketActivity target, View source) {
    // Parent fields are bound before this class's own lookups.
    super(target, source);

    this.target = target;

    // findOptionalViewAsType returns null for an absent id, so a missing banner or stub leaves its
    // field null without an error.
    target.productImageBanner = Utils.findOptionalViewAsType(source, R.id.product_image_banner, "field 'productImageBanner'", XBanner.class);
    target.productNameTv = Utils.findOptionalViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    target.productSubTitleTv = Utils.findOptionalViewAsType(source, R.id.product_sub_title_tv, "field 'productSubTitleTv'", TextView.class);
    target.headerProductLayout = Utils.findOptionalViewAsType(source, R.id.header_product_layout, "field 'headerProductLayout'", ConstraintLayout.class);
    target.viewStub = Utils.findOptionalViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
    target.qrCodeViewStub = Utils.findOptionalViewAsType(source, R.id.qr_code_view_stub, "field 'qrCodeViewStub'", ViewStub.class);
    target.productCodeTv = Utils.findOptionalViewAsType(source, R.id.product_code_tv, "field 'productCodeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ProductEcouponTicketActivity target = this.target;
    // Checks only this class's own reference; the superclass keeps its own target and makes its
    // own check in super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productImageBanner = null;
    target.productNameTv = null;
    target.productSubTitleTv = null;
    target.headerProductLayout = null;
    target.viewStub = null;
    target.qrCodeViewStub = null;
    target.productCodeTv = null;

    // The superclass runs last, after this class's fields are released.
    super.unbind();
  }
}
