/*
 * Connects ProductOrderActivity's view fields to the views with matching ids inside the given
 * source view, and unbind later sets every one of those fields back to null. The source must
 * already hold the order layout, and unbind may be called only once per instance.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;

public class ProductOrderActivity_ViewBinding implements Unbinder {
  private ProductOrderActivity target;

  @UiThread
  public ProductOrderActivity_ViewBinding(ProductOrderActivity target, View source) {
    // The target is kept so unbind can reach the same activity, and it also marks whether the
    // bindings are still live.
    this.target = target;

    // Each lookup throws if the id is absent from the source or the view is not of the requested
    // class, quoting the field name in the error; a layout missing any of these fifteen ids fails
    // here rather than later in populateViews.
    target.orderStatusOptionField = Utils.findRequiredViewAsType(source, R.id.order_status_option_field, "field 'orderStatusOptionField'", OptionField.class);
    target.orderCreatedDateOptionField = Utils.findRequiredViewAsType(source, R.id.order_created_date_option_field, "field 'orderCreatedDateOptionField'", OptionField.class);
    target.orderRefNumberOptionField = Utils.findRequiredViewAsType(source, R.id.order_ref_number_option_field, "field 'orderRefNumberOptionField'", OptionField.class);
    target.orderDeliveryAddressOptionField = Utils.findRequiredViewAsType(source, R.id.order_delivery_address_option_field, "field 'orderDeliveryAddressOptionField'", OptionField.class);
    target.orderPaymentMethodOptionField = Utils.findRequiredViewAsType(source, R.id.order_payment_method_option_field, "field 'orderPaymentMethodOptionField'", OptionField.class);
    target.orderDeliveryPriceOptionField = Utils.findRequiredViewAsType(source, R.id.order_delivery_price_option_field, "field 'orderDeliveryPriceOptionField'", OptionField.class);
    target.orderTimeRemainingOptionField = Utils.findRequiredViewAsType(source, R.id.order_time_remaining_option_field, "field 'orderTimeRemainingOptionField'", OptionField.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.itemListLayout = Utils.findRequiredViewAsType(source, R.id.item_list_layout, "field 'itemListLayout'", TableLayout.class);
    target.rewardIconIv = Utils.findRequiredViewAsType(source, R.id.reward_icon_iv, "field 'rewardIconIv'", ImageView.class);
    target.rewardMessageTv = Utils.findRequiredViewAsType(source, R.id.reward_message_tv, "field 'rewardMessageTv'", TextView.class);
    target.knowMoreTv = Utils.findRequiredViewAsType(source, R.id.know_more_tv, "field 'knowMoreTv'", TextView.class);
    target.rewardLayout = Utils.findRequiredViewAsType(source, R.id.reward_layout, "field 'rewardLayout'", ConstraintLayout.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductOrderActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields lets the activity be released and makes any
    // later unbind detectable as repeated.
    this.target = null;

    target.orderStatusOptionField = null;
    target.orderCreatedDateOptionField = null;
    target.orderRefNumberOptionField = null;
    target.orderDeliveryAddressOptionField = null;
    target.orderPaymentMethodOptionField = null;
    target.orderDeliveryPriceOptionField = null;
    target.orderTimeRemainingOptionField = null;
    target.actionBtn = null;
    target.itemListLayout = null;
    target.rewardIconIv = null;
    target.rewardMessageTv = null;
    target.knowMoreTv = null;
    target.rewardLayout = null;
    target.footerLayout = null;
    target.rootLayout = null;
  }
}
