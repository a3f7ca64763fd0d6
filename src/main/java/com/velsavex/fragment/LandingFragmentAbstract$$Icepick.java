/*
 * Saves and restores the landing fragment's mLanding field in its state Bundle as a Serializable,
 * chaining to the base fragment's helper so inherited fields are handled too.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.LandingDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class LandingFragmentAbstract$$Icepick<T extends LandingFragmentAbstract> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.LandingFragmentAbstract$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle means nothing was saved, so the target keeps the fields it already has.
    if (state == null) return;
    target.mLanding = (LandingDto) H.getSerializable(state, "mLanding");
    super.restore(target, state);

  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mLanding", target.mLanding);

  }
}
