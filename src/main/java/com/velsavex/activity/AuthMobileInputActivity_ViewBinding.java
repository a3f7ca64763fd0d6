/*
 * Connects the five view fields of the mobile input screen to its layout. It has no parent
 * binding, so the constructor looks up every field itself. unbind sets them all to null and fails
 * if called twice.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.FormColumn;

public class AuthMobileInputActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which lets a second unbind be detected.
   */
  private AuthMobileInputActivity target;

  @UiThread
  public AuthMobileInputActivity_ViewBinding(AuthMobileInputActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has the wrong type, naming the quoted
    // field.
    target.countryCodeFormColumn = Utils.findRequiredViewAsType(source, R.id.country_code_form_column, "field 'countryCodeFormColumn'", FormColumn.class);
    target.phoneFormColumn = Utils.findRequiredViewAsType(source, R.id.phone_form_column, "field 'phoneFormColumn'", FormColumn.class);
    target.tncCb = Utils.findRequiredViewAsType(source, R.id.tnc_cb, "field 'tncCb'", CheckBox.class);
    target.tncTv = Utils.findRequiredViewAsType(source, R.id.tnc_tv, "field 'tncTv'", TextView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthMobileInputActivity target = this.target;
    // A second unbind throws an IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryCodeFormColumn = null;
    target.phoneFormColumn = null;
    target.tncCb = null;
    target.tncTv = null;
    target.confirmButton = null;
  }
}
