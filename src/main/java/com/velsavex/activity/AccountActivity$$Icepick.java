/*
 * Saves and restores AccountActivity's mMember field in a Bundle, chained to the parent activity's
 * helper. save writes the parent's fields first and then mMember. restore sets mMember first and
 * then hands off to the parent.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.MemberDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class AccountActivity$$Icepick<T extends AccountActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.AccountActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // With no saved Bundle, nothing is restored, not even the parent's fields, because
    // super.restore is never reached.
    if (state == null) return;
    target.mMember = H.getSerializable(state, "mMember");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    // The key gets the helper's class-name prefix, so it cannot clash with keys the parent helper
    // writes.
    H.putSerializable(state, "mMember", target.mMember);
  }
}
