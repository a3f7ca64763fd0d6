/*
 * Copies TicketActivity's themeColor into and out of a Bundle through the Icepick helper, chaining
 * to the parent class's injector so inherited state is saved and restored alongside it.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TicketActivity$$Icepick<T extends TicketActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TicketActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle also skips the parent restore, leaving every field as it is.
    if (state == null) return;
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
