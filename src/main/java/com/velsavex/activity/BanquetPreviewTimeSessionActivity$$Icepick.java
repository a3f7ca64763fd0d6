/*
 * Saves and restores the activity's state-annotated banquet wrapper in a Bundle as a Serializable
 * under the key mBanquetInfoWrapper, and chains to the base activity's handler so inherited state
 * shares the same bundle.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.BanquetInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetPreviewTimeSessionActivity$$Icepick<T extends BanquetPreviewTimeSessionActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetPreviewTimeSessionActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the field and all base state keep their current
    // values.
    if (state == null) return;
    target.mBanquetInfoWrapper = (BanquetInfoWrapper) H.getSerializable(state, "mBanquetInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mBanquetInfoWrapper", target.mBanquetInfoWrapper);
  }
}
