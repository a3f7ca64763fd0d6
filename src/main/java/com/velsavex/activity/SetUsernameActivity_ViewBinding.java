package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.FormColumn;

/**
 * Adds the username column to the FormActivity bindings. unbind clears this field before the
 * parent clears its own, and a second call throws.
 */
public class SetUsernameActivity_ViewBinding extends FormActivity_ViewBinding {
  private SetUsernameActivity target;

  @UiThread
  public SetUsernameActivity_ViewBinding(SetUsernameActivity target, View source) {
    super(target, source);
    this.target = target;

    target.guluIdFormColumn = Utils.findOptionalViewAsType(source, R.id.gulu_id_form_column, "field 'guluIdFormColumn'", FormColumn.class);
  }

  @Override
  public void unbind() {
    SetUsernameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guluIdFormColumn = null;

    super.unbind();
  }
}
