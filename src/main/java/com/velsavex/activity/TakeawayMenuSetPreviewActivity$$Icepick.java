/*
 * Saves and restores the preview activity's quantity, item detail and two selection maps to and
 * from a Bundle, chaining to the base activity's saver. The two maps go through
 * LinkedHashMapBundler, registered under their field names, while the int and the serializable
 * detail use plain Bundle calls.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.bundler.LinkedHashMapBundler;
import com.welrorex.share.dto.MenuItemDetailDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TakeawayMenuSetPreviewActivity$$Icepick<T extends TakeawayMenuSetPreviewActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * Built once from a class-name prefix and the bundler table; every get and put below goes
   * through it.
   */
  private static final Injector.Helper H;
  static {
    BUNDLERS.put("mSelectedMenuSetInfoItemHashMap", new LinkedHashMapBundler());
    BUNDLERS.put("mSelectedMenuModifierGroupItemHashMap", new LinkedHashMapBundler());
    H = new Injector.Helper("com.velsavex.activity.TakeawayMenuSetPreviewActivity$$Icepick.", BUNDLERS);
  }
  /**
   * On a null bundle this returns before touching any field, so the fields keep their initial
   * values and the base restore is skipped as well.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mMenuSetQuantity = H.getInt(state, "mMenuSetQuantity");
    target.mMenuItemDetail = (MenuItemDetailDto) H.getSerializable(state, "mMenuItemDetail");
    target.mSelectedMenuSetInfoItemHashMap = (LinkedHashMap) H.getWithBundler(state, "mSelectedMenuSetInfoItemHashMap");
    target.mSelectedMenuModifierGroupItemHashMap = (LinkedHashMap) H.getWithBundler(state, "mSelectedMenuModifierGroupItemHashMap");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "mMenuSetQuantity", target.mMenuSetQuantity);
    H.putSerializable(state, "mMenuItemDetail", target.mMenuItemDetail);
    H.putWithBundler(state, "mSelectedMenuSetInfoItemHashMap", target.mSelectedMenuSetInfoItemHashMap);
    H.putWithBundler(state, "mSelectedMenuModifierGroupItemHashMap", target.mSelectedMenuModifierGroupItemHashMap);
  }
}
