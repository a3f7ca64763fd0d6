/*
 * Binds the single confirmButton field of TakeawayDeliveryDialog to the view with id
 * confirm_button and clears it again. The lookup throws if that view is absent or is not an
 * ActionButton. A second unbind throws because target is already null.
 */
package com.velsavex.fragment.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class TakeawayDeliveryDialog_ViewBinding implements Unbinder {
  private TakeawayDeliveryDialog target;

  @UiThread
  public TakeawayDeliveryDialog_ViewBinding(TakeawayDeliveryDialog target, View source) {
    this.target = target;

    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayDeliveryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmButton = null;
  }
}
