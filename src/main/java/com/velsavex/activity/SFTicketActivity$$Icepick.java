/*
 * Copies SFTicketActivity's mAppointment between the activity and a Bundle under its own key
 * prefix, chained to AppointmentTicketActivity's helper. restore reads mAppointment and then the
 * parent's fields, while save writes the parent's fields first. A null bundle restores nothing.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileAppointmentDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class SFTicketActivity$$Icepick<T extends SFTicketActivity> extends AppointmentTicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.SFTicketActivity$$Icepick.", SFTicketActivity$$Icepick.BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mAppointment = (MobileAppointmentDto) HELPER.getSerializable(state, "mAppointment");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "mAppointment", target.mAppointment);
  }
}
