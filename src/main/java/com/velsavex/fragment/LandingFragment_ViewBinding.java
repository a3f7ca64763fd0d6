/*
 * Adds the optional banner view on top of the landing page bindings done by the parent class.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.stx.xhb.androidx.XBanner;

public class LandingFragment_ViewBinding extends LandingFragmentAbstract_ViewBinding {
  private LandingFragment target;

  @UiThread
  public LandingFragment_ViewBinding(LandingFragment target, View source) {
    super(target, source);

    this.target = target;

    // The banner is optional, so a layout without banner_view_pager leaves the field null.
    target.bannerViewPager = Utils.findOptionalViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
  }

  @Override
  public void unbind() {
    LandingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The banner field is cleared before super.unbind clears the inherited views; a repeated call
    // throws above.
    target.bannerViewPager = null;

    super.unbind();
  }
}
