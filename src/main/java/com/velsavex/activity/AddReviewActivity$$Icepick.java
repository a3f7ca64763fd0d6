/*
 * Saves and restores the activity's mReviewInfoWrapper field as a Serializable entry in a Bundle.
 * Each method chains to the parent class's Icepick helper so base-class state is handled too.
 * restore leaves the target untouched when no saved Bundle is given.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

public class AddReviewActivity$$Icepick<T extends com.velsavex.activity.AddReviewActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final java.util.Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AddReviewActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mReviewInfoWrapper = H.getSerializable(state, "mReviewInfoWrapper");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mReviewInfoWrapper", target.mReviewInfoWrapper);
  }

}
