/*
 * Saves and restores the delivery-method screen's product info wrapper through a Bundle, as one
 * Serializable entry whose key the helper H builds from the class-name prefix. save lets the
 * superclass write its fields first and then adds this one. restore does nothing on a null bundle;
 * otherwise it reads the field before handing over to the superclass.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.ProductInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductDeliveryMethodActivity$$Icepick<T extends ProductDeliveryMethodActivity> extends VelsavexActivity$$Icepick<T> {
  /**
   * Empty map handed to the helper, so no custom Bundler is registered for any key here.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductDeliveryMethodActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A fresh start has no saved bundle, so the wrapper read from the intent is left as it is.
    if (state == null) return;
    target.mProductInfoWrapper = (ProductInfoWrapper) H.getSerializable(state, "mProductInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductInfoWrapper", target.mProductInfoWrapper);
  }
}
