/*
 * Binds OptionsActivity's six view fields from the source view and nulls them on unbind. Unlike an
 * optional lookup, each call here is required: a missing ID throws IllegalStateException naming
 * the field. The bound layout must therefore contain all six IDs, with views of the stated types.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class OptionsActivity_ViewBinding implements Unbinder {
  private OptionsActivity target;

  @UiThread
  public OptionsActivity_ViewBinding(OptionsActivity target, View source) {
    this.target = target;

    target.headerIcon = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'headerIcon'", IconicsImageView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.bodyRecyclerView = Utils.findRequiredViewAsType(source, R.id.body_recycler_view, "field 'bodyRecyclerView'", RecyclerView.class);
    // actionBtn is bound to action_button_layout, and the cast requires that view to be an
    // ActionButton.
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionBtn'", ActionButton.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerIcon = null;
    target.headerLayout = null;
    target.bodyRecyclerView = null;
    target.actionBtn = null;
    target.footerLayout = null;
    target.rootLayout = null;
  }
}
