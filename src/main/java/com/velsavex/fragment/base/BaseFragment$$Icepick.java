/*
 * Copies the four saved fields of a BaseFragment (theme color, title and two icon strings) into a
 * Bundle and back. Each key is a fixed prefix plus the field name, built through the shared
 * helper. save writes the superclass entries first and then these four; restore stops at once on a
 * null bundle and reads its own entries before delegating up.
 */
package com.velsavex.fragment.base;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment$$Icepick<T extends BaseFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.base.BaseFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, so the target keeps its current values and
    // the superclass restore is skipped too.
    if (state == null) {
      return;
    }
    target.mThemeColor = H.getInt(state, "mThemeColor");
    target.mFragmentTitle = H.getString(state, "mFragmentTitle");
    target.mIconSvg = H.getString(state, "mIconSvg");
    target.mCheckedIconSvg = H.getString(state, "mCheckedIconSvg");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putInt(state, "mThemeColor", target.mThemeColor);
    H.putString(state, "mFragmentTitle", target.mFragmentTitle);
    H.putString(state, "mIconSvg", target.mIconSvg);
    H.putString(state, "mCheckedIconSvg", target.mCheckedIconSvg);
  }
}
