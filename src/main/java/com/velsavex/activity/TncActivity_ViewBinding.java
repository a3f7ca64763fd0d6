/*
 * Binds the terms screen's views onto TncActivity fields by id, and releases them in unbind. Every
 * lookup is required: if the layout lacks one of these ids, or a view has another class, binding
 * fails with an exception that names the field, instead of leaving it null. unbind nulls the same
 * fields and can be called only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.OptionField;
import com.mikhaellopez.circularimageview.CircularImageView;

public class TncActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as released.
   */
  private TncActivity target;

  @UiThread
  public TncActivity_ViewBinding(TncActivity target, View source) {
    this.target = target;

    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.tncTv = Utils.findRequiredViewAsType(source, R.id.tnc_tv, "field 'tncTv'", TextView.class);
    // The action button is looked up under the action_button_layout id, so that view itself must
    // be an ActionButton.
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.expressTicketConfirmationOptionField = Utils.findRequiredViewAsType(source, R.id.express_ticket_confirmation_option_field, "field 'expressTicketConfirmationOptionField'", OptionField.class);
    target.tncWebView = Utils.findRequiredViewAsType(source, R.id.tnc_web_view, "field 'tncWebView'", WebView.class);
    target.tncLayout = Utils.findRequiredViewAsType(source, R.id.tnc_layout, "field 'tncLayout'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TncActivity target = this.target;
    // Calling unbind twice throws here, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer keeps the inflated views reachable
    // after unbinding.
    target.headerLayout = null;
    target.tncTv = null;
    target.actionBtn = null;
    target.bottomLayout = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerRestInfoLayout = null;
    target.expressTicketConfirmationOptionField = null;
    target.tncWebView = null;
    target.tncLayout = null;
  }
}
