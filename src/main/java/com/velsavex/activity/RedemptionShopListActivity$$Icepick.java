/*
 * Saves and restores the activity's mEcoupon field in a Bundle as a Serializable, and delegates to
 * the ShopListActivity helper so the parent's state is handled too. Restore reads this class's
 * field before calling super. Save calls super first and then writes.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileEcouponDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RedemptionShopListActivity$$Icepick<T extends com.velsavex.activity.RedemptionShopListActivity> extends com.velsavex.activity.ShopListActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.RedemptionShopListActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so every field keeps its current value.
    if (state == null) return;
    target.mEcoupon = (MobileEcouponDto) H.getSerializable(state, "mEcoupon");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mEcoupon", target.mEcoupon);
  }
}
