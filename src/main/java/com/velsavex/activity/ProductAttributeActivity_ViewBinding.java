/*
 * Assigns the product attribute screen's six view fields from views found by id in a source view.
 * unbind forgets the target and then nulls the same six fields.
 */
package com.velsavex.activity;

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

public class ProductAttributeActivity_ViewBinding implements Unbinder {
  private ProductAttributeActivity target;

  @UiThread
  public ProductAttributeActivity_ViewBinding(ProductAttributeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // supply all six views, including the custom number picker and the action buttons.
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
    target.formLayout = Utils.findRequiredViewAsType(source, R.id.form_layout, "field 'formLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.quantityNumberPicker = Utils.findRequiredViewAsType(source, R.id.quantity_number_picker, "field 'quantityNumberPicker'", NumberPicker.class);
    target.numberPickerLayout = Utils.findRequiredViewAsType(source, R.id.number_picker_layout, "field 'numberPickerLayout'", LinearLayout.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'deleteBtn'", ActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductAttributeActivity target = this.target;
    // Calling unbind again throws, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitleTv = null;
    target.formLayout = null;
    target.actionBtn = null;
    target.quantityNumberPicker = null;
    target.numberPickerLayout = null;
    target.deleteBtn = null;
  }
}
