/*
 * Carries ProductEcouponTicketActivity's mProductOrder through a saved-state Bundle with Icepick's
 * Injector.Helper, on top of the TicketActivity state handling it extends.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.RackProductOrderProductDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductEcouponTicketActivity$$Icepick<T extends ProductEcouponTicketActivity> extends TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductEcouponTicketActivity$$Icepick.", BUNDLERS);

  /**
   * A null Bundle, as on a fresh start, restores nothing. Otherwise the order is read back under
   * the same "mProductOrder" key that save writes, and then the parent's fields are restored.
   */
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mProductOrder = (RackProductOrderProductDto) H.getSerializable(state, "mProductOrder");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductOrder", target.mProductOrder);
  }
}
