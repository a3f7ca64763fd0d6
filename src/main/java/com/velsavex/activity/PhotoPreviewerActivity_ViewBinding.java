/*
 * Binds the previewer's single list view from a source view by id into the activity's field. On
 * unbind, it clears that field and drops the target.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class PhotoPreviewerActivity_ViewBinding implements Unbinder {
  private PhotoPreviewerActivity target;

  @UiThread
  public PhotoPreviewerActivity_ViewBinding(PhotoPreviewerActivity target, View source) {
    this.target = target;

    target.photoRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recycler_view, "field 'photoRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPreviewerActivity target = this.target;
    // Unbinding twice throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoRecyclerView = null;
  }
}
