/*
 * Saves and restores the date-time picker's restaurant as a Serializable and its theme color as an
 * int in a Bundle, and chains to the base activity's handler for inherited fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class DateTimePickerActivity$$Icepick<T extends com.velsavex.activity.DateTimePickerActivity>
    extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H
      = new Injector.Helper("com.velsavex.activity.DateTimePickerActivity$$Icepick.", BUNDLERS);

  /**
   * Returns at once on a null Bundle. Otherwise this class's two fields are set before the base
   * restore runs.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    target.mThemeColor = H.getInt(state, "mThemeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // Base fields are written first, then the two fields of this class, under keys prefixed by the
    // helper.
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putInt(state, "mThemeColor", target.mThemeColor);
  }
}
