/*
 * Connects the takeaway order activity's view fields to its layout and later disconnects them. The
 * constructor finds twenty required views in the given root view by resource id, casts all but one
 * to their field types and stores them on the activity. The fields cover the order preview list,
 * coupon and action buttons, the total price, the header areas and a group of delivery views.
 * unbind sets the same twenty fields back to null and can succeed only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.mikepenz.iconics.view.IconicsImageView;

public class TakeawayOrderActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value marks the binding as already cleared.
   */
  private TakeawayOrderActivity target;

  @UiThread
  public TakeawayOrderActivity_ViewBinding(TakeawayOrderActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is not under source or the view has a
    // different type, so the layout must contain every one of these views.
    target.takeawayOrderPreviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.takeaway_order_preview_recycler_view, "field 'takeawayOrderPreviewRecyclerView'", RecyclerView.class);
    target.couponBtn = Utils.findRequiredViewAsType(source, R.id.coupon_btn, "field 'couponBtn'", ActionButton.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.takeawayOrderTotalPriceTv = Utils.findRequiredViewAsType(source, R.id.takeaway_order_total_price_tv, "field 'takeawayOrderTotalPriceTv'", TextView.class);
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", RelativeLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    // The divider is kept as a plain View, so this lookup checks only that the id exists and does
    // no cast.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.deliveryOptionLayout = Utils.findRequiredViewAsType(source, R.id.delivery_option_layout, "field 'deliveryOptionLayout'", ConstraintLayout.class);
    target.deliveryChargeTv = Utils.findRequiredViewAsType(source, R.id.delivery_charge_tv, "field 'deliveryChargeTv'", TextView.class);
    target.deliveryProviderTv = Utils.findRequiredViewAsType(source, R.id.delivery_provider_tv, "field 'deliveryProviderTv'", TextView.class);
    // Here the field name and resource id differ: deliveryCheckIcon is bound to delivery_check_iv.
    // Renaming either one means changing this line.
    target.deliveryCheckIcon = Utils.findRequiredViewAsType(source, R.id.delivery_check_iv, "field 'deliveryCheckIcon'", IconicsImageView.class);
    target.deliveryIconIv = Utils.findRequiredViewAsType(source, R.id.delivery_icon_iv, "field 'deliveryIconIv'", IconicsImageView.class);
    target.deliveryAddAddressBtn = Utils.findRequiredViewAsType(source, R.id.delivery_add_address_btn, "field 'deliveryAddAddressBtn'", ActionButton.class);
    target.deliveryDescriptionTv = Utils.findRequiredViewAsType(source, R.id.delivery_description_tv, "field 'deliveryDescriptionTv'", TextView.class);
    // These delivery fill fields use ids without the fill prefix, such as delivery_option_field,
    // delivery_address_tv, modify_address_btn and delivery_time_tv, so each field is found by its
    // id here and not by its own name.
    target.deliveryFillOptionLayout = Utils.findRequiredViewAsType(source, R.id.delivery_fill_option_layout, "field 'deliveryFillOptionLayout'", LinearLayout.class);
    target.deliveryFillOptionField = Utils.findRequiredViewAsType(source, R.id.delivery_option_field, "field 'deliveryFillOptionField'", OptionField.class);
    target.deliveryFillAddressTv = Utils.findRequiredViewAsType(source, R.id.delivery_address_tv, "field 'deliveryFillAddressTv'", TextView.class);
    target.deliveryFillModifyAddressBtn = Utils.findRequiredViewAsType(source, R.id.modify_address_btn, "field 'deliveryFillModifyAddressBtn'", ActionButton.class);
    target.deliveryFillTimeTv = Utils.findRequiredViewAsType(source, R.id.delivery_time_tv, "field 'deliveryFillTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind call fails at the
    // check above.
    this.target = null;

    // Every field set in the constructor is cleared here; a field added to one list must also be
    // added to the other.
    target.takeawayOrderPreviewRecyclerView = null;
    target.couponBtn = null;
    target.actionBtn = null;
    target.takeawayOrderTotalPriceTv = null;
    target.restInfoHeaderLayout = null;
    target.titleLayout = null;
    target.headerLayout = null;
    target.divider = null;
    target.deliveryOptionLayout = null;
    target.deliveryChargeTv = null;
    target.deliveryProviderTv = null;
    target.deliveryCheckIcon = null;
    target.deliveryIconIv = null;
    target.deliveryAddAddressBtn = null;
    target.deliveryDescriptionTv = null;
    target.deliveryFillOptionLayout = null;
    target.deliveryFillOptionField = null;
    target.deliveryFillAddressTv = null;
    target.deliveryFillModifyAddressBtn = null;
    target.deliveryFillTimeTv = null;
  }
}
