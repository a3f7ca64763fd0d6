/*
 * Saves ProductOrderItemActivity's order object into a Bundle as a Serializable and reads it back
 * when the activity is recreated, chaining to the base class for the base fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductOrderItemActivity$$Icepick<T extends ProductOrderItemActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * Keys are namespaced by the class-name prefix given to the helper, so "mProductOrder" does not
   * clash with keys saved by other classes.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductOrderItemActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, so the fields keep their current values.
    if (state == null) {
      return;
    }
    // The order's own field is read before the base state here, while save writes the base state
    // first.
    target.mProductOrder = (MobileMyProductOrderDto) H.getSerializable(state, "mProductOrder");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductOrder", target.mProductOrder);
  }
}
