/*
 * Saves a FriendListActivity's mShareInfoWrapper and themeColor into a Bundle and reads them back,
 * chaining to the superclass helper for inherited state: save runs the superclass first and
 * restore runs it last. Keys are built through the shared helper, which is given this class's name
 * as a prefix.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.ShareInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ConstantConditions")
public class FriendListActivity$$Icepick<T extends FriendListActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.FriendListActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle returns before anything is read, so neither these fields nor the superclass
    // fields are touched and the activity keeps its current values.
    if (state == null) {
      return;
    }
    target.mShareInfoWrapper = (ShareInfoWrapper) H.getSerializable(state, "mShareInfoWrapper");
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mShareInfoWrapper", target.mShareInfoWrapper);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
