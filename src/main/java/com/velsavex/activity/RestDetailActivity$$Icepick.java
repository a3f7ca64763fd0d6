/*
 * Saves the seven @State fields of RestDetailActivity into a Bundle and reads them back, each
 * under its field name as the key, through the Injector.Helper held in H. save writes the
 * superclass fields first, while restore reads this class's fields first and then passes the
 * bundle on to the superclass. restore returns at once for a null bundle, so a first start keeps
 * the field initializers.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RestDetailActivity$$Icepick<T extends RestDetailActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The helper gets this class's qualified name as a prefix for the bundle keys, which keeps them
   * apart from keys that other classes write to the same bundle.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.RestDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    target.mRestUrlId = H.getString(state, "mRestUrlId");
    target.mQrMapKey = H.getString(state, "mQrMapKey");
    target.mShortCode = H.getString(state, "mShortCode");
    target.mFrom = H.getString(state, "mFrom");
    target.mTableNumber = H.getString(state, "mTableNumber");
    target.mActionHandled = H.getBoolean(state, "mActionHandled");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putString(state, "mRestUrlId", target.mRestUrlId);
    H.putString(state, "mQrMapKey", target.mQrMapKey);
    H.putString(state, "mShortCode", target.mShortCode);
    H.putString(state, "mFrom", target.mFrom);
    H.putString(state, "mTableNumber", target.mTableNumber);
    H.putBoolean(state, "mActionHandled", target.mActionHandled);
  }
}
