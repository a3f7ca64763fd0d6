/*
 * Looks up the eight option rows of the settings layout and stores them into the activity's
 * fields. The constructor must finish before the activity uses any of them, which is why binding
 * happens in initViews ahead of setupOptionFields.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.OptionField;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Every row uses the required lookup, so a layout missing any of these ids or using another
    // view type fails at bind time instead of later with a null field.
    target.appVersionNameOptionField = Utils.findRequiredViewAsType(source, R.id.app_version_name_option_field, "field 'appVersionNameOptionField'", OptionField.class);
    target.languageOptionField = Utils.findRequiredViewAsType(source, R.id.language_option_field, "field 'languageOptionField'", OptionField.class);
    target.regionOptionField = Utils.findRequiredViewAsType(source, R.id.region_option_field, "field 'regionOptionField'", OptionField.class);
    target.aboutUsOptionField = Utils.findRequiredViewAsType(source, R.id.about_us_option_field, "field 'aboutUsOptionField'", OptionField.class);
    target.contactUsOptionField = Utils.findRequiredViewAsType(source, R.id.contact_us_option_field, "field 'contactUsOptionField'", OptionField.class);
    target.tncOptionField = Utils.findRequiredViewAsType(source, R.id.tnc_option_field, "field 'tncOptionField'", OptionField.class);
    target.privacyOptionField = Utils.findRequiredViewAsType(source, R.id.privacy_option_field, "field 'privacyOptionField'", OptionField.class);
    target.marketingNotificationOptionField = Utils.findRequiredViewAsType(source, R.id.marketing_notification_option_field, "field 'marketingNotificationOptionField'", OptionField.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The target check makes unbind usable once; a repeat call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All eight fields are cleared after the target reference is dropped, so the binding keeps no
    // hold on the activity's views.
    target.appVersionNameOptionField = null;
    target.languageOptionField = null;
    target.regionOptionField = null;
    target.aboutUsOptionField = null;
    target.contactUsOptionField = null;
    target.tncOptionField = null;
    target.privacyOptionField = null;
    target.marketingNotificationOptionField = null;
  }
}
