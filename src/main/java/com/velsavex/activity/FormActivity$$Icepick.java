/*
 * Saves FormActivity's @State fields into a Bundle and restores them, chaining to the
 * VelsavexActivity helper for inherited state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class FormActivity$$Icepick<T extends FormActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  /**
   * The helper stores each field under a key made from this class-name prefix plus the field name.
   * This keeps these entries apart from other classes' state in the same Bundle.
   */
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.FormActivity$$Icepick.", BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    // With no saved state, restore does nothing and the fields keep their initial values, such as
    // autoShowWarningMessage staying true.
    if (state == null) {
      return;
    }
    target.mRestaurant = (MobileRestaurantDto) helper.getSerializable(state, "mRestaurant");
    target.actionButtonEnable = helper.getBoolean(state, "actionButtonEnable");
    target.isTextWatcherAdded = helper.getBoolean(state, "isTextWatcherAdded");
    target.autoShowWarningMessage = helper.getBoolean(state, "autoShowWarningMessage");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    helper.putSerializable(state, "mRestaurant", target.mRestaurant);
    helper.putBoolean(state, "actionButtonEnable", target.actionButtonEnable);
    helper.putBoolean(state, "isTextWatcherAdded", target.isTextWatcherAdded);
    helper.putBoolean(state, "autoShowWarningMessage", target.autoShowWarningMessage);
  }
}
