/*
 * Copies the three saved string fields of RelatedProductActivity (title, product code, restaurant
 * id) to and from a Bundle, using keys prefixed with this class's name. save writes the parent's
 * fields first. restore reads these fields and then hands the bundle to the parent.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RelatedProductActivity$$Icepick<T extends RelatedProductActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.RelatedProductActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle returns before super.restore, so the parent's fields are also left untouched.
    if (state == null) {
      return;
    }
    target.mTitle = H.getString(state, "mTitle");
    target.mProductCode = H.getString(state, "mProductCode");
    target.mRestUrlId = H.getString(state, "mRestUrlId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mTitle", target.mTitle);
    H.putString(state, "mProductCode", target.mProductCode);
    H.putString(state, "mRestUrlId", target.mRestUrlId);
  }
}
