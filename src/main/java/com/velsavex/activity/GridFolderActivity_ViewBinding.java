/*
 * Binds and clears the grid folder activity's two views. The constructor looks up the recycler
 * view and the swipe-refresh layout by id in the given root view and assigns them to the target's
 * fields. unbind sets those fields and the stored target to null, so a second call throws
 * IllegalStateException.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class GridFolderActivity_ViewBinding implements Unbinder {
  private GridFolderActivity target;

  @UiThread
  public GridFolderActivity_ViewBinding(GridFolderActivity target, View source) {
    this.target = target;

    target.folderRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_list_recycler_view, "field 'folderRecyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridFolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.folderRecyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
