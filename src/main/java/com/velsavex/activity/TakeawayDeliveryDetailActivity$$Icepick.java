/*
 * Saves and restores the activity's two @State fields, mTakeaway and mTakeawayDeliveryDetail, as
 * serializable Bundle entries, and chains to the parent class's Icepick helper so inherited state
 * is handled too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

// Generated code from Icepick. Do not modify!
public class TakeawayDeliveryDetailActivity$$Icepick<T extends com.velsavex.activity.TakeawayDeliveryDetailActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TakeawayDeliveryDetailActivity$$Icepick.", BUNDLERS);

  /**
   * A null bundle returns at once, leaving both fields and the parent's state untouched; otherwise
   * each field is read back under the same key that save wrote.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mTakeaway = (com.welrorex.share.dto.mobile.MobileTakeawayDto) H.getSerializable(state, "mTakeaway");
    target.mTakeawayDeliveryDetail = (com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto) H.getSerializable(state, "mTakeawayDeliveryDetail");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mTakeaway", target.mTakeaway);
    H.putSerializable(state, "mTakeawayDeliveryDetail", target.mTakeawayDeliveryDetail);
  }
}
