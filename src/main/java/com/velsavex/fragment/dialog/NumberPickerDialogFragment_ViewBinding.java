/*
 * Connects NumberPickerDialogFragment's nine view fields to the views of an inflated layout and
 * later disconnects them. The constructor looks up each id inside the given root and assigns the
 * view to its field. unbind nulls the same fields and forgets the fragment, so a second unbind
 * throws.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;
import com.mikepenz.iconics.view.IconicsImageView;

public class NumberPickerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private NumberPickerDialogFragment target;

  @UiThread
  public NumberPickerDialogFragment_ViewBinding(NumberPickerDialogFragment target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with a matching type; the quoted field name identifies
    // the binding that failed.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.number_picker, "field 'numberPicker'", NumberPicker.class);
    target.positiveActionBtn = Utils.findRequiredViewAsType(source, R.id.positive_action_btn, "field 'positiveActionBtn'", ActionButton.class);
    target.negativeActionBtn = Utils.findRequiredViewAsType(source, R.id.negative_action_btn, "field 'negativeActionBtn'", ActionButton.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", IconicsImageView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message_tv, "field 'messageTv'", TextView.class);
    target.messageLayout = Utils.findRequiredViewAsType(source, R.id.message_layout, "field 'messageLayout'", LinearLayout.class);
    target.actionButtonLayout = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionButtonLayout'", LinearLayout.class);
    // Assigned as a plain View, so no type check is made.
    target.backgroundView = Utils.findRequiredView(source, R.id.background_view, "field 'backgroundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NumberPickerDialogFragment target = this.target;
    // Guards against unbinding twice; the target reference also serves as the bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.numberPicker = null;
    target.positiveActionBtn = null;
    target.negativeActionBtn = null;
    target.iconIv = null;
    target.messageTv = null;
    target.messageLayout = null;
    target.actionButtonLayout = null;
    target.backgroundView = null;
  }
}
