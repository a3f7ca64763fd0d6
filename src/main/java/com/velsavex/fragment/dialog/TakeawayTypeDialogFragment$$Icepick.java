/*
 * Copies the dialog's restaurant and takeaway fields into and out of a Bundle as Serializable
 * values under fixed keys, so they survive the fragment being recreated. save writes them after
 * the parent state; restore reads them back, then defers to the parent, and does nothing when
 * there is no saved state.
 */
package com.velsavex.fragment.dialog;

import android.os.Bundle;

import com.welrorex.share.dto.TakeawayMenuDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayTypeDialogFragment$$Icepick<T extends TakeawayTypeDialogFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.dialog.TakeawayTypeDialogFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRestaurant = (MobileRestaurantDto) H.getSerializable(state, "mRestaurant");
    target.mTakeaway = (TakeawayMenuDto) H.getSerializable(state, "mTakeaway");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mRestaurant", target.mRestaurant);
    H.putSerializable(state, "mTakeaway", target.mTakeaway);
  }
}
