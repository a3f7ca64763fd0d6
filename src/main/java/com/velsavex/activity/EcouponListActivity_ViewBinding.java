/*
 * Binds EcouponListActivity's recycler view, swipe-refresh layout and empty-list layout from the
 * given root view by id, and clears them again on unbind. findRequiredViewAsType makes each of the
 * three views mandatory, so a layout missing one of these ids fails during binding instead of
 * later at first use.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class EcouponListActivity_ViewBinding implements Unbinder {
  private EcouponListActivity target;

  @UiThread
  public EcouponListActivity_ViewBinding(EcouponListActivity target, View source) {
    this.target = target;

    target.mEcouponRecyclerView = Utils.findRequiredViewAsType(source, R.id.ecoupon_recycler_view, "field 'mEcouponRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcouponListActivity target = this.target;
    // The target is dropped on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled so the activity stops referring to views after unbinding; the
    // list's callbacks check these fields for null.
    target.mEcouponRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
  }
}
