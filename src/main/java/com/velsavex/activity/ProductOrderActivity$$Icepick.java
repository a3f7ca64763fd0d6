/*
 * Saves ProductOrderActivity's two @State fields, the order id and the order object, into a Bundle
 * and reads them back, chaining to the parent activity's helper so inherited state is handled in
 * the same pass.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductOrderActivity$$Icepick<T extends ProductOrderActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.ProductOrderActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so the fields keep their current values and the
    // parent restore is skipped as well.
    if (state == null) return;
    target.mProductOrder = (MobileRackProductOrderDto) helper.getSerializable(state, "mProductOrder");
    target.mProductOrderId = helper.getString(state, "mProductOrderId");
    super.restore(target, state);
  }
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putSerializable(state, "mProductOrder", target.mProductOrder);
    helper.putString(state, "mProductOrderId", target.mProductOrderId);
  }
}
