/*
 * Copies the stepper layout from the inflated view into the activity's field and clears it on
 * unbind. Because the first unbind nulls the target, a second unbind throws.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.stepstone.stepper.StepperLayout;

public class TakeawayMenuSetActivity_ViewBinding implements Unbinder {
  private TakeawayMenuSetActivity target;

  @UiThread
  public TakeawayMenuSetActivity_ViewBinding(TakeawayMenuSetActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id, so activity_takeaway_menu_set must contain the stepper
    // view.
    target.mMenuSetStepperLayout = Utils.findRequiredViewAsType(source, R.id.menu_set_stepper_layout, "field 'mMenuSetStepperLayout'", StepperLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayMenuSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuSetStepperLayout = null;
  }
}
