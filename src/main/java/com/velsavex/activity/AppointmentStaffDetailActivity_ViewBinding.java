/*
 * Connects the staff detail screen's view fields to views in its layout and clears them again. The
 * constructor looks up each required id in source and assigns it, throwing if an id is missing or
 * holds a view of another type. unbind sets every field back to null and may run only once per
 * binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.SquareImageView;

public class AppointmentStaffDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private AppointmentStaffDetailActivity target;

  @UiThread
  public AppointmentStaffDetailActivity_ViewBinding(AppointmentStaffDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup passes the field's description so a failure message names the binding that
    // broke.
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.staffPhotoIv = Utils.findRequiredViewAsType(source, R.id.staff_photo_iv, "field 'staffPhotoIv'", SquareImageView.class);
    target.staffNameTv = Utils.findRequiredViewAsType(source, R.id.staff_name_tv, "field 'staffNameTv'", TextView.class);
    target.staffTitleTv = Utils.findRequiredViewAsType(source, R.id.staff_title_tv, "field 'staffTitleTv'", TextView.class);
    target.staffDescriptionTv = Utils.findRequiredViewAsType(source, R.id.staff_description_tv, "field 'staffDescriptionTv'", TextView.class);
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ActionButton.class);
    target.staffDetailLayout = Utils.findRequiredViewAsType(source, R.id.staff_detail_layout, "field 'staffDetailLayout'", RelativeLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentStaffDetailActivity target = this.target;
    // A second unbind throws instead of quietly clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerRestInfoLayout = null;
    target.headerLayout = null;
    target.staffPhotoIv = null;
    target.staffNameTv = null;
    target.staffTitleTv = null;
    target.staffDescriptionTv = null;
    target.backBtn = null;
    target.staffDetailLayout = null;
    target.rootLayout = null;
  }
}
