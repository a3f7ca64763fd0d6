/*
 * Saves and restores ShopListActivity's shop list and its from string through a Bundle, with keys
 * prefixed by this class's name. Restore skips a null bundle and sets both fields before calling
 * the parent. Save writes the parent's state before the two fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ShopListActivity$$Icepick<T extends com.velsavex.activity.ShopListActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ShopListActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mShopList = H.getSerializable(state, "mShopList");
    target.from = H.getString(state, "from");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mShopList", target.mShopList);
    H.putString(state, "from", target.from);
  }
}
