/*
 * Saves SearchResultActivity's search wrapper, result list, page index and more-pages flag into a
 * Bundle, and restores them by field name, casting the list back to ArrayList without a check.
 * Because the paging state travels with the list, a recreated screen shows the same rows and
 * continues from the next page. The loading flag and the request subscription are not kept, so no
 * load counts as pending afterwards.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.SearchWrapper;
import com.velsavex.model.elastic.ElasticRestaurant;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity$$Icepick<T extends SearchResultActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.SearchResultActivity$$Icepick.", BUNDLERS);

  @Override @SuppressWarnings("unchecked") public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mSearchWrapper = (SearchWrapper) H.getSerializable(state, "mSearchWrapper");
    target.mSearchResultDocs = (ArrayList<ElasticRestaurant>) H.getSerializable(state, "mSearchResultDocs");
    target.pageIndex = H.getInt(state, "pageIndex");
    target.hasMore = H.getBoolean(state, "hasMore");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mSearchWrapper", target.mSearchWrapper);
    H.putSerializable(state, "mSearchResultDocs", target.mSearchResultDocs);
    H.putInt(state, "pageIndex", target.pageIndex);
    H.putBoolean(state, "hasMore", target.hasMore);
  }
}
