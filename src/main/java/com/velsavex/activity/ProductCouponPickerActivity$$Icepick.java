/*
 * Saves mProductInfoWrapper into a Bundle as a Serializable and reads it back, layered on the
 * coupon picker's own state handler. Restore does nothing for a null Bundle and sets the field
 * before the parent runs; save lets the parent write first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.ProductInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductCouponPickerActivity$$Icepick<T extends ProductCouponPickerActivity> extends CouponPickerActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductCouponPickerActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mProductInfoWrapper = (ProductInfoWrapper) H.getSerializable(state, "mProductInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductInfoWrapper", target.mProductInfoWrapper);
  }
}
