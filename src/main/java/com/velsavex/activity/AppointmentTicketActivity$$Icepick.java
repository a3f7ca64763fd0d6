/*
 * Saves and restores the activity's mAppointment field as a Serializable in a Bundle under the key
 * "mAppointment", and delegates to the TicketActivity helper so the parent's state fields are
 * handled in the same call.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AppointmentTicketActivity$$Icepick<T extends AppointmentTicketActivity> extends com.velsavex.activity.TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H_ = new Injector.Helper("com.velsavex.activity.AppointmentTicketActivity$$Icepick.", BUNDLERS);

  public void restore(T target, Bundle state) {
    // A null Bundle leaves every field, including the parent's, untouched.
    if (state == null) {
      return;
    }
    target.mAppointment = (com.welrorex.share.dto.mobile.MobileAppointmentDto) H_.getSerializable(state, "mAppointment");
    super.restore(target, state);
  }

  public void save(T target, Bundle state) {
    super.save(target, state);
    H_.putSerializable(state, "mAppointment", target.mAppointment);
  }
}
