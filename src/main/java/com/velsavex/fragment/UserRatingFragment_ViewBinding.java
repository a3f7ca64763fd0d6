/*
 * Connects UserRatingFragment to its layout. The constructor finds the recycler view and the swipe
 * layout by id, casts each one to its type and stores it in the fragment's fields. unbind nulls
 * those fields and the stored target, so a second call throws IllegalStateException.
 * UserRatingFragment keeps this object as the Unbinder returned by ButterKnife.bind and calls
 * unbind in onDestroyView.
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

public class UserRatingFragment_ViewBinding implements Unbinder {
  private UserRatingFragment target;

  @UiThread
  public UserRatingFragment_ViewBinding(UserRatingFragment target, View source) {
    this.target = target;

    target.userRatingRecyclerView = Utils.findRequiredViewAsType(source, R.id.user_rating_recycler_view, "field 'userRatingRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRatingFragment target = this.target;
    // A null target means unbind already ran, so the fields are cleared once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRatingRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
