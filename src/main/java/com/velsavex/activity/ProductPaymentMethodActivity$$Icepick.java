/*
 * Copies ProductPaymentMethodActivity's mProductOrder and mProductInfoWrapper into a Bundle as
 * serializable entries and reads them back through HELPER. It chains to the base activity's state
 * helper so that inherited fields are saved and restored as well. save writes the parent's state
 * before its own. restore reads its own fields first and returns at once on a null bundle, leaving
 * the fields untouched.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductPaymentMethodActivity$$Icepick<T extends ProductPaymentMethodActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.ProductPaymentMethodActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mProductOrder = (MobileRackProductOrderDto)HELPER.getSerializable(state, "mProductOrder");
    target.mProductInfoWrapper = (ProductInfoWrapper)HELPER.getSerializable(state, "mProductInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "mProductOrder", target.mProductOrder);
    HELPER.putSerializable(state, "mProductInfoWrapper", target.mProductInfoWrapper);
  }
}
