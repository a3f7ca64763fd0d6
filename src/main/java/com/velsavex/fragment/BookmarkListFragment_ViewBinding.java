/*
 * Assigns the fragment's four view fields from views found by id in the inflated layout and sets
 * them to null again on unbind. findRequiredViewAsType fails when a view is missing or has another
 * type. unbind works only once, and a second call throws because the target has already been
 * cleared.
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

public class BookmarkListFragment_ViewBinding implements Unbinder {
  private BookmarkListFragment target;

  @UiThread
  public BookmarkListFragment_ViewBinding(BookmarkListFragment target, View source) {
    this.target = target;

    target.bookmarkRecyclerView = Utils.findRequiredViewAsType(source, R.id.bookmark_recycler_view, "field 'bookmarkRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.empty_list_layout, "field 'emptyListLayout'", LinearLayout.class);
    target.emptyListTv = Utils.findRequiredViewAsType(source, R.id.empty_list_tv, "field 'emptyListTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkListFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before the fields are nulled is what makes a repeated unbind fail the check
    // above.
    this.target = null;

    target.bookmarkRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.emptyListLayout = null;
    target.emptyListTv = null;
  }
}
