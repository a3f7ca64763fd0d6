/*
 * Saves and restores the two @State fields of CouponPickerActivity in a Bundle through Icepick's
 * Injector.Helper, using keys prefixed with this class's name. save runs the parent's save first
 * and then writes mThemeColor and mRestaurant. restore returns at once on a null Bundle; otherwise
 * it reads both fields back and then calls the parent.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class CouponPickerActivity$$Icepick<T extends com.velsavex.activity.CouponPickerActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.CouponPickerActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mThemeColor = H.getInt(state, "mThemeColor");
    target.mRestaurant = (com.welrorex.share.dto.mobile.MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
