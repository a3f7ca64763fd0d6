/*
 * Looks up the activity's five views by id in the given root view, assigns them to its fields, and
 * clears them again on unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class AuthVerifyViaSmsActivity_ViewBinding implements Unbinder {
  private AuthVerifyViaSmsActivity target;

  @UiThread
  public AuthVerifyViaSmsActivity_ViewBinding(AuthVerifyViaSmsActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type fails here with a message naming
    // the field, rather than leaving the field null.
    target.resendSmsButton = Utils.findRequiredViewAsType(source, R.id.resend_sms_button, "field 'resendSmsButton'", TextView.class);
    target.smsConfirmButton = Utils.findRequiredViewAsType(source, R.id.sms_confirm_button, "field 'smsConfirmButton'", ActionButton.class);
    target.smsIcoTv = Utils.findRequiredViewAsType(source, R.id.sms_ico_tv, "field 'smsIcoTv'", TextView.class);
    target.smsInput = Utils.findRequiredViewAsType(source, R.id.sms_input, "field 'smsInput'", EditText.class);
    target.countDownSmsResendTv = Utils.findRequiredViewAsType(source, R.id.count_down_sms_resend_tv, "field 'countDownSmsResendTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthVerifyViaSmsActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws
    // IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resendSmsButton = null;
    target.smsConfirmButton = null;
    target.smsIcoTv = null;
    target.smsInput = null;
    target.countDownSmsResendTv = null;
  }
}
