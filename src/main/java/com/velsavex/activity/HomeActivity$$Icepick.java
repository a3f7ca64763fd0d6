/*
 * Saves and restores HomeActivity's showExpressTicketBadge flag through the Bundle under a
 * class-prefixed key, and chains to the parent saver so inherited fields travel too. Restore does
 * nothing when no Bundle exists, not even for the parent's fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class HomeActivity$$Icepick<T extends com.velsavex.activity.HomeActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.HomeActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.showExpressTicketBadge = HELPER.getBoolean(state, "showExpressTicketBadge");
    super.restore(target, state);
  }
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putBoolean(state, "showExpressTicketBadge", target.showExpressTicketBadge);
  }
}
