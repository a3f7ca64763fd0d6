/*
 * Connects the modifier activity's five view fields to its layout and later disconnects them. The
 * constructor finds each required view in the given root view by resource id, casts it to the
 * field's type and stores it on the activity. unbind clears the same fields and can succeed only
 * once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.NumberPicker;

public class TakeawayModifierActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind runs; null afterwards marks the binding as cleared.
   */
  private TakeawayModifierActivity target;

  @UiThread
  public TakeawayModifierActivity_ViewBinding(TakeawayModifierActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is not under source or the view type
    // differs, so activity_takeaway_modifier must contain all five.
    target.menuItemModifierRecyclerView = Utils.findRequiredViewAsType(source, R.id.menu_item_modifier_recycler_view, "field 'menuItemModifierRecyclerView'", RecyclerView.class);
    target.menuItemQuantityNumberPicker = Utils.findRequiredViewAsType(source, R.id.menu_item_quantity_number_picker, "field 'menuItemQuantityNumberPicker'", NumberPicker.class);
    target.quantityLayout = Utils.findRequiredViewAsType(source, R.id.quantity_layout, "field 'quantityLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayModifierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind call fails at the
    // check above.
    this.target = null;

    target.menuItemModifierRecyclerView = null;
    target.menuItemQuantityNumberPicker = null;
    target.quantityLayout = null;
    target.actionBtn = null;
    target.rootLayout = null;
  }
}
