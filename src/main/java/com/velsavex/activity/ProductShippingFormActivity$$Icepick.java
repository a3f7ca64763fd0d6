/*
 * Saves and restores the shipping form's two serializable fields in a Bundle, on top of the base
 * activity's saved state. save writes the parent's state first and then stores both fields under
 * their own names. restore reads both fields back before handing over to the parent.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.custom.ProductInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductShippingFormActivity$$Icepick<T extends ProductShippingFormActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  /**
   * Helper built from this class's key prefix and the empty BUNDLERS map; the get and put calls
   * below go through it.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductShippingFormActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // Nothing is restored on a fresh start, when no Bundle exists.
    if (state == null) {
      return;
    }
    target.mProductInfoWrapper = (ProductInfoWrapper) H.getSerializable(state, "mProductInfoWrapper");
    target.mLocationSearch = (LocationSearch) H.getSerializable(state, "mLocationSearch");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductInfoWrapper", target.mProductInfoWrapper);
    H.putSerializable(state, "mLocationSearch", target.mLocationSearch);
  }
}
