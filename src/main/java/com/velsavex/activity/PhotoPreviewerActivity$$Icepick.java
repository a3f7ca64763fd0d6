/*
 * Saves and restores the previewer's photo list and its two flags in a Bundle, under keys prefixed
 * with this class's full name. Inherited fields are handled by the base activity's state handler:
 * saving writes them first, and restoring reads them last.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class PhotoPreviewerActivity$$Icepick<T extends PhotoPreviewerActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.PhotoPreviewerActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so restore leaves every field untouched, including
    // inherited ones.
    if (state == null) return;
    target.mPhotoList = H.getStringArrayList(state, "mPhotoList");
    target.mPreviewEnabled = H.getBoolean(state, "mPreviewEnabled");
    target.mRemovable = H.getBoolean(state, "mRemovable");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putStringArrayList(state, "mPhotoList", target.mPhotoList);
    H.putBoolean(state, "mPreviewEnabled", target.mPreviewEnabled);
    H.putBoolean(state, "mRemovable", target.mRemovable);
  }
}
