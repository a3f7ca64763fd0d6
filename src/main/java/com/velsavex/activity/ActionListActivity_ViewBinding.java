/*
 * Assigns ActionListActivity's list, tutorial checkbox and update-time text from the inflated
 * view. unbind drops those references again and may run only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class ActionListActivity_ViewBinding implements Unbinder {
  private ActionListActivity target;

  @UiThread
  public ActionListActivity_ViewBinding(ActionListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so the layout must
    // provide all three views.
    target.actionListRecyclerView = Utils.findRequiredViewAsType(source, R.id.actionListRecyclerView, "field 'actionListRecyclerView'", RecyclerView.class);
    target.neverShowTutorialCheckbox = Utils.findRequiredViewAsType(source, R.id.never_show_tutorial_checkbox, "field 'neverShowTutorialCheckbox'", CheckBox.class);
    target.updateTimeTv = Utils.findRequiredViewAsType(source, R.id.update_time_tv, "field 'updateTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionListActivity target = this.target;
    // Nulling the target first turns any repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionListRecyclerView = null;
    target.neverShowTutorialCheckbox = null;
    target.updateTimeTv = null;
  }
}
