/*
 * Keeps the activity's mReservation across recreation by writing it into the state Bundle as a
 * Serializable under the key "mReservation" and reading it back, while the TicketActivity
 * counterpart handles the inherited fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileReservationDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ReservationTicketActivity$$Icepick<T extends ReservationTicketActivity> extends com.velsavex.activity.TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ReservationTicketActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // With no saved state there is nothing to read, so neither this class's field nor the parent's
    // fields are touched.
    if (state == null) {
      return;
    }
    target.mReservation = (MobileReservationDto) H.getSerializable(state, "mReservation");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mReservation", target.mReservation);
  }

}
