/*
 * Saves the activity's two serializable address fields into a Bundle and reads them back through a
 * static helper whose keys carry the class-name prefix. save writes the superclass state first and
 * then both fields, while restore reads the fields and then delegates to the superclass.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.LocationSearch;
import com.velsavex.model.custom.TakeawayInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayDeliveryAddressActivity$$Icepick<T extends TakeawayDeliveryAddressActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TakeawayDeliveryAddressActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so neither these fields nor the superclass state are
    // touched.
    if (state == null) {
      return;
    }
    target.mTakeawayInfoWrapper = H.getSerializable(state, "mTakeawayInfoWrapper");
    target.mLocationSearch = H.getSerializable(state, "mLocationSearch");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mTakeawayInfoWrapper", target.mTakeawayInfoWrapper);
    H.putSerializable(state, "mLocationSearch", target.mLocationSearch);
  }

}
