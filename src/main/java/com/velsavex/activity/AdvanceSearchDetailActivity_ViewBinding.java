/*
 * Finds the recycler view and confirm button in an inflated AdvanceSearchDetailActivity layout and
 * stores them in its fields; unbind sets them back to null and throws if called a second time.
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

public class AdvanceSearchDetailActivity_ViewBinding implements Unbinder {
  private AdvanceSearchDetailActivity target;

  @UiThread
  public AdvanceSearchDetailActivity_ViewBinding(AdvanceSearchDetailActivity target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not of the given type; the quoted text names the
    // field in that message.
    target.advanceRecyclerView = Utils.findRequiredViewAsType(source, R.id.advance_recycler_view, "field 'advanceRecyclerView'", RecyclerView.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_btn, "field 'confirmBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advanceRecyclerView = null;
    target.confirmBtn = null;
  }
}
