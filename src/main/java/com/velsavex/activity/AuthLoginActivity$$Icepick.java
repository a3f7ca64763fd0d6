/*
 * Keeps the activity's isLoginFromGuest flag across recreation by writing it to and reading it
 * from a Bundle through the Icepick helper. The parent bundler handles inherited state: save calls
 * it before writing the flag, and restore calls it after reading the flag. A null bundle restores
 * nothing.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AuthLoginActivity$$Icepick<T extends AuthLoginActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AuthLoginActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.isLoginFromGuest = H.getBoxedBoolean(state, "isLoginFromGuest");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoxedBoolean(state, "isLoginFromGuest", target.isLoginFromGuest);
  }
}
