/*
 * Saves the result screen's theme color and message in a Bundle and restores them, stacked on the
 * base activity's own state. Restore does nothing when there is no saved Bundle. Save writes the
 * base state first. Keys must match on both sides.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PaymentResultActivity$$Icepick<T extends PaymentResultActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.PaymentResultActivity$$Icepick.", BUNDLERS);

  @SuppressWarnings("unchecked")
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // A missing key gives 0 for the color and null for the message.
    target.mThemeColor = helper.getInt(state, "mThemeColor");
    target.mMessage = helper.getString(state, "mMessage");
    super.restore(target, state);
  }

  @SuppressWarnings("unchecked")
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putInt(state, "mThemeColor", target.mThemeColor);
    helper.putString(state, "mMessage", target.mMessage);
  }
}
