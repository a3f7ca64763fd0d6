/*
 * Saves and restores the activity's mTakeaway field as a Serializable in a Bundle, chaining to the
 * parent class's saver so inherited state goes along with it. Restore does nothing when no Bundle
 * is given, and it reads this class's key before the parent's, while save writes the parent's
 * state first.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayDetailActivity$$Icepick<T extends TakeawayDetailActivity> extends TableActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.TakeawayDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mTakeaway = helper.getSerializable(state, "mTakeaway");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putSerializable(state, "mTakeaway", target.mTakeaway);
  }
}
