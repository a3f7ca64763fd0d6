/*
 * Copies the preorder order screen's restaurant name, address, image URL and ticket id into a
 * Bundle and back, under keys equal to the field names, on top of the order screen base state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class QueuePreorderOrderActivity$$Icepick<T extends QueuePreorderOrderActivity> extends TakeawayOrderActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.QueuePreorderOrderActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRestName = H.getString(state, "mRestName");
    target.mRestAddress = H.getString(state, "mRestAddress");
    target.mRestImageUrl = H.getString(state, "mRestImageUrl");
    target.mTicketId = H.getString(state, "mTicketId");
    super.restore(target, state);
  }

  /**
   * Parent state is written first; restore runs in the reverse order and skips a null bundle
   * entirely.
   */
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mRestName", target.mRestName);
    H.putString(state, "mRestAddress", target.mRestAddress);
    H.putString(state, "mRestImageUrl", target.mRestImageUrl);
    H.putString(state, "mTicketId", target.mTicketId);
  }
}
