/*
 * Copies the fragment's four saved fields into a Bundle and back, using each field's name as its
 * key and chaining to the base fragment's saver so inherited state travels in the same Bundle. The
 * group object goes through its own bundler, and the other fields go through the helper's string
 * and serializable calls.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.velsavex.model.bundler.MenuSetGroupBundler;
import com.velsavex.model.custom.MenuSetGroup;
import com.google.common.collect.ArrayListMultimap;

import icepick.Bundler;
import icepick.Injector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TakeawayMenuSetItemFragment$$Icepick<T extends TakeawayMenuSetItemFragment> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.TakeawayMenuSetItemFragment$$Icepick.", BUNDLERS);
  static {
    // The helper finds this bundler by the key string, so the key must match the one used in save
    // and restore below.
    BUNDLERS.put("mCurrentDisplayMenuSetInfo", new MenuSetGroupBundler());
  }

  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, every field keeps the value it already has, such as those set by
    // initData.
    if (state == null) return;
    target.mMenuGroupCode = H.getString(state, "mMenuGroupCode");
    target.mCurrentDisplayMenuSetInfo = (MenuSetGroup) H.getWithBundler(state, "mCurrentDisplayMenuSetInfo");
    target.mMenuSetGroupList = (ArrayList) H.getSerializable(state, "mMenuSetGroupList");
    target.mMenuSelectedItemHashMap = (ArrayListMultimap) H.getSerializable(state, "mMenuSelectedItemHashMap");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mMenuGroupCode", target.mMenuGroupCode);
    H.putWithBundler(state, "mCurrentDisplayMenuSetInfo", target.mCurrentDisplayMenuSetInfo);
    H.putSerializable(state, "mMenuSetGroupList", target.mMenuSetGroupList);
    H.putSerializable(state, "mMenuSelectedItemHashMap", target.mMenuSelectedItemHashMap);
  }
}
