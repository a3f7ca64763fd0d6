/*
 * Connects the menu-set preview activity's view fields to its layout and later disconnects them.
 * The constructor finds five required views in the given root view by resource id, casts each to
 * its field's type and stores it on the activity. unbind clears the same fields and can succeed
 * only once per binding.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;

public class TakeawayMenuSetPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; a null value marks the binding as already cleared.
   */
  private TakeawayMenuSetPreviewActivity target;

  @UiThread
  public TakeawayMenuSetPreviewActivity_ViewBinding(TakeawayMenuSetPreviewActivity target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is not under source or the view has a
    // different type, so the layout must contain all five views.
    target.takeawayMenuSetPreviewRecyclerView = Utils.findRequiredViewAsType(source, R.id.takeaway_menu_set_preview_recycler_view, "field 'takeawayMenuSetPreviewRecyclerView'", RecyclerView.class);
    target.menuSetQuantityNumberPicker = Utils.findRequiredViewAsType(source, R.id.menu_set_quantity_number_picker, "field 'menuSetQuantityNumberPicker'", NumberPicker.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ActionButton.class);
    target.modifyBtn = Utils.findRequiredViewAsType(source, R.id.modify_btn, "field 'modifyBtn'", ActionButton.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayMenuSetPreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind call fails at the
    // check above.
    this.target = null;

    target.takeawayMenuSetPreviewRecyclerView = null;
    target.menuSetQuantityNumberPicker = null;
    target.addBtn = null;
    target.modifyBtn = null;
    target.deleteBtn = null;
  }
}
