/*
 * Copies the six @State fields of PaymentCardInputActivity into and out of a Bundle under fixed
 * string keys, and chains to VelsavexActivity$$Icepick for the parent's fields. save writes the
 * parent's entries first and then its own, while restore reads its own first and then the
 * parent's.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PaymentCardInputActivity$$Icepick<T extends PaymentCardInputActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS;
  private static final Injector.Helper H;
  static {
    // BUNDLERS stays empty because every field here is a String, an int or a Serializable.
    BUNDLERS = new HashMap<String, Bundler<?>>();
    H = new Injector.Helper("com.velsavex.activity.PaymentCardInputActivity$$Icepick.", BUNDLERS);
  }
  @Override
  public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so every field keeps its value and the parent
    // restore is skipped as well.
    if (state == null) return;
    target.publishableKey = H.getString(state, "publishableKey");
    target.clientSecret = H.getString(state, "clientSecret");
    target.tranId = H.getString(state, "tranId");
    target.serviceType = H.getString(state, "serviceType");
    target.restaurant = (MobileRestaurantDto) H.getSerializable(state, "restaurant");
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "publishableKey", target.publishableKey);
    H.putString(state, "clientSecret", target.clientSecret);
    H.putString(state, "tranId", target.tranId);
    H.putString(state, "serviceType", target.serviceType);
    H.putSerializable(state, "restaurant", target.restaurant);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
