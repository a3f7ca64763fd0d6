/*
 * Fills the eleven view fields of SimpleMessageDialogFragment from the dialog layout and clears
 * them on unbind. Each lookup uses findRequiredViewAsType, so a missing id or a view of the wrong
 * class throws at bind time, with the field named in the message. The constructor is the step
 * ButterKnife.bind runs in onCreateDialog, and unbind is what onDestroyView reaches through the
 * stored Unbinder.
 */
package com.velsavex.fragment.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class SimpleMessageDialogFragment_ViewBinding implements Unbinder {
  private SimpleMessageDialogFragment target;

  @UiThread
  public SimpleMessageDialogFragment_ViewBinding(SimpleMessageDialogFragment target,
      View source) {
    this.target = target;

    // The four header views are required, so the layout must contain them even when no restaurant
    // is given and the header is hidden.
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", IconicsImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'descriptionTv'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.actionButtonLayout = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionButtonLayout'", LinearLayout.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleMessageDialogFragment target = this.target;
    // Clearing target before the fields means a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the destroyed view hierarchy.
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.iconIv = null;
    target.titleTv = null;
    target.descriptionTv = null;
    target.contentLayout = null;
    target.actionButtonLayout = null;
    target.confirmButton = null;
    target.headerLayout = null;
  }
}
