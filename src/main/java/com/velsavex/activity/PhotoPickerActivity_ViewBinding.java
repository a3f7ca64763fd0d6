/*
 * Wires the photo picker screen's view fields to views found by id in a source view, and clears
 * them again on unbind. The constructor looks up five required views and assigns them directly
 * into the target's fields. unbind nulls the same five fields and forgets the target, so each
 * binding can be unbound only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class PhotoPickerActivity_ViewBinding implements Unbinder {
  private PhotoPickerActivity target;

  @UiThread
  public PhotoPickerActivity_ViewBinding(PhotoPickerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all five views.
    target.photoGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.photo_grid_recycler_view, "field 'photoGridRecyclerView'", RecyclerView.class);
    target.directoryFolderTv = Utils.findRequiredViewAsType(source, R.id.directory_folder_tv, "field 'directoryFolderTv'", TextView.class);
    target.selectionCountTv = Utils.findRequiredViewAsType(source, R.id.selection_count_tv, "field 'selectionCountTv'", TextView.class);
    target.selectedPhotoRecyclerView = Utils.findRequiredViewAsType(source, R.id.selected_photo_recycler_view, "field 'selectedPhotoRecyclerView'", RecyclerView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPickerActivity target = this.target;
    // A second unbind throws here, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoGridRecyclerView = null;
    target.directoryFolderTv = null;
    target.selectionCountTv = null;
    target.selectedPhotoRecyclerView = null;
    target.headerLayout = null;
  }
}
