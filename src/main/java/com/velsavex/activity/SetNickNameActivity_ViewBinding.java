/*
 * Extends the shared form binding with the nickname column. The parent constructor binds the
 * inherited form views first. unbind clears this class's field and then delegates to the parent,
 * so both levels are released.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

public class SetNickNameActivity_ViewBinding extends FormActivity_ViewBinding {
  private SetNickNameActivity target;

  @UiThread
  public SetNickNameActivity_ViewBinding(SetNickNameActivity target, View source) {
    super(target, source);
    this.target = target;

    // The optional lookup stores null instead of throwing when the layout has no view with this
    // id.
    target.nickNameFormColumn = Utils.findOptionalViewAsType(source, R.id.nickname_form_column, "field 'nickNameFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    SetNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nickNameFormColumn = null;

    // The parent runs last, after this class has already detached its own target.
    super.unbind();
  }
}
