/*
 * Binds the views of an inflated layout to the fields of an OtherFragment, then clears them again.
 * The constructor looks up each view by resource id and stores it in the matching fragment field.
 * unbind sets those same fields back to null and drops the fragment reference. A binding is
 * therefore used once: build it on a view, then unbind it once.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.OptionField;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class OtherFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value here means the bindings have already been
   * cleared.
   */
  private OtherFragment target;

  @UiThread
  public OtherFragment_ViewBinding(OtherFragment target, View source) {
    this.target = target;

    // findRequiredView fails at bind time when the layout has no view with this id. The quoted
    // field name goes into that error so the missing view can be traced.
    target.view = Utils.findRequiredView(source, R.id.header_layout, "field 'view'");
    // The AsType lookups also check the view's class and fail if it differs. A layout that uses
    // another widget type for this id breaks binding at once rather than at first use.
    target.userIconIv = Utils.findRequiredViewAsType(source, R.id.user_icon_iv, "field 'userIconIv'", CircularImageView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'editBtn'", IconicsImageButton.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    target.biographyTv = Utils.findRequiredViewAsType(source, R.id.biography_tv, "field 'biographyTv'", TextView.class);
    target.bookmarkOptionField = Utils.findRequiredViewAsType(source, R.id.bookmark_option_field, "field 'bookmarkOptionField'", OptionField.class);
    target.activityOptionField = Utils.findRequiredViewAsType(source, R.id.activity_option_field, "field 'activityOptionField'", OptionField.class);
    target.paymentHistoryOptionField = Utils.findRequiredViewAsType(source, R.id.payment_history_option_field, "field 'paymentHistoryOptionField'", OptionField.class);
    target.accountOptionField = Utils.findRequiredViewAsType(source, R.id.account_option_field, "field 'accountOptionField'", OptionField.class);
    target.settingOptionField = Utils.findRequiredViewAsType(source, R.id.setting_option_field, "field 'settingOptionField'", OptionField.class);
    target.ecouponOptionField = Utils.findRequiredViewAsType(source, R.id.ecoupon_option_field, "field 'ecouponOptionField'", OptionField.class);
    target.shareAppOptionField = Utils.findRequiredViewAsType(source, R.id.share_app_option_field, "field 'shareAppOptionField'", OptionField.class);
    target.expressTicketOptionField = Utils.findRequiredViewAsType(source, R.id.express_ticket_option_field, "field 'expressTicketOptionField'", OptionField.class);
    target.logoutOptionField = Utils.findRequiredViewAsType(source, R.id.logout_option_field, "field 'logoutOptionField'", OptionField.class);
  }

  /**
   * Clears every field set by the constructor so the fragment stops holding views of a layout that
   * is no longer used.
   */
  @Override
  @CallSuper
  public void unbind() {
    OtherFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes a double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the state check above fails on any later
    // call.
    this.target = null;

    target.view = null;
    target.userIconIv = null;
    target.editBtn = null;
    target.nicknameTv = null;
    target.biographyTv = null;
    target.bookmarkOptionField = null;
    target.activityOptionField = null;
    target.paymentHistoryOptionField = null;
    target.accountOptionField = null;
    target.settingOptionField = null;
    target.ecouponOptionField = null;
    target.shareAppOptionField = null;
    target.expressTicketOptionField = null;
    target.logoutOptionField = null;
  }
}
