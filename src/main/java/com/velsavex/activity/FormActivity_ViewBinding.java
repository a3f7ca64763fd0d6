/*
 * Connects FormActivity's view fields to views found by id under a source view and clears them
 * again on unbind. Required lookups fail when the id is missing or has the wrong type, while the
 * three header image lookups are optional and may leave their fields null.
 * ForgotPasswordFormActivity_ViewBinding calls this constructor first and this unbind after
 * clearing its own fields.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class FormActivity_ViewBinding implements Unbinder {
  private FormActivity target;

  @UiThread
  public FormActivity_ViewBinding(FormActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type, so the
    // bound hierarchy must hold all eleven of these.
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_layout, "field 'footerLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.form_layout, "field 'formLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    // Optional lookups leave the field null when the id is missing, which matches the @Nullable
    // header image fields.
    target.headerImageIv = Utils.findOptionalViewAsType(source, R.id.header_image_iv, "field 'headerImageIv'", ImageView.class);
    target.headerImageDescriptionTv = Utils.findOptionalViewAsType(source, R.id.header_image_description_tv, "field 'headerImageDescriptionTv'", TextView.class);
    target.headerImageLayout = Utils.findOptionalViewAsType(source, R.id.header_image_layout, "field 'headerImageLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FormActivity target = this.target;
    // A second unbind throws. Clearing target first marks this binding as spent before the fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the activity's old views be released; the fields are unusable
    // until bound again.
    target.restInfoHeaderLayout = null;
    target.scrollView = null;
    target.footerLayout = null;
    target.rootLayout = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerTitleTv = null;
    target.headerLayout = null;
    target.formLayout = null;
    target.actionBtn = null;
    target.headerImageIv = null;
    target.headerImageDescriptionTv = null;
    target.headerImageLayout = null;
  }
}
