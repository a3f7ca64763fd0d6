/*
 * Saves and restores the country code, mobile number and activation code of
 * AuthUserAlreadyExistActivity in a Bundle, chaining to the parent class's helper. The helper
 * builds each key from this class's name prefix. The static bundler map stays empty because all
 * three fields are strings.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AuthUserAlreadyExistActivity$$Icepick<T extends AuthUserAlreadyExistActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AuthUserAlreadyExistActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved state, the fields keep the values read from the intent, and the parent's
    // restore is skipped as well.
    if (state == null) {
      return;
    }
    // Fields are read back under the same names save writes, before the parent's fields.
    target.countryCode = H.getString(state, "countryCode");
    target.mobile = H.getString(state, "mobile");
    target.activationCode = H.getString(state, "activationCode");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "countryCode", target.countryCode);
    H.putString(state, "mobile", target.mobile);
    H.putString(state, "activationCode", target.activationCode);
  }
}
