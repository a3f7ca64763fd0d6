/*
 * Wires AccountActivity's option rows and root layout from the inflated view, on top of the parent
 * activity's bindings. unbind clears them again, then lets the parent clear its own.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.OptionField;

public class AccountActivity_ViewBinding extends AuthOpenIdAwareActivity_ViewBinding {
  private AccountActivity target;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    // The parent binding runs first, so inherited fields are set before this class looks up its
    // own.
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type, so
    // the layout must contain all seven views.
    target.usernameOptionField = Utils.findRequiredViewAsType(source, R.id.username_option_field, "field 'usernameOptionField'", OptionField.class);
    target.passwordOptionField = Utils.findRequiredViewAsType(source, R.id.password_option_field, "field 'passwordOptionField'", OptionField.class);
    target.phoneOptionField = Utils.findRequiredViewAsType(source, R.id.phone_option_field, "field 'phoneOptionField'", OptionField.class);
    target.emailOptionField = Utils.findRequiredViewAsType(source, R.id.email_option_field, "field 'emailOptionField'", OptionField.class);
    target.wechatOptionField = Utils.findRequiredViewAsType(source, R.id.wechat_option_field, "field 'wechatOptionField'", OptionField.class);
    target.deactivateOptionField = Utils.findRequiredViewAsType(source, R.id.deactivate_option_field, "field 'deactivateOptionField'", OptionField.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // A second unbind throws, because the first call nulls the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.usernameOptionField = null;
    target.passwordOptionField = null;
    target.phoneOptionField = null;
    target.emailOptionField = null;
    target.wechatOptionField = null;
    target.deactivateOptionField = null;
    target.rootLayout = null;

    // The parent's fields are cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
