/*
 * Keeps AppointmentFormActivity's theme colour (as an int) and its mAppointmentInfoWrapper (as a
 * Serializable) in the state Bundle across recreation. FormActivity's fields are handled in the
 * same calls: restore reads this class's fields before the parent's, and save writes the parent's
 * first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.AppointmentInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AppointmentFormActivity$$Icepick<T extends AppointmentFormActivity> extends FormActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AppointmentFormActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, nothing is restored.
    if (state == null) {
      return;
    }
    target.mThemeColor = H.getInt(state, "mThemeColor");
    target.mAppointmentInfoWrapper = H.getSerializable(state, "mAppointmentInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mAppointmentInfoWrapper", target.mAppointmentInfoWrapper);
  }
}
