/*
 * Binds the two ActionButtons of AuthUserAlreadyExistActivity by id and clears them on unbind.
 * Both lookups are required, so a layout missing either id makes the constructor throw instead of
 * leaving a null field. The binding runs inside ButterKnife.bind, before initViews attaches
 * listeners to these buttons.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class AuthUserAlreadyExistActivity_ViewBinding implements Unbinder {
  private AuthUserAlreadyExistActivity target;

  @UiThread
  public AuthUserAlreadyExistActivity_ViewBinding(AuthUserAlreadyExistActivity target,
      View source) {
    this.target = target;

    target.upgradeButton = Utils.findRequiredViewAsType(source, R.id.upgrade_button, "field 'upgradeButton'", ActionButton.class);
    target.registerAsNewAccountButton = Utils.findRequiredViewAsType(source, R.id.register_as_new_account_button, "field 'registerAsNewAccountButton'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthUserAlreadyExistActivity target = this.target;
    // Unbind is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upgradeButton = null;
    target.registerAsNewAccountButton = null;
  }
}
