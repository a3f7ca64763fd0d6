/*
 * Connects the login screen's view fields to its layout. The constructor lets the parent binding
 * handle the inherited fields first, then looks up each id in source and assigns it cast to the
 * field's type. unbind clears this class's fields before calling the parent's unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;

public class AuthLoginByUsernameActivity_ViewBinding extends AuthOpenIdAwareActivity_ViewBinding {
  /**
   * Held so that unbind can reach the fields. It is set to null on unbind, which also marks the
   * binding as cleared.
   */
  private AuthLoginByUsernameActivity target;

  @UiThread
  public AuthLoginByUsernameActivity_ViewBinding(AuthLoginByUsernameActivity target, View source) {
    // The parent binds the inherited fields, such as the wechat button, before this class binds
    // its own.
    super(target, source);

    this.target = target;

    // A missing id or a view of the wrong type makes the lookup throw. The quoted field name
    // appears in the error message.
    target.guluIdFormColumn = Utils.findRequiredViewAsType(source, R.id.gulu_id_form_column, "field 'guluIdFormColumn'", FormColumn.class);
    target.countryCodeFormColumn = Utils.findRequiredViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.passwordFormColumn = Utils.findRequiredViewAsType(source, R.id.password_form_column, "field 'passwordFormColumn'", FormColumn.class);
    target.forgetPasswordTv = Utils.findRequiredViewAsType(source, R.id.forget_password_tv, "field 'forgetPasswordTv'", TextView.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginButton'", ActionButton.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'registerButton'", ActionButton.class);
    target.tncCb = Utils.findRequiredViewAsType(source, R.id.tnc_cb, "field 'tncCb'", CheckBox.class);
    target.tncTv = Utils.findRequiredViewAsType(source, R.id.tnc_tv, "field 'tncTv'", TextView.class);
    target.tncContainer = Utils.findRequiredViewAsType(source, R.id.tnc_container, "field 'tncContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AuthLoginByUsernameActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guluIdFormColumn = null;
    target.countryCodeFormColumn = null;
    target.passwordFormColumn = null;
    target.forgetPasswordTv = null;
    target.loginButton = null;
    target.registerButton = null;
    target.tncCb = null;
    target.tncTv = null;
    target.tncContainer = null;

    // The parent's fields are released after this class's own.
    super.unbind();
  }
}
