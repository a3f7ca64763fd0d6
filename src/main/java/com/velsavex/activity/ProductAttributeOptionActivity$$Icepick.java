/*
 * Writes mRackProductAttribute and mIndex into a Bundle and reads them back through an
 * Injector.Helper, layered on the base activity's handler: save lets the base class write first,
 * and restore sets these fields before the base class runs.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.RackProductAttributeDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductAttributeOptionActivity$$Icepick<T extends ProductAttributeOptionActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductAttributeOptionActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so these fields and the base state are left
    // untouched.
    if (state == null) return;
    target.mRackProductAttribute = (RackProductAttributeDto) H.getSerializable(state, "mRackProductAttribute");
    target.mIndex = (java.lang.Integer) H.getBoxedInt(state, "mIndex");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRackProductAttribute", target.mRackProductAttribute);
    H.putBoxedInt(state, "mIndex", target.mIndex);
  }
}
