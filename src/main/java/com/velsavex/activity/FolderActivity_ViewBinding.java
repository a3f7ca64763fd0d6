/*
 * Binds FolderActivity's banner carousel, banner header, list and refresh views from an inflated
 * layout into its fields, and sets those fields back to null when the binding is released.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.stx.xhb.androidx.XBanner;

public class FolderActivity_ViewBinding implements Unbinder {
    private FolderActivity target;

    @UiThread
    public FolderActivity_ViewBinding(FolderActivity target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing or the view has another type, the call
        // throws with a message naming the field, so the layout must contain all four views.
        target.imageBanner = Utils.findRequiredViewAsType(source, R.id.image_banner, "field 'imageBanner'", XBanner.class);
        target.headerBannerLayout = Utils.findRequiredViewAsType(source, R.id.header_banner_layout, "field 'headerBannerLayout'", FrameLayout.class);
        target.folderListRecyclerView = Utils.findRequiredViewAsType(source, R.id.folder_list_recycler_view, "field 'folderListRecyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FolderActivity target = this.target;
        // unbind works only once. target is cleared first, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity's view fields are null, and its callbacks that check
        // swipeRefreshLayout or imageBanner for null skip their work.
        target.imageBanner = null;
        target.headerBannerLayout = null;
        target.folderListRecyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
