/*
 * Fills RestPhotoFragment's five view fields from a root view and clears them again. The
 * constructor looks up each id in source and throws if a view is missing or has the wrong type.
 * unbind nulls the same five fields and can succeed only once.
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

public class RestPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and the first unbind; that is how a repeated unbind is detected.
   */
  private RestPhotoFragment target;

  @UiThread
  public RestPhotoFragment_ViewBinding(RestPhotoFragment target, View source) {
    this.target = target;

    // ButterKnife.bind in RestPhotoFragment.onCreateView reaches this constructor with the
    // inflated fragment_rest_photo view as source.
    target.restPhotoRecyclerView = Utils.findRequiredViewAsType(source, R.id.rest_photo_recycler_view, "field 'restPhotoRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionButton'", ActionButton.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RestPhotoFragment target = this.target;
    // Nulling the field before clearing the views makes any later unbind throw at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restPhotoRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.actionButton = null;
    target.emptyListTv = null;
    target.emptyListLayout = null;
  }
}
