/*
 * Saves and restores the fragment's mRestaurant field in a Bundle under the key "mRestaurant", and
 * chains to the base class helper for inherited fields. Restore does nothing on a null bundle and
 * reads this field before delegating. Save writes the base state first.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestPhotoFragment$$Icepick<T extends RestPhotoFragment> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper icepickHelper = new Injector.Helper("com.velsavex.fragment.RestPhotoFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mRestaurant = (MobileRestaurantDto) icepickHelper.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    icepickHelper.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
