/*
 * Saves FolderActivity's rootFolderCode and qrMapKey into a Bundle and reads them back, passing
 * the rest of the state on to the base activity's own save and restore.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FolderActivity$$Icepick<T extends com.velsavex.activity.FolderActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.FolderActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so neither these fields nor the base class's
    // fields are touched.
    if (state == null) return;
    target.rootFolderCode = helper.getString(state, "rootFolderCode");
    target.qrMapKey = helper.getString(state, "qrMapKey");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putString(state, "rootFolderCode", target.rootFolderCode);
    helper.putString(state, "qrMapKey", target.qrMapKey);
  }
}
