/*
 * Copies the activity's memberId into and out of a saved-state Bundle under the key "memberId",
 * and hands inherited state to the parent class's handler; a null bundle on restore leaves the
 * target untouched.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class UserActivityHistoryActivity$$Icepick<T extends UserActivityHistoryActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.UserActivityHistoryActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // Returns before the parent restore too, so no state is restored at all.
    if (state == null) {
      return;
    }
    target.memberId = H.getString(state, "memberId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "memberId", target.memberId);
  }
}
