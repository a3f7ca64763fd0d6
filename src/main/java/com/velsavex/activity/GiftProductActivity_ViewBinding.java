/*
 * Binds the title text, friend name text, message input and confirm button of a
 * GiftProductActivity from a source view, and clears those four fields on unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class GiftProductActivity_ViewBinding implements Unbinder {
  private GiftProductActivity target;

  public GiftProductActivity_ViewBinding(GiftProductActivity target, View source) {
    this.target = target;

    // A missing id or a view of an unexpected class fails the bind at once, so each of the four
    // ids must be present.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friend_name_tv, "field 'friendNameTv'", TextView.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
  }

  @Override
  public void unbind() {
    GiftProductActivity target = this.target;
    // target is nulled before the fields, so a second unbind throws rather than running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.friendNameTv = null;
    target.messageInput = null;
    target.confirmButton = null;
  }
}
