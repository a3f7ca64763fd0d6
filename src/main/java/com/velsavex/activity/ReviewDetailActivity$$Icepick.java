/*
 * Writes the review activity's @State fields, the review and the reply count, into a Bundle under
 * class-prefixed keys and reads them back.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.velsavex.model.custom.ShopReview;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ReviewDetailActivity$$Icepick<T extends ReviewDetailActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper helper = new Injector.Helper("com.velsavex.activity.ReviewDetailActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle leaves the target, parent fields included, untouched.
    if (state == null) return;
    target.mReview = (ShopReview) helper.getSerializable(state, "mReview");
    target.replyCount = helper.getLong(state, "replyCount");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are saved first; restore reads them after this class's own.
    super.save(target, state);
    helper.putSerializable(state, "mReview", target.mReview);
    helper.putLong(state, "replyCount", target.replyCount);
  }
}
