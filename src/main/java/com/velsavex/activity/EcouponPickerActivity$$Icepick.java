/*
 * Writes the three @State fields of an EcouponPickerActivity (theme color, coupon list,
 * restaurant) into a Bundle and reads them back. Both directions chain to the parent activity's
 * helper so inherited state travels too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EcouponPickerActivity$$Icepick<T extends EcouponPickerActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.EcouponPickerActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so the fields keep whatever they already hold
    // and the parent restore is skipped as well.
    if (state == null) return;
    target.mThemeColor = H.getInt(state, "mThemeColor");
    // The list and restaurant come back as plain Serializable values and are cast without checking
    // element types.
    target.mEcouponList = (ArrayList) H.getSerializable(state, "mEcouponList");
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's state is written first on save but read last on restore.
    super.save(target, state);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mEcouponList", target.mEcouponList);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
  }
}
