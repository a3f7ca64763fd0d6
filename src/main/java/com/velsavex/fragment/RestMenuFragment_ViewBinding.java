/*
 * Binds the fragment's recycler view and swipe refresh layout from the inflated layout, and unbind
 * sets both fields back to null. Lookup needs each view to exist with the expected type, and a
 * second unbind throws.
 */
package com.velsavex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class RestMenuFragment_ViewBinding implements Unbinder {
  private RestMenuFragment target;

  @UiThread
  public RestMenuFragment_ViewBinding(RestMenuFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, so the
    // layout must contain both views.
    target.mRestMenuRecyclerView = Utils.findRequiredViewAsType(source, R.id.rest_menu_recycler_view, "field 'mRestMenuRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestMenuFragment target = this.target;
    // The cleared target marks the binding as used; a repeated unbind fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRestMenuRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
