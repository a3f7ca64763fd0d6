/*
 * Saves and restores RegionActivity's selectedPosition in a Bundle as a boxed Integer, so a null
 * value (no selection recorded) survives recreation. Restore reads the field before delegating to
 * the parent helper. Save delegates first, then writes the field.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RegionActivity$$Icepick<T extends com.velsavex.activity.RegionActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.RegionActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, selectedPosition keeps its current value.
    if (state == null) return;
    target.selectedPosition = H.getBoxedInt(state, "selectedPosition");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoxedInt(state, "selectedPosition", target.selectedPosition);
  }
}
