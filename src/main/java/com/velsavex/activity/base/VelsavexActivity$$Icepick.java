/*
 * Saves and restores the five @State fields of VelsavexActivity in a Bundle through an Icepick
 * helper that holds this class's name as a key prefix. In save the superclass's fields are written
 * first. In restore they are read last.
 */
package com.velsavex.activity.base;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class VelsavexActivity$$Icepick<T extends VelsavexActivity> extends Injector.Object<T> {
  /**
   * Stays empty in this class, because every field is a boolean, int, String or int array that the
   * helper handles directly.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.base.VelsavexActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so the fields keep their initial values.
    if (state == null) return;
    target.isOverrideStartActivityTransition = H.getBoolean(state, "isOverrideStartActivityTransition");
    target.isOverrideFinishActivityTransition = H.getBoolean(state, "isOverrideFinishActivityTransition");
    target.requestCode = H.getInt(state, "requestCode");
    target.actionCode = H.getString(state, "actionCode");
    target.finishAnimation = H.getIntArray(state, "finishAnimation");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isOverrideStartActivityTransition", target.isOverrideStartActivityTransition);
    H.putBoolean(state, "isOverrideFinishActivityTransition", target.isOverrideFinishActivityTransition);
    H.putInt(state, "requestCode", target.requestCode);
    H.putString(state, "actionCode", target.actionCode);
    H.putIntArray(state, "finishAnimation", target.finishAnimation);
  }
}
