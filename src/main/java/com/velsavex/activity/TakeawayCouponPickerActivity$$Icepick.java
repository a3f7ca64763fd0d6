/*
 * Saves and restores the takeaway info wrapper of a TakeawayCouponPickerActivity in a Bundle, on
 * top of the state the parent picker's generated class handles.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.TakeawayInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayCouponPickerActivity$$Icepick<T extends com.velsavex.activity.TakeawayCouponPickerActivity> extends com.velsavex.activity.CouponPickerActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.TakeawayCouponPickerActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves every field as it is, including the parent's.
    if (state == null) return;
    target.mTakeawayInfoWrapper = helper.getSerializable(state, "mTakeawayInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Parent state is written first, then the wrapper as a Serializable under a key prefixed with
    // the helper's class name.
    super.save(target, state);
    helper.putSerializable(state, "mTakeawayInfoWrapper", target.mTakeawayInfoWrapper);
  }
}
