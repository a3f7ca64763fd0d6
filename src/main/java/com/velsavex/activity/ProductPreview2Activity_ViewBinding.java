/*
 * Connects a preview screen's views to fields of ProductPreview2Activity and later disconnects
 * them. The constructor looks up each view by its resource id in the given root view, checks its
 * class and stores it in the matching activity field. unbind sets the same fields back to null.
 * The instance keeps the activity in target between the two calls, and a null target marks the
 * binding as already cleared, so unbind can succeed only once. Code in the activity can rely on
 * these fields only after the constructor returns and before unbind runs.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;
import com.velsavex.view.OptionField;
import com.velsavex.view.TriangleImageView;
import com.mikepenz.iconics.view.IconicsImageView;

public class ProductPreview2Activity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is the signal that the views have
   * already been released.
   */
  private ProductPreview2Activity target;

  /**
   * Must run on the UI thread, and source must be the inflated root that holds every id below. The
   * lookups run in order, so if one throws, the fields assigned before it stay set and the later
   * ones are left as they were.
   */
  @UiThread
  public ProductPreview2Activity_ViewBinding(ProductPreview2Activity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws IllegalStateException when the id is absent from source
    // or the view is not of the given class. The quoted field text only feeds that error message,
    // so it should name this same field.
    target.productPreviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.product_preview_recycler_view, "field 'productPreviewRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.triangleBottom = Utils.findRequiredViewAsType(source, R.id.triangle_bottom, "field 'triangleBottom'", TriangleImageView.class);
    target.promotionCodeOptionField = Utils.findRequiredViewAsType(source, R.id.promotion_code_option_field, "field 'promotionCodeOptionField'", OptionField.class);
    target.promotionCodeTv = Utils.findRequiredViewAsType(source, R.id.promotion_code_tv, "field 'promotionCodeTv'", TextView.class);
    target.promotionCodeLayout = Utils.findRequiredViewAsType(source, R.id.promotion_code_layout, "field 'promotionCodeLayout'", LinearLayout.class);
    target.deliveryMethodOptionField = Utils.findRequiredViewAsType(source, R.id.delivery_method_option_field, "field 'deliveryMethodOptionField'", OptionField.class);
    // Pick-up, shipping, freight collect and locker each get a check icon, a label and a row
    // layout here; their detail texts are bound separately further down.
    target.pickUpCheckIv = Utils.findRequiredViewAsType(source, R.id.pick_up_check_iv, "field 'pickUpCheckIv'", IconicsImageView.class);
    target.pickUpTv = Utils.findRequiredViewAsType(source, R.id.pick_up_tv, "field 'pickUpTv'", TextView.class);
    target.pickUpOptionLayout = Utils.findRequiredViewAsType(source, R.id.pick_up_option_layout, "field 'pickUpOptionLayout'", LinearLayout.class);
    target.shippingCheckIv = Utils.findRequiredViewAsType(source, R.id.shipping_check_iv, "field 'shippingCheckIv'", IconicsImageView.class);
    target.shippingTv = Utils.findRequiredViewAsType(source, R.id.shipping_tv, "field 'shippingTv'", TextView.class);
    target.shippingOptionLayout = Utils.findRequiredViewAsType(source, R.id.shipping_option_layout, "field 'shippingOptionLayout'", LinearLayout.class);
    target.freightCollectCheckIv = Utils.findRequiredViewAsType(source, R.id.freight_collect_check_iv, "field 'freightCollectCheckIv'", IconicsImageView.class);
    target.freightCollectTv = Utils.findRequiredViewAsType(source, R.id.freight_collect_tv, "field 'freightCollectTv'", TextView.class);
    target.freightCollectLayout = Utils.findRequiredViewAsType(source, R.id.freight_collect_layout, "field 'freightCollectLayout'", LinearLayout.class);
    target.lockerCheckIv = Utils.findRequiredViewAsType(source, R.id.locker_check_iv, "field 'lockerCheckIv'", IconicsImageView.class);
    target.lockerTv = Utils.findRequiredViewAsType(source, R.id.locker_tv, "field 'lockerTv'", TextView.class);
    target.lockerOptionLayout = Utils.findRequiredViewAsType(source, R.id.locker_option_layout, "field 'lockerOptionLayout'", LinearLayout.class);
    target.deliveryOptionLayout = Utils.findRequiredViewAsType(source, R.id.delivery_option_layout, "field 'deliveryOptionLayout'", LinearLayout.class);
    target.deliveryMethodLayout = Utils.findRequiredViewAsType(source, R.id.delivery_method_layout, "field 'deliveryMethodLayout'", LinearLayout.class);
    target.paymentMethodOptionField = Utils.findRequiredViewAsType(source, R.id.payment_method_option_field, "field 'paymentMethodOptionField'", OptionField.class);
    target.paymentMethodTv = Utils.findRequiredViewAsType(source, R.id.payment_method_tv, "field 'paymentMethodTv'", TextView.class);
    target.paymentMethodLayout = Utils.findRequiredViewAsType(source, R.id.payment_method_layout, "field 'paymentMethodLayout'", LinearLayout.class);
    target.infoOptionField = Utils.findRequiredViewAsType(source, R.id.info_option_field, "field 'infoOptionField'", OptionField.class);
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'infoLayout'", LinearLayout.class);
    // The body is bound as a ScrollView, so the view with this id must be a ScrollView or a
    // subclass, and the activity field must accept that type.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'bodyLayout'", ScrollView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.pickUpDetailTv = Utils.findRequiredViewAsType(source, R.id.pick_up_detail_tv, "field 'pickUpDetailTv'", TextView.class);
    target.shippingDetailTv = Utils.findRequiredViewAsType(source, R.id.shipping_detail_tv, "field 'shippingDetailTv'", TextView.class);
    target.lockerDetailTv = Utils.findRequiredViewAsType(source, R.id.locker_detail_tv, "field 'lockerDetailTv'", TextView.class);
    target.freightCollectDetailTv = Utils.findRequiredViewAsType(source, R.id.freight_collect_detail_tv, "field 'freightCollectDetailTv'", TextView.class);
    // The class is written out in full because the simple name RecyclerView already means the
    // androidx class imported above. The view in the layout must be a
    // com.velsavex.view.RecyclerView, or this lookup fails its type check.
    target.paymentPromotionTagRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_promotion_tag_recycler_view, "field 'paymentPromotionTagRecyclerView'", com.velsavex.view.RecyclerView.class);
    // Four FormColumn views for name, country code, phone and email close the bindings; as with
    // every lookup above, all four ids must exist in the layout.
    target.nameFormColumn = Utils.findRequiredViewAsType(source, R.id.name_form_column, "field 'nameFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = Utils.findRequiredViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findRequiredViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.emailFormColumn = Utils.findRequiredViewAsType(source, R.id.email_form_column, "field 'emailFormColumn'", FormColumn.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The activity is read into a local and this.target is cleared before the fields, so a second
    // call finds null and throws rather than clearing an already released activity again.
    ProductPreview2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here in the same order. After this, code in
    // the activity that reads one of them gets null, and any field added to the constructor needs
    // a matching line here.
    target.productPreviewRecyclerView = null;
    target.actionBtn = null;
    target.triangleBottom = null;
    target.promotionCodeOptionField = null;
    target.promotionCodeTv = null;
    target.promotionCodeLayout = null;
    target.deliveryMethodOptionField = null;
    target.pickUpCheckIv = null;
    target.pickUpTv = null;
    target.pickUpOptionLayout = null;
    target.shippingCheckIv = null;
    target.shippingTv = null;
    target.shippingOptionLayout = null;
    target.freightCollectCheckIv = null;
    target.freightCollectTv = null;
    target.freightCollectLayout = null;
    target.lockerCheckIv = null;
    target.lockerTv = null;
    target.lockerOptionLayout = null;
    target.deliveryOptionLayout = null;
    target.deliveryMethodLayout = null;
    target.paymentMethodOptionField = null;
    target.paymentMethodTv = null;
    target.paymentMethodLayout = null;
    target.infoOptionField = null;
    target.infoLayout = null;
    target.bodyLayout = null;
    target.bottomLayout = null;
    target.pickUpDetailTv = null;
    target.shippingDetailTv = null;
    target.lockerDetailTv = null;
    target.freightCollectDetailTv = null;
    target.paymentPromotionTagRecyclerView = null;
    target.nameFormColumn = null;
    target.countryCodeFormColumn = null;
    target.phoneFormColumn = null;
    target.emailFormColumn = null;
  }
}
