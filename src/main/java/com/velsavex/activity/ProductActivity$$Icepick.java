/*
 * Stores the product screen's root category code in a Bundle and reads it back, under a key
 * prefixed with this class's full name. Inherited fields are delegated to the base activity's
 * handler: saving writes them before this field, and restoring reads them after it.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductActivity$$Icepick<T extends ProductActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.rootCategoryCode = H.getString(state, "rootCategoryCode");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "rootCategoryCode", target.rootCategoryCode);
  }
}
