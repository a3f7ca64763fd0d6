/*
 * Saves and restores BanquetTncActivity's mBanquetInfoWrapper field in a Bundle under its field
 * name, and chains to the TncActivity helper so the inherited fields are handled too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.BanquetInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetTncActivity$$Icepick<T extends BanquetTncActivity> extends com.velsavex.activity.TncActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetTncActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // Without saved state nothing is restored, so the field keeps whatever value it already had.
    if (state == null) return;
    target.mBanquetInfoWrapper = (BanquetInfoWrapper) H.getSerializable(state, "mBanquetInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written first, then the wrapper.
    super.save(target, state);
    H.putSerializable(state, "mBanquetInfoWrapper", target.mBanquetInfoWrapper);
  }
}
