/*
 * Saves the badge counts of a TicketListFragment into a Bundle and reads them back, stacked on the
 * base fragment's own save and restore.
 */
package com.velsavex.fragment;

import android.os.Bundle;

import com.velsavex.fragment.base.BaseFragment$$Icepick;
import com.welrorex.share.dto.mobile.MobileMyBadgesDto;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TicketListFragment$$Icepick<T extends TicketListFragment> extends BaseFragment$$Icepick<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();

  private static final Injector.Helper H = new Injector.Helper("com.velsavex.fragment.TicketListFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means there is nothing to restore, and this return also skips the base
    // fragment's restore.
    if (state == null) return;
    target.mMyBadges = (MobileMyBadgesDto) H.getSerializable(state, "mMyBadges");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    // The base state is written first, then the badges under the key mMyBadges, which restore
    // reads back with a cast to the badge type.
    super.save(target, state);
    H.putSerializable(state, "mMyBadges", target.mMyBadges);
  }
}
