/*
 * Saves and restores DeliveryAddressMapActivity's restaurant field as a Serializable in a Bundle,
 * under a key prefixed with this class's qualified name, chaining to the base activity's helper
 * for inherited state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class DeliveryAddressMapActivity$$Icepick<T extends DeliveryAddressMapActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.DeliveryAddressMapActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so neither this field nor any base state is
    // touched.
    if (state == null) {
      return;
    }
    target.restaurant = H.getSerializable(state, "restaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "restaurant", target.restaurant);
  }

}
