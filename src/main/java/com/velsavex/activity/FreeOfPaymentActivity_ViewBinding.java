/*
 * Connects FreeOfPaymentActivity's four view fields to views found by id under a source view and
 * nulls them on unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class FreeOfPaymentActivity_ViewBinding implements Unbinder {
  private FreeOfPaymentActivity target;

  @UiThread
  public FreeOfPaymentActivity_ViewBinding(FreeOfPaymentActivity target, View source) {
    this.target = target;

    // All four lookups are required, so the layout must provide each id with a matching view type
    // or binding throws.
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.successIconIv = Utils.findRequiredViewAsType(source, R.id.success_icon_iv, "field 'successIconIv'", IconicsImageView.class);
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FreeOfPaymentActivity target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these are nulled, applyThemeColor and setActionButtonEnabled must not run until the
    // activity binds again.
    target.actionBtn = null;
    target.rootLayout = null;
    target.successIconIv = null;
    target.restInfoHeaderLayout = null;
  }
}
