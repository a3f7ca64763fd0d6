/*
 * Saves and restores mEcoupon and mIsFirstRequest of EcouponTicketActivity in a Bundle, chaining
 * to the TicketActivity helper for the parent's fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileEcouponDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class EcouponTicketActivity$$Icepick<T extends EcouponTicketActivity> extends TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.EcouponTicketActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is nothing to restore, so the fields keep their initial values,
    // such as mIsFirstRequest staying true.
    if (state == null) {
      return;
    }
    target.mEcoupon = H.getSerializable(state, "mEcoupon");
    target.mIsFirstRequest = H.getBoolean(state, "mIsFirstRequest");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The keys written here must match the keys read in restore.
    super.save(target, state);
    H.putSerializable(state, "mEcoupon", target.mEcoupon);
    H.putBoolean(state, "mIsFirstRequest", target.mIsFirstRequest);
  }
}
