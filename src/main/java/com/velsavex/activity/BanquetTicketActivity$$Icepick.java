/*
 * Saves and restores the activity's mBanquet field in a Bundle under the key "mBanquet", and
 * chains to the TicketActivity helper so the inherited fields are handled as well.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileBanquetDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class BanquetTicketActivity$$Icepick<T extends BanquetTicketActivity> extends com.velsavex.activity.TicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.BanquetTicketActivity$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    // A null Bundle means there is no saved state, so nothing is restored, not even the parent's
    // fields.
    if (state == null) return;
    target.mBanquet = (MobileBanquetDto) H.getSerializable(state, "mBanquet");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The parent's fields are written first, then the banquet, which is the reverse of the restore
    // order.
    super.save(target, state);
    H.putSerializable(state, "mBanquet", target.mBanquet);
  }
}
