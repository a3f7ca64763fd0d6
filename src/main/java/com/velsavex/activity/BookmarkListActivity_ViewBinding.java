/*
 * Connects BookmarkListActivity's four view fields to views inside a given root. The constructor
 * looks each view up by ID and assigns it, failing if a view is missing or has the wrong type, and
 * unbind later nulls the same fields. Unbind may run only once.
 */
package com.velsavex.activity;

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

public class BookmarkListActivity_ViewBinding implements Unbinder {
  private BookmarkListActivity target;

  @UiThread
  public BookmarkListActivity_ViewBinding(BookmarkListActivity target, View source) {
    this.target = target;

    // The field name is passed along so that a lookup failure can name the field.
    target.bookmarkRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookmark_recycler_view, "field 'bookmarkRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkListActivity target = this.target;
    // target doubles as the bound flag; clearing it first makes any repeat call throw instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookmarkRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
    target.emptyListTv = null;
  }
}
