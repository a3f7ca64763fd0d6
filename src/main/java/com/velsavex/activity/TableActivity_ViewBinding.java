/*
 * Binds the table screen's views to fields of a TableActivity and clears them again. The
 * constructor looks up each view by id under the given root and assigns it to the activity. unbind
 * nulls the same fields and drops the activity reference, and may be called only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class TableActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private TableActivity target;

  @UiThread
  public TableActivity_ViewBinding(TableActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the stated class,
    // so a layout without one of these ids fails here at bind time.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'tableLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    // divider is looked up without a type check, so any View class fits.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TableActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind call hits the exception above.
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.restInfoHeaderLayout = null;
    target.headerLayout = null;
    target.tableLayout = null;
    target.actionBtn = null;
    target.divider = null;
  }
}
