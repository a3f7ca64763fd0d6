/*
 * Binds five views of UserReviewFragment's layout: the review list, an ActionButton, the
 * swipe-refresh layout, and an empty-list layout with its text. Each lookup is required and typed,
 * so a missing id or a wrong view class fails while the binding is built. unbind clears the same
 * five fields and drops the stored target, and calling it a second time throws
 * IllegalStateException.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class UserReviewFragment_ViewBinding implements Unbinder {
  private UserReviewFragment target;

  @UiThread
  public UserReviewFragment_ViewBinding(UserReviewFragment target, View source) {
    this.target = target;

    // The string argument names the field in the error message if the view is missing or has
    // another type.
    target.restReviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.rest_review_recycler_view, "field 'restReviewRecyclerView'", RecyclerView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionButton'", ActionButton.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserReviewFragment target = this.target;
    // A null target means this binding was already unbound, so the fragment's fields are nulled
    // once only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restReviewRecyclerView = null;
    target.actionButton = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
    target.emptyListTv = null;
  }
}
