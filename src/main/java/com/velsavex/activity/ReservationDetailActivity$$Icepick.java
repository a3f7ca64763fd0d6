/*
 * Keeps the displayed reservation in the instance-state Bundle across recreation. save writes the
 * table screen's own state first and then the reservation. restore reads the reservation first and
 * then hands the Bundle on to the parent.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileReservationDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ReservationDetailActivity$$Icepick<T extends ReservationDetailActivity> extends TableActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ReservationDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so neither this field nor the parent's state is
    // touched.
    if (state == null) return;
    target.mReservation = (MobileReservationDto) H.getSerializable(state, "mReservation");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mReservation", target.mReservation);
  }
}
