package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.c.a_2;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;

public class AuthLoginActivity_ViewBinding extends AuthOpenIdAwareActivity_ViewBinding {
  private AuthLoginActivity target;

  /**
   * Looks up each view in source by id. The quoted field name identifies which binding a lookup
   * belongs to.
   */
  @UiThread
  public AuthLoginActivity_ViewBinding(AuthLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mobileFormColumn = a_2.c(source, R.id.mobile_form_column, "field 'mobileFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = a_2.c(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.loginButton = a_2.c(source, R.id.login_button, "field 'loginButton'", ActionButton.class);
    target.registerButton = a_2.c(source, R.id.register_button, "field 'registerButton'", ActionButton.class);
    target.tncContainer = a_2.c(source, R.id.tnc_container, "field 'tncContainer'", LinearLayout.class);
    target.tncLoginReminderTv = a_2.c(source, R.id.tnc_login_reminder_tv, "field 'tncLoginReminderTv'", TextView.class);
    target.tncRegisterReminderTv = a_2.c(source, R.id.tnc_register_reminder_tv, "field 'tncRegisterReminderTv'", TextView.class);
  }

  /**
   * A second unbind throws. Afterwards every view field is null, which is why the click and layout
   * callbacks check for null before use.
   */
  @Override public void unbind() {
    AuthLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileFormColumn = null;
    target.countryCodeFormColumn = null;
    target.loginButton = null;
    target.registerButton = null;
    target.tncContainer = null;
    target.tncLoginReminderTv = null;
    target.tncRegisterReminderTv = null;

    // Own fields are cleared before the parent's.
    super.unbind();
  }
}
