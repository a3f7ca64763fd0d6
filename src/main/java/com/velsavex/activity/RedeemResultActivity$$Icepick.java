/*
 * Saves and restores RedeemResultActivity's redeem result, error text and service type in the
 * instance-state Bundle, so the result screen can be rebuilt after recreation. Each value is keyed
 * by its field name, so restore must read the keys save wrote. Both methods pass through to the
 * parent so its fields are kept too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRedeemResultDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RedeemResultActivity$$Icepick<T extends RedeemResultActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.RedeemResultActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle nothing is restored, not even the parent's state.
    if (state == null) return;
    target.mRedeemResult = (MobileRedeemResultDto) H.getSerializable(state, "mRedeemResult");
    target.mRedeemError = H.getString(state, "mRedeemError");
    target.mServiceType = H.getString(state, "mServiceType");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRedeemResult", target.mRedeemResult);
    H.putString(state, "mRedeemError", target.mRedeemError);
    H.putString(state, "mServiceType", target.mServiceType);
  }
}
