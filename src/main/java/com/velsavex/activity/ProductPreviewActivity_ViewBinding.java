/*
 * Binds nine views of a preview screen into fields of ProductPreviewActivity, among them a card
 * root, price texts, a clear text, and coupon and action buttons; unbind sets them back to null.
 * The lookup and release steps follow the same pattern as the other preview binding: each id must
 * exist in source with the stated class, and unbind may run once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class ProductPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is what makes a second unbind throw.
   */
  private ProductPreviewActivity target;

  @UiThread
  public ProductPreviewActivity_ViewBinding(ProductPreviewActivity target, View source) {
    this.target = target;

    target.productPreviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_preview_recycler_view, "field 'productPreviewRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    // The root is a CardView and the price layout a ConstraintLayout, so the layout must use those
    // classes or a subclass for these ids.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
    target.totalPriceTv = Utils.findRequiredViewAsType(source, R.id.total_price_tv, "field 'totalPriceTv'", TextView.class);
    target.totalPriceLayout = Utils.findRequiredViewAsType(source, R.id.total_price_layout, "field 'totalPriceLayout'", ConstraintLayout.class);
    target.chargePriceTv = Utils.findRequiredViewAsType(source, R.id.charge_price_tv, "field 'chargePriceTv'", TextView.class);
    target.clearTv = Utils.findRequiredViewAsType(source, R.id.clear_tv, "field 'clearTv'", TextView.class);
    target.couponBtn = Utils.findRequiredViewAsType(source, R.id.coupon_btn, "field 'couponBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the nine fields bound above is cleared, matching the constructor's list one for one.
    target.productPreviewRecyclerView = null;
    target.actionBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
    target.totalPriceTv = null;
    target.totalPriceLayout = null;
    target.chargePriceTv = null;
    target.clearTv = null;
    target.couponBtn = null;
  }
}
