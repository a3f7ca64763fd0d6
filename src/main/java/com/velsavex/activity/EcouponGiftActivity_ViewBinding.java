/*
 * Looks up the four required views of an EcouponGiftActivity inside a source view and stores them
 * in the activity's fields. unbind later sets those fields back to null. Each binding instance
 * supports one unbind, and a second call throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;

public class EcouponGiftActivity_ViewBinding implements Unbinder {
  private EcouponGiftActivity target;

  public EcouponGiftActivity_ViewBinding(EcouponGiftActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails the bind when an id is absent or its view has another class, so
    // the layout must hold all four ids.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friend_name_tv, "field 'friendNameTv'", TextView.class);
    target.messageInput = Utils.findRequiredViewAsType(source, R.id.message_input, "field 'messageInput'", EditText.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", ActionButton.class);
  }

  @Override
  public void unbind() {
    EcouponGiftActivity target = this.target;
    // Clearing target first makes unbind one-shot: a repeated call finds null and throws instead
    // of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.friendNameTv = null;
    target.messageInput = null;
    target.confirmButton = null;
  }
}
