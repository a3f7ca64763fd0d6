/*
 * Saves and restores the takeaway payment screen's state fields through an Icepick Bundle. The
 * helper H is built from a class-name key prefix and a shared bundler map, and `save` and
 * `restore` write and read the same three keys. Both of them also delegate to the parent screen's
 * state handler.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayPaymentMethodActivity$$Icepick<T extends com.velsavex.activity.TakeawayPaymentMethodActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TakeawayPaymentMethodActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so the target keeps its fields and the parent
    // restore is skipped too.
    if (state == null) {
      return;
    }
    target.mTakeawayInfoWrapper = H.getSerializable(state, "mTakeawayInfoWrapper");
    target.mTakeaway = H.getSerializable(state, "mTakeaway");
    target.isRepay = H.getBoolean(state, "isRepay");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent fields are written first. On restore the parent fields are read after the
    // subclass fields, and the order does not matter because the keys differ.
    super.save(target, state);
    H.putSerializable(state, "mTakeawayInfoWrapper", target.mTakeawayInfoWrapper);
    H.putSerializable(state, "mTakeaway", target.mTakeaway);
    H.putBoolean(state, "isRepay", target.isRepay);
  }

}
