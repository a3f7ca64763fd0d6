/*
 * Saves and restores the fragment's member id in a Bundle under helper-prefixed keys. Each
 * direction chains to the base class so that inherited state is handled too.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class UserReviewFragment$$Icepick<T extends UserReviewFragment> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.fragment.UserReviewFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is no saved state, so restore leaves both this and the base fields
    // untouched.
    if (state == null) return;
    target.mMemberId = HELPER.getString(state, "mMemberId");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putString(state, "mMemberId", target.mMemberId);
  }
}
