/*
 * Saves and restores the themeColor field of a NewTicketActivity through a Bundle, chaining to the
 * parent class's saver so inherited state is handled too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class NewTicketActivity$$Icepick<T extends NewTicketActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.NewTicketActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so the target keeps its current values.
    if (state == null) return;
    target.themeColor = H.getInt(state, "themeColor");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "themeColor", target.themeColor);
  }
}
