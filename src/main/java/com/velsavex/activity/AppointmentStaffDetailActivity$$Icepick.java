/*
 * Saves and restores the staff detail screen's restaurant, staff and theme color in a Bundle,
 * under keys made of the helper's class-name prefix plus each field name.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.AppointmentStaffDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AppointmentStaffDetailActivity$$Icepick<T extends AppointmentStaffDetailActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AppointmentStaffDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so the fields keep their current values and the
    // parent restore is skipped as well.
    if (state == null) {
      return;
    }
    target.mRestaurant = H.getSerializable(state, "mRestaurant");
    target.mAppointmentStaff = H.getSerializable(state, "mAppointmentStaff");
    target.mThemeColor = H.getInt(state, "mThemeColor");
    // Parent fields are restored after this class's own, while save writes the parent's fields
    // first.
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putSerializable(state, "mAppointmentStaff", target.mAppointmentStaff);
    H.putInt(state, "mThemeColor", target.mThemeColor);
  }
}
