/*
 * Saves and restores the activity's country code and mobile number in a Bundle, stacked on top of
 * the base activity's own saved state through the super calls.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AuthVerifyViaSmsActivity$$Icepick<T extends AuthVerifyViaSmsActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AuthVerifyViaSmsActivity$$Icepick.", BUNDLERS);

  /**
   * A null state means nothing was saved, so the fields keep whatever values they already hold.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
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
