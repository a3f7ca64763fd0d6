/*
 * Binds DeliveryAddressMapActivity's header layout, location button and action button to views
 * found by ID under the given root, and clears them again on unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DeliveryAddressMapActivity_ViewBinding implements Unbinder {
  private DeliveryAddressMapActivity target;

  @UiThread
  public DeliveryAddressMapActivity_ViewBinding(DeliveryAddressMapActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the ID is absent from the layout or the view is not of the
    // expected type.
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    target.locationFab = Utils.findRequiredViewAsType(source, R.id.location_fab, "field 'locationFab'", FloatingActionButton.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryAddressMapActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restInfoHeaderLayout = null;
    target.locationFab = null;
    target.actionBtn = null;
  }
}
