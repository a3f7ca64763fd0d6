/*
 * Copies the three @State fields of ProductListFragment into a Bundle and back, on top of the
 * BaseFragment fields that the superclass handles. save writes the superclass entries first and
 * then its own. restore reads its own entries first and then lets the superclass fill in the rest.
 * Each key is the field name, passed to the helper H.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductListFragment$$Icepick<T extends com.velsavex.fragment.ProductListFragment> extends com.velsavex.fragment.base.BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper( "com.velsavex.fragment.ProductListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so fields set through newInstance keep their
    // values and the superclass restore is skipped as well.
    if (state == null) return;
    target.mProductCategoryCode = H.getString(state, "mProductCategoryCode");
    target.mParentCategoryCode = H.getString(state, "mParentCategoryCode");
    target.mProductCategory = (com.welrorex.share.dto.RackProductCategoryDto) H.getSerializable(state, "mProductCategory");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mProductCategoryCode", target.mProductCategoryCode);
    H.putString(state, "mParentCategoryCode", target.mParentCategoryCode);
    H.putSerializable(state, "mProductCategory", target.mProductCategory);
  }
}
