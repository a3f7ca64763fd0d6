/*
 * Connects the views of the card list layout to the matching fields of PaymentCardListActivity,
 * and clears those fields again. The constructor looks up each view by id and casts it to the
 * field's type. Butter Knife's findRequiredViewAsType throws if a view is missing or has the wrong
 * type, and the string argument names the field in that error. unbind first clears the stored
 * activity, then sets every view field to null. A second call to unbind throws, because the stored
 * activity is already gone.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.RecyclerView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class PaymentCardListActivity_ViewBinding implements Unbinder {
  private PaymentCardListActivity target;

  @UiThread
  public PaymentCardListActivity_ViewBinding(PaymentCardListActivity target, View source) {
    this.target = target;

    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.cardListRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_list_recycler_view, "field 'cardListRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.payWithOtherCardBtn = Utils.findRequiredViewAsType(source, R.id.pay_with_other_card_btn, "field 'payWithOtherCardBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentCardListActivity target = this.target;
    // This check makes sure the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.titleTv = null;
    target.headerLayout = null;
    target.cardListRecyclerView = null;
    target.actionBtn = null;
    target.payWithOtherCardBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
  }
}
