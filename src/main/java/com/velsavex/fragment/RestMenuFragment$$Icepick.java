/*
 * Saves and restores the fragment's mRestaurant field to and from a Bundle as a Serializable
 * entry, and chains to the base fragment's bundler so inherited state is handled too.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestMenuFragment$$Icepick<T extends com.velsavex.fragment.RestMenuFragment> extends com.velsavex.fragment.base.BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.RestMenuFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means a fresh start, so mRestaurant keeps whatever newInstance set; the base
    // class restores after this field.
    if (state == null) return;
    target.mRestaurant = H.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The base class saves first, then this field is added under the same key that restore reads.
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
