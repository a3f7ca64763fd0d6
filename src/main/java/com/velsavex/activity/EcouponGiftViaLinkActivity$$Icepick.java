/*
 * Saves and restores EcouponGiftViaLinkActivity's mEcoupon as a Serializable in a Bundle. It
 * chains to the parent helper, so inherited state is saved and restored along with this field.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileEcouponDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class EcouponGiftViaLinkActivity$$Icepick<T extends EcouponGiftViaLinkActivity> extends GiftViaLinkActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.EcouponGiftViaLinkActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null Bundle, as on a first launch, leaves every field untouched, including those the
    // parent would restore.
    if (state == null) {
      return;
    }
    target.mEcoupon = (MobileEcouponDto) H.getSerializable(state, "mEcoupon");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written first and this class's field after them, which mirrors
    // restore in reverse.
    super.save(target, state);
    H.putSerializable(state, "mEcoupon", target.mEcoupon);
  }
}
