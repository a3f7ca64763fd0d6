/*
 * Generated view binding. After the parent binding runs, the constructor finds seven views by id
 * and assigns them to the activity's fields, and a missing or wrongly typed view makes it fail.
 * unbind later sets the same fields back to null.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;

public class AuthLoginActivity_ViewBinding extends AuthOpenIdAwareActivity_ViewBinding {
  private AuthLoginActivity target;

  @UiThread
  public AuthLoginActivity_ViewBinding(AuthLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mobileFormColumn = Utils.findRequiredViewAsType(source, R.id.mobile_form_column, "field 'mobileFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = Utils.findRequiredViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", ActionButton.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'registerButton'", ActionButton.class);
    target.tncContainer = Utils.findRequiredViewAsType(source, R.id.tnc_container, "field 'tncContainer'", LinearLayout.class);
    target.tncLoginReminderTv = Utils.findRequiredViewAsType(source, R.id.tnc_login_reminder_tv, "field 'tncLoginReminderTv'", TextView.class);
    target.tncRegisterReminderTv = Utils.findRequiredViewAsType(source, R.id.tnc_register_reminder_tv, "field 'tncRegisterReminderTv'", TextView.class);
  }

  @Override public void unbind() {
    AuthLoginActivity target = this.target;
    // Calling unbind a second time throws, because the first call nulls target. This class clears
    // its own fields before super.unbind, so the parent clears its fields afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileFormColumn = null;
    target.countryCodeFormColumn = null;
    target.loginButton = null;
    target.registerButton = null;
    target.tncContainer = null;
    target.tncLoginReminderTv = null;
    target.tncRegisterReminderTv = null;

    super.unbind();
  }
}
