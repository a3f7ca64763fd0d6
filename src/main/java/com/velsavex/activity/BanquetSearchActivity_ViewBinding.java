/*
 * Looks up the header container by id in the source view and assigns it to the activity, after the
 * parent binding has bound its own views. unbind clears that field and then the parent's. A second
 * unbind throws, because the first one nulls the stored activity reference.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velsavex.R;

public class BanquetSearchActivity_ViewBinding extends DateTimePickerActivity_ViewBinding {
  private BanquetSearchActivity activity;

  @UiThread
  public BanquetSearchActivity_ViewBinding(BanquetSearchActivity target, View source) {
    super(target, source);

    this.activity = target;

    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BanquetSearchActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.headerRestInfoLayout = null;

    super.unbind();
  }
}
