/*
 * Finds the indicator, pager and toolbar views of TicketListFragment in its inflated layout,
 * assigns them to its fields, and clears those fields again on unbind.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TicketListFragment_ViewBinding implements Unbinder {
  private TicketListFragment target;

  @UiThread
  public TicketListFragment_ViewBinding(TicketListFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has a
    // different type.
    target.ticketListIndicator = Utils.findRequiredViewAsType(source, R.id.ticket_list_indicator, "field 'ticketListIndicator'", MagicIndicator.class);
    target.mTicketListPager = Utils.findRequiredViewAsType(source, R.id.ticket_list_fragment_pager, "field 'mTicketListPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TicketListFragment target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketListIndicator = null;
    target.mTicketListPager = null;
    target.mToolbar = null;
  }
}
