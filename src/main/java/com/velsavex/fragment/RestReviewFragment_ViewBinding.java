/*
 * Assigns seven view fields of RestReviewFragment from a root view and clears them on unbind.
 * Every lookup is required: a missing id or a view of another type makes the constructor throw
 * with the field's name in the message. The layout must therefore hold the recycler view, action
 * button, swipe layout, empty-list views, the banner pager and its ConstraintLayout container.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.stx.xhb.androidx.XBanner;

public class RestReviewFragment_ViewBinding implements Unbinder {
  /**
   * Held only from construction until the first unbind.
   */
  private RestReviewFragment target;

  @UiThread
  public RestReviewFragment_ViewBinding(RestReviewFragment target, View source) {
    this.target = target;

    target.restReviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.rest_review_recycler_view, "field 'restReviewRecyclerView'", RecyclerView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionButton'", ActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    // bannerViewPager is cast to XBanner and bannerLayout to ConstraintLayout, so the layout's
    // views must be those classes or subclasses of them.
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestReviewFragment target = this.target;
    // Copying target to a local and nulling the field first makes a repeated unbind fail with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restReviewRecyclerView = null;
    target.actionButton = null;
    target.swipeRefreshLayout = null;
    target.emptyListTv = null;
    target.emptyListLayout = null;
    target.bannerViewPager = null;
    target.bannerLayout = null;
  }
}
