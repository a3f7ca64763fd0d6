/*
 * Copies the preorder menu screen's restaurant name, address, image URL, time session text, ticket
 * id and item-code map into a Bundle and back. Each value is stored under a key equal to its field
 * name, layered on the parent menu screen's state.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class QueuePreorderMenuActivity$$Icepick<T extends QueuePreorderMenuActivity> extends MenuActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.QueuePreorderMenuActivity$$Icepick.", BUNDLERS);

  /**
   * A null bundle leaves every field unchanged, including the parent's; otherwise these fields are
   * set before the parent restores its own.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mRestName = H.getString(state, "mRestName");
    target.mRestAddress = H.getString(state, "mRestAddress");
    target.mRestImageUrl = H.getString(state, "mRestImageUrl");
    target.mTimeSessionDesc = H.getString(state, "mTimeSessionDesc");
    target.mTicketId = H.getString(state, "mTicketId");
    // The map comes back through Serializable as a raw HashMap, so its key and value types are not
    // checked here.
    target.menuItemDtoHashMap = (HashMap) H.getSerializable(state, "menuItemDtoHashMap");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mRestName", target.mRestName);
    H.putString(state, "mRestAddress", target.mRestAddress);
    H.putString(state, "mRestImageUrl", target.mRestImageUrl);
    H.putString(state, "mTimeSessionDesc", target.mTimeSessionDesc);
    H.putString(state, "mTicketId", target.mTicketId);
    H.putSerializable(state, "menuItemDtoHashMap", target.menuItemDtoHashMap);
  }
}
