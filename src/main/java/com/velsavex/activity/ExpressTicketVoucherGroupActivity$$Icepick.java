/*
 * Saves and restores the activity's voucher group object and voucher code in a Bundle through
 * Icepick's Injector.Helper. It chains to the base activity's saver so that the inherited state
 * travels in the same Bundle.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ExpressTicketVoucherGroupActivity$$Icepick<T extends com.velsavex.activity.ExpressTicketVoucherGroupActivity> extends com.velsavex.activity.base.VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * Keys carry this class's qualified name as a prefix, so these entries stay apart from those the
   * parent saver writes.
   */
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.ExpressTicketVoucherGroupActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so the fields keep their current values and the
    // parent restore is skipped.
    if (state == null) return;
    target.mExpressTicketVoucherGroup = HELPER.getSerializable(state, "mExpressTicketVoucherGroup");
    target.mExpressTicketVoucherCode = HELPER.getString(state, "mExpressTicketVoucherCode");
    super.restore(target, state);
  }
  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putSerializable(state, "mExpressTicketVoucherGroup", target.mExpressTicketVoucherGroup);
    HELPER.putString(state, "mExpressTicketVoucherCode", target.mExpressTicketVoucherCode);
  }
}
