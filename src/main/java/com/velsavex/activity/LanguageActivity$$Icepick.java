/*
 * Saves and restores LanguageActivity's selectedPosition as a boxed Integer, so a null value
 * survives the round trip. The base state is written before this field, and this field is read
 * back before the base state is restored. A null Bundle skips restoring entirely.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LanguageActivity$$Icepick<T extends LanguageActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER
      = new Injector.Helper("com.velsavex.activity.LanguageActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.selectedPosition = HELPER.getBoxedInt(state, "selectedPosition");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putBoxedInt(state, "selectedPosition", target.selectedPosition);
  }
}
