/*
 * Saves and restores MenuActivity's mTakeawayInfoWrapper, which holds the basket, in a Bundle as a
 * Serializable, and chains to the VelsavexActivity saver. Restore reads this class's key before
 * the parent's keys, while save lets the parent write first. A null Bundle changes nothing.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.TakeawayInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MenuActivity$$Icepick<T extends MenuActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.MenuActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    // The value read back is cast to TakeawayInfoWrapper before it is assigned to the field.
    target.mTakeawayInfoWrapper = (TakeawayInfoWrapper) H.getSerializable(state, "mTakeawayInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mTakeawayInfoWrapper", target.mTakeawayInfoWrapper);
  }
}
