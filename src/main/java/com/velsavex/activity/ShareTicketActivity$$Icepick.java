/*
 * Saves and restores ShareTicketActivity's share-info field through a Bundle, using an Icepick
 * helper whose keys carry this class's name as a prefix. Restore skips a null bundle and reads the
 * field before handing the rest to the parent. Save writes the parent's state first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ShareTicketActivity$$Icepick<T extends com.velsavex.activity.ShareTicketActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ShareTicketActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mShareInfoWrapper = H.getSerializable(state, "mShareInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mShareInfoWrapper", target.mShareInfoWrapper);
  }
}
