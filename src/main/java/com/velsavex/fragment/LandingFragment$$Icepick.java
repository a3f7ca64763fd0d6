/*
 * Saves and restores the three @State fields of LandingFragment in an Android Bundle, under keys
 * prefixed with this helper's class name. It chains to the parent helper so inherited state
 * travels with them.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.welrorex.share.constants.ServiceType;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LandingFragment$$Icepick<T extends LandingFragment> extends LandingFragmentAbstract$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.LandingFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so restore returns before touching any field, the
    // inherited ones included.
    if (state == null) {
      return;
    }
    target.mServiceType = (com.welrorex.share.constants.ServiceType) H.getSerializable(state, "mServiceType");
    target.mSubServiceType = H.getString(state, "mSubServiceType");
    target.mIsRequireRefresh = H.getBoolean(state, "mIsRequireRefresh");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mServiceType", target.mServiceType);
    H.putString(state, "mSubServiceType", target.mSubServiceType);
    H.putBoolean(state, "mIsRequireRefresh", target.mIsRequireRefresh);
  }
}
