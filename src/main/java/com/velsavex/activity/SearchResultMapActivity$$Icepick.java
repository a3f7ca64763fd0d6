/*
 * Saves and restores the two @State fields of SearchResultMapActivity, the search parameters and
 * the accumulated result list, as Serializable entries in the instance-state Bundle, on top of the
 * base activity's own saved state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.SearchWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultMapActivity$$Icepick<T extends SearchResultMapActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.SearchResultMapActivity$$Icepick.", SearchResultMapActivity$$Icepick.BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle skips super.restore as well, so every field, inherited ones included, keeps
    // its current value.
    if (state == null) {
      return;
    }
    target.mSearchWrapper = (SearchWrapper) H.getSerializable(state, "mSearchWrapper");
    target.mSearchResultDocs = (ArrayList) H.getSerializable(state, "mSearchResultDocs");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // Each key here must match the one read in restore, and both values must stay Serializable for
    // putSerializable.
    H.putSerializable(state, "mSearchWrapper", target.mSearchWrapper);
    H.putSerializable(state, "mSearchResultDocs", target.mSearchResultDocs);
  }

}
