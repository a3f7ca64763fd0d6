/*
 * Copies three @State fields of the modifier activity into a Bundle and reads them back, so the
 * item, its earlier selection and the quantity survive recreation. Keys are the field names under
 * the prefix given to H. save writes the parent's fields before its own, and restore reads its own
 * fields before the parent's.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.MenuItemDto;
import com.welrorex.share.dto.MenuSelectedItemDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayModifierActivity$$Icepick<T extends TakeawayModifierActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TakeawayModifierActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves every field at its current value and skips the parent restore as well.
    if (state == null) {
      return;
    }
    target.mMenuItem = (MenuItemDto) H.getSerializable(state, "mMenuItem");
    target.mMenuSelectedItem = (MenuSelectedItemDto) H.getSerializable(state, "mMenuSelectedItem");
    // Each key read here must match the key written in save.
    target.mMenuItemQuantity = H.getInt(state, "mMenuItemQuantity");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mMenuItem", target.mMenuItem);
    H.putSerializable(state, "mMenuSelectedItem", target.mMenuSelectedItem);
    H.putInt(state, "mMenuItemQuantity", target.mMenuItemQuantity);
  }
}
