/*
 * Binds RedeemResultActivity's seven views from its layout and clears them again on unbind. Every
 * lookup is required: a missing or wrongly typed view makes binding throw instead of leaving a
 * null field. That is why the activity uses these fields without null checks. unbind may run only
 * once; a second call throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class RedeemResultActivity_ViewBinding implements Unbinder {
  private RedeemResultActivity target;

  @UiThread
  public RedeemResultActivity_ViewBinding(RedeemResultActivity target, View source) {
    this.target = target;

    // The quoted field name is used only in the error raised when the view is missing or has
    // another type.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", IconicsImageView.class);
    target.resultMessageTv = Utils.findRequiredViewAsType(source, R.id.result_message_tv, "field 'resultMessageTv'", TextView.class);
    target.redeemTitleTv = Utils.findRequiredViewAsType(source, R.id.redeem_title_tv, "field 'redeemTitleTv'", TextView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.redeemTimeTv = Utils.findRequiredViewAsType(source, R.id.redeem_time_tv, "field 'redeemTimeTv'", TextView.class);
    target.referenceNoTv = Utils.findRequiredViewAsType(source, R.id.reference_no_tv, "field 'referenceNoTv'", TextView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so a repeated unbind is caught by the check above.
    this.target = null;

    target.iconIv = null;
    target.resultMessageTv = null;
    target.redeemTitleTv = null;
    target.restNameTv = null;
    target.redeemTimeTv = null;
    target.referenceNoTv = null;
    target.confirmBtn = null;
  }
}
