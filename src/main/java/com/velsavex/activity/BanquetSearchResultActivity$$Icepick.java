/*
 * Writes the result activity's search wrapper into a saved-state Bundle after the shop list
 * bundler has written its own fields. On restore, it sets the wrapper before passing the Bundle to
 * that parent bundler, and a null Bundle leaves every field unchanged, inherited ones included.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.BanquetSearchWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetSearchResultActivity$$Icepick<T extends BanquetSearchResultActivity> extends ShopListActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetSearchResultActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mBanquetSearchWrapper = (com.velsavex.model.custom.BanquetSearchWrapper) H.getSerializable(state, "mBanquetSearchWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mBanquetSearchWrapper", target.mBanquetSearchWrapper);
  }
}
