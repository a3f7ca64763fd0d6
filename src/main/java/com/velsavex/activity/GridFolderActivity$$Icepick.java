/*
 * Saves and restores the activity's rootFolderCode and qrMapKey strings in a Bundle and chains to
 * the base activity's saver so inherited state goes along. On restore it skips everything for a
 * null Bundle, and on save it writes the base state first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class GridFolderActivity$$Icepick<T extends GridFolderActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER
      = new Injector.Helper("com.velsavex.activity.GridFolderActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.rootFolderCode = HELPER.getString(state, "rootFolderCode");
    target.qrMapKey = HELPER.getString(state, "qrMapKey");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putString(state, "rootFolderCode", target.rootFolderCode);
    HELPER.putString(state, "qrMapKey", target.qrMapKey);
  }
}
