/*
 * Copies RewardActivity's four @State fields between the activity and a Bundle, keyed by field
 * name, and chains to the parent activity's helper. restore reads these fields before the parent's
 * fields, while save writes the parent's fields first. A null bundle leaves the target untouched
 * and skips the parent restore as well.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.velsavex.activity.base.VelsavexActivity$$Icepick;
import com.welrorex.share.dto.ExpressTicketVoucherGroupDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class RewardActivity$$Icepick<T extends RewardActivity> extends VelsavexActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  /**
   * The class-name string serves as a key prefix, so these entries stay apart from the parent
   * helper's keys.
   */
  private static final Injector.Helper HELPER = new Injector.Helper("com.velsavex.activity.RewardActivity$$Icepick.", RewardActivity$$Icepick.BUNDLERS);

  @Override
  public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.mExpressTicketVoucherCode = HELPER.getString(state, "mExpressTicketVoucherCode");
    target.mProductId = HELPER.getString(state, "mProductId");
    target.mExpressTicketVoucherGroup = (ExpressTicketVoucherGroupDto) HELPER.getSerializable(state, "mExpressTicketVoucherGroup");
    // The boxed form keeps a null mCount null through a save and restore, so "no count" survives.
    target.mCount = HELPER.getBoxedInt(state, "mCount");
    super.restore(target, state);
  }

  @Override
  public void save(T target, Bundle state) {
    super.save(target, state);
    HELPER.putString(state, "mExpressTicketVoucherCode", target.mExpressTicketVoucherCode);
    HELPER.putString(state, "mProductId", target.mProductId);
    HELPER.putSerializable(state, "mExpressTicketVoucherGroup", target.mExpressTicketVoucherGroup);
    HELPER.putBoxedInt(state, "mCount", target.mCount);
  }
}
