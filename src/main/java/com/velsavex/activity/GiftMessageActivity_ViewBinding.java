/*
 * Finds the four views that GiftMessageActivity needs by id, assigns them to its fields, and
 * clears them again on unbind. findRequiredViewAsType fails when an id is missing or has the wrong
 * type, so the layout must contain title_tv, friend_name_tv, message_input and confirm_button.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class GiftMessageActivity_ViewBinding implements Unbinder {
  private GiftMessageActivity target;

  @UiThread
  public GiftMessageActivity_ViewBinding(GiftMessageActivity target, View source) {
    this.target = target;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friend_name_tv, "field 'friendNameTv'", TextView.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
  }

  @Override
  @CallSuper public void unbind() {
    GiftMessageActivity target = this.target;
    // The first unbind nulls target, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.titleTv = null;
    target.friendNameTv = null;
    target.messageInput = null;
    target.confirmButton = null;
  }
}
