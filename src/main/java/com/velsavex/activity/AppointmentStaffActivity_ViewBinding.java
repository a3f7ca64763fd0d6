/*
 * Connects the staff screen's view fields to views in its layout and clears them again. The
 * constructor looks up each required id in source and assigns it to the matching field. A missing
 * id or a view of another type throws there. unbind sets every field back to null and may run only
 * once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class AppointmentStaffActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AppointmentStaffActivity target;

  @UiThread
  public AppointmentStaffActivity_ViewBinding(AppointmentStaffActivity target, View source) {
    this.target = target;

    // Each lookup passes the field's description so a failure message names the binding that
    // broke.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.staffRecyclerView = Utils.findRequiredViewAsType(source, R.id.staff_recycler_view, "field 'staffRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentStaffActivity target = this.target;
    // A second unbind throws instead of quietly clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer refers to the
    // activity afterwards.
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.headerLayout = null;
    target.staffRecyclerView = null;
    target.actionBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
    target.headerTitleTv = null;
  }
}
