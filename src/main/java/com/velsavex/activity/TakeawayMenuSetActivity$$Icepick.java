/*
 * Saves the activity's @State fields into a Bundle and reads them back, chaining to the base
 * activity's saver so inherited fields are handled too.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.model.bundler.LinkedHashMapBundler;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TakeawayMenuSetActivity$$Icepick<T extends TakeawayMenuSetActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  /**
   * Maps field names to custom bundlers. The two LinkedHashMap fields go through
   * LinkedHashMapBundler, which the static blocks register before any save or restore can run.
   */
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  /**
   * The helper is built with this class's name as a key prefix, so its keys in the shared Bundle
   * stay apart from those written by the base saver.
   */
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.TakeawayMenuSetActivity$$Icepick.", BUNDLERS);
  static { BUNDLERS.put("mSelectedMenuSetInfoItemHashMap", new LinkedHashMapBundler()); }
  static { BUNDLERS.put("mSelectedMenuModifierGroupItemHashMap", new LinkedHashMapBundler()); }
  /**
   * A null Bundle means nothing was saved, so the fields keep their initial values. This class's
   * fields are set before super restores the inherited ones.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mTakeawayInfoWrapper = H.getSerializable(state, "mTakeawayInfoWrapper");
    target.mMenuSelectedItem = H.getSerializable(state, "mMenuSelectedItem");
    target.mRestUrlId = H.getString(state, "mRestUrlId");
    target.mItemCode = H.getString(state, "mItemCode");
    target.mMenuCode = H.getString(state, "mMenuCode");
    target.mMenuItem = H.getSerializable(state, "mMenuItem");
    target.mMenuItemDetail = H.getSerializable(state, "mMenuItemDetail");
    target.actionHandled = H.getBoolean(state, "actionHandled");
    target.mSelectedMenuSetInfoItemHashMap = H.getWithBundler(state, "mSelectedMenuSetInfoItemHashMap");
    target.mSelectedMenuModifierGroupItemHashMap = H.getWithBundler(state, "mSelectedMenuModifierGroupItemHashMap");
    super.restore(target, state);
  }

  /**
   * Inherited fields are written first, then this class's fields. Each key name here must match
   * the one read in restore.
   */
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mTakeawayInfoWrapper", target.mTakeawayInfoWrapper);
    H.putSerializable(state, "mMenuSelectedItem", target.mMenuSelectedItem);
    H.putString(state, "mRestUrlId", target.mRestUrlId);
    H.putString(state, "mItemCode", target.mItemCode);
    H.putString(state, "mMenuCode", target.mMenuCode);
    H.putSerializable(state, "mMenuItem", target.mMenuItem);
    H.putSerializable(state, "mMenuItemDetail", target.mMenuItemDetail);
    H.putBoolean(state, "actionHandled", target.actionHandled);
    H.putWithBundler(state, "mSelectedMenuSetInfoItemHashMap", target.mSelectedMenuSetInfoItemHashMap);
    H.putWithBundler(state, "mSelectedMenuModifierGroupItemHashMap", target.mSelectedMenuModifierGroupItemHashMap);
  }

}
