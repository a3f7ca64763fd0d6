/*
 * Looks up the home screen's pager, tab indicator and toolbar by id in the given root view and
 * assigns them to the HomeActivity's fields. findRequiredViewAsType fails when a view is missing
 * or has another type. unbind sets the three fields and the stored target to null, so calling it
 * again throws IllegalStateException instead of clearing twice.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.TabViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'fragmentPager'", TabViewPager.class);
    target.fragmentTabIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_tab_indicator, "field 'fragmentTabIndicator'", MagicIndicator.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentPager = null;
    target.fragmentTabIndicator = null;
    target.toolbar = null;
  }
}
