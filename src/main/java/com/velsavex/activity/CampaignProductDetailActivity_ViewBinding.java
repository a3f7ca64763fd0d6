/*
 * Looks up each required view by id under the given root, casts it to the field's type and assigns
 * it to the activity's field. unbind later clears every one of those fields. The quoted field
 * names appear in the error that is raised when a view is missing or of the wrong type.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsButton;
import com.stx.xhb.androidx.XBanner;

public class CampaignProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private CampaignProductDetailActivity target;

  @UiThread
  public CampaignProductDetailActivity_ViewBinding(CampaignProductDetailActivity target,
      View source) {
    this.target = target;

    // Every lookup is required, so the layout must contain all twelve ids before the activity can
    // use any of these fields.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.productImageBanner = Utils.findRequiredViewAsType(source, R.id.product_image_banner, "field 'productImageBanner'", XBanner.class);
    target.productPriceTv = Utils.findRequiredViewAsType(source, R.id.product_price_tv, "field 'productPriceTv'", TextView.class);
    target.productNameTv = Utils.findRequiredViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    target.productRedemptionTv = Utils.findRequiredViewAsType(source, R.id.product_redemption_tv, "field 'productRedemptionTv'", TextView.class);
    target.productDescriptionTv = Utils.findRequiredViewAsType(source, R.id.product_description_tv, "field 'productDescriptionTv'", TextView.class);
    target.tncBtn = Utils.findRequiredViewAsType(source, R.id.tnc_btn, "field 'tncBtn'", IconicsButton.class);
    target.tncTv = Utils.findRequiredViewAsType(source, R.id.tnc_tv, "field 'tncTv'", com.velsavex.view.TextView.class);
    target.tncLayout = Utils.findRequiredViewAsType(source, R.id.tnc_layout, "field 'tncLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.purchaseTimeCountdownTv = Utils.findRequiredViewAsType(source, R.id.purchase_time_countdown_tv, "field 'purchaseTimeCountdownTv'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CampaignProductDetailActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so a repeated call fails fast at the
    // check above.
    this.target = null;

    // After this, any code in the activity that touches these views sees null.
    target.rootLayout = null;
    target.productImageBanner = null;
    target.productPriceTv = null;
    target.productNameTv = null;
    target.productRedemptionTv = null;
    target.productDescriptionTv = null;
    target.tncBtn = null;
    target.tncTv = null;
    target.tncLayout = null;
    target.actionBtn = null;
    target.purchaseTimeCountdownTv = null;
    target.scrollView = null;
  }
}
