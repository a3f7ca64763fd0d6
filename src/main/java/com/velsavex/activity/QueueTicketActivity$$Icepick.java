/*
 * Saves and restores the activity's mTicket field in a Bundle under the key "mTicket", chaining to
 * the NewTicketActivity helper so the parent's fields are kept as well. Restore returns at once
 * for a null bundle and sets mTicket before the parent fields.
 */
package com.velsavex.activity;

import android.os.Bundle;

import com.welrorex.share.dto.mobile.MobileQueueTicketDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class QueueTicketActivity$$Icepick<T extends QueueTicketActivity> extends NewTicketActivity$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.velsavex.activity.QueueTicketActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.mTicket = (MobileQueueTicketDto) H.getSerializable(state, "mTicket");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "mTicket", target.mTicket);
  }
}
