/*
 * Saves and restores the listed fields of a PaymentCardListActivity in a Bundle, so the payment
 * screen keeps its transaction data, card list and theme colour when it is recreated. Each value
 * is stored under its field name, and the helper adds this class's prefix to the key. The save
 * method and the restore method must use the same key for each field, or a value is lost on
 * restore.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class PaymentCardListActivity$$Icepick<T extends PaymentCardListActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.PaymentCardListActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null Bundle means there is nothing to restore, so the fields keep the values the activity
    // already has.
    if (state == null) {
      return;
    }
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    target.mThemeColor = (int) H.getInt(state, "mThemeColor");
    target.mPaymentMethodList = (ArrayList) H.getSerializable(state, "mPaymentMethodList");
    target.mTransactionId = (String) H.getString(state, "mTransactionId");
    target.mPaymentCode = (String) H.getString(state, "mPaymentCode");
    target.mServiceType = (String) H.getString(state, "mServiceType");
    target.mPublishableKey = (String) H.getString(state, "mPublishableKey");
    target.mClientSecret = (String) H.getString(state, "mClientSecret");
    // The parent's fields are restored after this class's own fields, which is the reverse of the
    // order in save.
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    // The parent's fields are written first. Then this class adds one entry per @State field of
    // the activity.
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putSerializable(state, "mPaymentMethodList", target.mPaymentMethodList);
    H.putString(state, "mTransactionId", target.mTransactionId);
    H.putString(state, "mPaymentCode", target.mPaymentCode);
    H.putString(state, "mServiceType", target.mServiceType);
    H.putString(state, "mPublishableKey", target.mPublishableKey);
    H.putString(state, "mClientSecret", target.mClientSecret);
  }
}
