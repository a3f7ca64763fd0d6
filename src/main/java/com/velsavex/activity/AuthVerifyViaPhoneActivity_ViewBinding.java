/*
 * Looks up the four views of the verify-by-phone layout by id, checks each one's type and assigns
 * it to the activity's fields; unbind clears those fields and drops the held activity.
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

public class AuthVerifyViaPhoneActivity_ViewBinding implements Unbinder {
  private AuthVerifyViaPhoneActivity target;

  @UiThread
  public AuthVerifyViaPhoneActivity_ViewBinding(AuthVerifyViaPhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if a view is missing or has another
    // type.
    target.yourNumberTv = Utils.findRequiredViewAsType(source, R.id.your_number_hotline_tv, "field 'yourNumberTv'", TextView.class);
    target.verifyPhoneNoButton = Utils.findRequiredViewAsType(source, R.id.verify_phone_no_button, "field 'verifyPhoneNoButton'", ActionButton.class);
    target.verifyPhoneRetryButton = Utils.findRequiredViewAsType(source, R.id.verify_phone_retry_button, "field 'verifyPhoneRetryButton'", ActionButton.class);
    target.verifySmsButton = Utils.findRequiredViewAsType(source, R.id.verify_sms_button, "field 'verifySmsButton'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthVerifyViaPhoneActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yourNumberTv = null;
    target.verifyPhoneNoButton = null;
    target.verifyPhoneRetryButton = null;
    target.verifySmsButton = null;
  }
}
