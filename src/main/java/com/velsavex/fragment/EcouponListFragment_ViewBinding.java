/*
 * Connects the fragment's three view fields to views in the inflated layout and clears them again.
 * ButterKnife.bind in onCreateView runs the constructor, which looks up each view by id and type.
 * unbind, called from onDestroyView, nulls the fields and can run only once per binding.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class EcouponListFragment_ViewBinding implements Unbinder {
  private EcouponListFragment target;

  @UiThread
  public EcouponListFragment_ViewBinding(EcouponListFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing from the layout or
    // the view has a different type.
    target.mEcouponRecyclerView = Utils.findRequiredViewAsType(source, R.id.ecoupon_recycler_view, "field 'mEcouponRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EcouponListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEcouponRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
  }
}
