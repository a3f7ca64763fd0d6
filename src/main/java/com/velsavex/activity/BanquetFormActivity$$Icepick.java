/*
 * Saves and restores BanquetFormActivity's mBanquetInfoWrapper in a Bundle as a Serializable, and
 * chains to the FormActivity saver for the fields it declares. Restore reads this class's key
 * before calling the parent, while save lets the parent write first. A null Bundle leaves the
 * target as it is.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.custom.BanquetInfoWrapper;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetFormActivity$$Icepick<T extends BanquetFormActivity> extends FormActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetFormActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is nothing to restore, so both this field and the parent's fields
    // keep their current values.
    if (state == null) {
      return;
    }
    target.mBanquetInfoWrapper = H.getSerializable(state, "mBanquetInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mBanquetInfoWrapper", target.mBanquetInfoWrapper);
  }
}
