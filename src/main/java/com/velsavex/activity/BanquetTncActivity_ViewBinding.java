/*
 * Binds the required action button card of BanquetTncActivity on top of the parent binding, and
 * clears it on unbind. A missing view makes the required lookup fail instead of leaving the field
 * null.
 */
package com.velsavex.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.velsavex.R;

public class BanquetTncActivity_ViewBinding extends TncActivity_ViewBinding {
  private BanquetTncActivity target;

  @UiThread
  public BanquetTncActivity_ViewBinding(BanquetTncActivity target, View source) {
    super(target, source);

    this.target = target;

    target.actionButtonLayout = Utils.findRequiredViewAsType(source, R.id.action_button_layout, "field 'actionButtonLayout'", CardView.class);
  }

  @Override
  public void unbind() {
    BanquetTncActivity target = this.target;
    // A second unbind throws; the field is cleared before the parent's unbind runs.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionButtonLayout = null;

    super.unbind();
  }
}
