/*
 * Saves mRestaurant into a Bundle as a Serializable under a key built by the helper from this
 * class name, and reads it back on restore. Save calls the superclass first and restore calls it
 * last, so state declared on BaseFragment is handled too.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestReviewFragment$$Icepick<T extends RestReviewFragment> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.RestReviewFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle leaves the fields untouched, so a fresh fragment keeps the restaurant set
    // before it was added.
    if (state == null) return;
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
