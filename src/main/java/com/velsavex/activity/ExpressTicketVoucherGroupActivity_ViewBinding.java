/*
 * Sets the activity's eight view fields to views found by id in a source view, and clears them on
 * unbind using ButterKnife's Utils helpers and the Unbinder contract.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.RecyclerView;
import com.stx.xhb.androidx.XBanner;

public class ExpressTicketVoucherGroupActivity_ViewBinding implements Unbinder {
  private ExpressTicketVoucherGroupActivity target;

  @UiThread
  public ExpressTicketVoucherGroupActivity_ViewBinding(ExpressTicketVoucherGroupActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.shopListRecyclerView = Utils.findRequiredViewAsType(source, R.id.shop_list_recycler_view, "field 'shopListRecyclerView'", RecyclerView.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
    target.balanceTitleTv = Utils.findRequiredViewAsType(source, R.id.balance_title_tv, "field 'balanceTitleTv'", TextView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balanceTv'", TextView.class);
    target.expiredDateTv = Utils.findRequiredViewAsType(source, R.id.expired_date_tv, "field 'expiredDateTv'", TextView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.summaryLayout = Utils.findRequiredViewAsType(source, R.id.summary_layout, "field 'summaryLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpressTicketVoucherGroupActivity target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is dropped first, then every bound field is set to null so
    // that no view stays reachable through the activity.
    this.target = null;

    target.shopListRecyclerView = null;
    target.bannerViewPager = null;
    target.balanceTitleTv = null;
    target.balanceTv = null;
    target.expiredDateTv = null;
    target.rightBtn = null;
    target.toolbar = null;
    target.summaryLayout = null;
  }
}
