/*
 * Writes the activity's countryCode and mobile fields into a saved-state Bundle and reads them
 * back, chaining to the parent class's helper for inherited fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AuthVerifyViaPhoneActivity$$Icepick<T extends AuthVerifyViaPhoneActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AuthVerifyViaPhoneActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so these fields and the parent's fields are
    // left untouched.
    if (state == null) return;
    target.countryCode = H.getString(state, "countryCode");
    target.mobile = H.getString(state, "mobile");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "countryCode", target.countryCode);
    H.putString(state, "mobile", target.mobile);
  }
}
