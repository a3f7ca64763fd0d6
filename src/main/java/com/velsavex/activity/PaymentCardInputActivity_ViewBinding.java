/*
 * Looks up the eleven view fields of PaymentCardInputActivity by id in a source view, assigns them
 * to the activity, and sets them back to null on unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.stripe.android.view.CardInputWidget;

public class PaymentCardInputActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards marks the binding as cleared.
   */
  private PaymentCardInputActivity target;

  @UiThread
  public PaymentCardInputActivity_ViewBinding(PaymentCardInputActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or the view has a different type, and the quoted
    // field name shows up in the error message.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.cardInput = Utils.findRequiredViewAsType(source, R.id.card_input, "field 'cardInput'", CardInputWidget.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
    target.saveCardCheckbox = Utils.findRequiredViewAsType(source, R.id.save_card_checkbox, "field 'saveCardCheckbox'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentCardInputActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field is null, so the activity must not touch its views.
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.titleTv = null;
    target.headerLayout = null;
    target.cardInput = null;
    target.nextBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
    target.saveCardCheckbox = null;
  }
}
