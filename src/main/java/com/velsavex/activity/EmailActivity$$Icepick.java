/*
 * Saves and restores EmailActivity's mEmail string in a Bundle and chains to the FormActivity
 * helper for inherited fields. restore returns early on a null Bundle, leaving mEmail and the
 * parent's fields untouched.
 */
package com.velsavex.activity;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class EmailActivity$$Icepick<T extends EmailActivity> extends FormActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.EmailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mEmail = H.getString(state, "mEmail");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putString(state, "mEmail", target.mEmail);
  }
}
