/*
 * Saves and restores the activity's mProductOrder through a Bundle as a Serializable, and chains
 * to TicketActivity$$Icepick for the parent's fields. The Helper prefixes each key with this
 * class's qualified name.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ProductOrderTicketActivity$$Icepick<T extends ProductOrderTicketActivity> extends TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.ProductOrderTicketActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so neither this field nor the parent's fields are
    // touched.
    if (state == null) return;
    target.mProductOrder = (MobileMyProductOrderDto) H.getSerializable(state, "mProductOrder");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mProductOrder", target.mProductOrder);
  }
}
