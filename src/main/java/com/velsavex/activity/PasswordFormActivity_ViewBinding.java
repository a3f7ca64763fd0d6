/*
 * Extends the form binding with three optional password-column fields. The superclass constructor
 * binds the base form fields first. unbind clears this class's fields, then calls super.unbind so
 * the base fields are cleared too. An absent column ID leaves its field null.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class PasswordFormActivity_ViewBinding extends FormActivity_ViewBinding {
  /**
   * Cleared on unbind, so a second unbind throws here before it reaches super.unbind.
   */
  private PasswordFormActivity target;

  @UiThread
  public PasswordFormActivity_ViewBinding(PasswordFormActivity target, View source) {
    super(target, source);

    this.target = target;

    target.oldPasswordFormColumn = Utils.findOptionalViewAsType(source, R.id.old_password_form_column, "field 'oldPasswordFormColumn'", FormColumn.class);
    target.newPasswordFormColumn = Utils.findOptionalViewAsType(source, R.id.new_password_form_column, "field 'newPasswordFormColumn'", FormColumn.class);
    target.confirmPasswordFormColumn = Utils.findOptionalViewAsType(source, R.id.confirm_password_form_column, "field 'confirmPasswordFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    PasswordFormActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordFormColumn = null;
    target.newPasswordFormColumn = null;
    target.confirmPasswordFormColumn = null;

    super.unbind();
  }
}
