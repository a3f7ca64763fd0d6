/*
 * Saves and restores FreeOfPaymentActivity's theme color in a Bundle, chaining to the
 * VelsavexActivity helper for inherited state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FreeOfPaymentActivity$$Icepick<T extends FreeOfPaymentActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.FreeOfPaymentActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null Bundle skips restoring, so mThemeColor keeps its current value.
    if (state == null) {
      return;
    }
    target.mThemeColor = helper.getInt(state, "mThemeColor");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putInt(state, "mThemeColor", target.mThemeColor);
  }
}
