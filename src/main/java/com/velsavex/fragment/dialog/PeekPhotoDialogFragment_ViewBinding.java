/*
 * Assigns the popup_photo image view found in the source layout to PeekPhotoDialogFragment's
 * field. unbind clears that field and the target reference.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class PeekPhotoDialogFragment_ViewBinding implements Unbinder {
  private PeekPhotoDialogFragment target;

  @UiThread
  public PeekPhotoDialogFragment_ViewBinding(PeekPhotoDialogFragment target, View source) {
    this.target = target;

    target.popupPhoto = Utils.findRequiredViewAsType(source, R.id.popup_photo, "field 'popupPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeekPhotoDialogFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.popupPhoto = null;
  }
}
