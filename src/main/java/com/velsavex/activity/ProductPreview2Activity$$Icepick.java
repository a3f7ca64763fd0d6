/*
 * Saves and restores ProductPreview2Activity's mProductInfoWrapper and mProductOrder as
 * serializable Bundle entries through HELPER, chaining to the base activity's helper for inherited
 * state. A null bundle makes restore return without touching any field. Otherwise each field is
 * overwritten from the bundle before the parent restores its share. save calls the parent first,
 * then writes both fields.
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

public class ProductPreview2Activity$$Icepick<T extends ProductPreview2Activity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.ProductPreview2Activity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mProductInfoWrapper = (ProductInfoWrapper)HELPER.getSerializable(state, "mProductInfoWrapper");
    target.mProductOrder = (MobileRackProductOrderDto)HELPER.getSerializable(state, "mProductOrder");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "mProductInfoWrapper", target.mProductInfoWrapper);
    HELPER.putSerializable(state, "mProductOrder", target.mProductOrder);
  }
}
