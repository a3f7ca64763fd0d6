/*
 * Saves and restores WebViewActivity's three @State strings in a Bundle, under keys built with the
 * prefix given to the Injector.Helper. save writes the superclass state first and then these
 * fields. restore reads these fields first and then the superclass state. A null bundle makes
 * restore do nothing.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity$$Icepick<T extends WebViewActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.WebViewActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mUrl = H.getString(state, "mUrl");
    target.mTitle = H.getString(state, "mTitle");
    target.mFrom = H.getString(state, "mFrom");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mUrl", target.mUrl);
    H.putString(state, "mTitle", target.mTitle);
    H.putString(state, "mFrom", target.mFrom);
  }
}
