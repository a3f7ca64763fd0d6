/*
 * Copies the search activity's selected date count and search wrapper into and out of a
 * saved-state Bundle, under keys prefixed by the helper's class-name string. It chains to the
 * date-time picker's bundler for inherited fields: restore sets this class's fields before calling
 * super, and save lets super write first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.BanquetSearchWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetSearchActivity$$Icepick<T extends BanquetSearchActivity> extends DateTimePickerActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetSearchActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, the inherited fields are skipped too.
    if (state == null) return;
    target.selectedDateCount = H.getInt(state, "selectedDateCount");
    target.mBanquetSearchWrapper = (com.velsavex.model.custom.BanquetSearchWrapper) H.getSerializable(state, "mBanquetSearchWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "selectedDateCount", target.selectedDateCount);
    H.putSerializable(state, "mBanquetSearchWrapper", target.mBanquetSearchWrapper);
  }
}
