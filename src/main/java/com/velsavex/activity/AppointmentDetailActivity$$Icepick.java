/*
 * Saves and restores this screen's appointment and theme colour in a Bundle, chained to the parent
 * table screen's state. save writes the parent's fields first and then these two. restore reads
 * these two first and then lets the parent restore its own. A null Bundle makes restore return at
 * once and leaves the fields as they were.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AppointmentDetailActivity$$Icepick<T extends AppointmentDetailActivity> extends TableActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AppointmentDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mAppointment = H.getSerializable(state, "mAppointment");
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mAppointment", target.mAppointment);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
