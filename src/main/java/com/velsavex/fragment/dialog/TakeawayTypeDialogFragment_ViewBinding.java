/*
 * Binds the takeaway-type dialog's view fields to views of an inflated layout by resource id, and
 * clears them again. The constructor looks up every view; unbind nulls the same fields and works
 * only once, since it drops its target reference before clearing.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class TakeawayTypeDialogFragment_ViewBinding implements Unbinder {
  private TakeawayTypeDialogFragment target;

  @UiThread
  public TakeawayTypeDialogFragment_ViewBinding(TakeawayTypeDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is of another class; the quoted text
    // names the field in that error.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restName = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restName'", TextView.class);
    target.restLocation = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restLocation'", TextView.class);
    target.takeawayTimeSessionTv = Utils.findRequiredViewAsType(source, R.id.takeaway_time_session_tv, "field 'takeawayTimeSessionTv'", TextView.class);
    target.takeawayTypePickupBtn = Utils.findRequiredViewAsType(source, R.id.takeaway_type_pickup_btn, "field 'takeawayTypePickupBtn'", ActionButton.class);
    target.takeawayTypeDeliveryBtn = Utils.findRequiredViewAsType(source, R.id.takeaway_type_delivery_btn, "field 'takeawayTypeDeliveryBtn'", ActionButton.class);
    target.takeawayTypePreorderBtn = Utils.findRequiredViewAsType(source, R.id.takeaway_type_preorder_btn, "field 'takeawayTypePreorderBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayTypeDialogFragment target = this.target;
    // A second unbind fails here, because the first set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restIcon = null;
    target.restName = null;
    target.restLocation = null;
    target.takeawayTimeSessionTv = null;
    target.takeawayTypePickupBtn = null;
    target.takeawayTypeDeliveryBtn = null;
    target.takeawayTypePreorderBtn = null;
  }
}
