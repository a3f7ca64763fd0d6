/*
 * Copies the picker's @State fields into a Bundle and back, so that its limits, display flags,
 * original and selected path lists and camera temp files survive recreation. Both directions use
 * the same string keys through one shared helper. Each direction also chains to the parent
 * activity's counterpart, so base-class state travels in the same Bundle. save writes the parent's
 * values before these, while restore reads these first and then lets the parent restore.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PhotoPickerActivity$$Icepick<T extends PhotoPickerActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.PhotoPickerActivity$$Icepick.", BUNDLERS);

  /**
   * A null Bundle means there is nothing to restore: the fields keep their initializer values and
   * the parent restore is skipped as well.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.maxCount = (int) helper.getInt(state, "maxCount");
    target.columnNumber = (int) helper.getInt(state, "columnNumber");
    target.showGif = (boolean) helper.getBoolean(state, "showGif");
    target.showCamera = (boolean) helper.getBoolean(state, "showCamera");
    target.previewEnabled = (boolean) helper.getBoolean(state, "previewEnabled");
    target.originalPhotos = helper.getStringArrayList(state, "originalPhotos");
    target.selectedPhotoList = helper.getStringArrayList(state, "selectedPhotoList");
    target.tempFileList = (ArrayList) helper.getSerializable(state, "tempFileList");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putInt(state, "maxCount", target.maxCount);
    helper.putInt(state, "columnNumber", target.columnNumber);
    helper.putBoolean(state, "showGif", target.showGif);
    helper.putBoolean(state, "showCamera", target.showCamera);
    helper.putBoolean(state, "previewEnabled", target.previewEnabled);
    helper.putStringArrayList(state, "originalPhotos", target.originalPhotos);
    helper.putStringArrayList(state, "selectedPhotoList", target.selectedPhotoList);
    helper.putSerializable(state, "tempFileList", target.tempFileList);
  }
}
