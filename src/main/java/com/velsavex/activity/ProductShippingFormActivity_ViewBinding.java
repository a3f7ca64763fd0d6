/*
 * Binds the views of the shipping form layout into fields of ProductShippingFormActivity, and
 * clears them again. The constructor looks up each view by id under the given root with
 * Utils.findRequiredViewAsType, which throws if a view is absent or has another type, and then
 * stores it in the matching activity field. unbind drops the target reference first and then sets
 * every field to null, so a second call throws. The binding must be built after the layout is
 * inflated, and the activity must not use these fields after unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AppCompatAutoCompleteTextView;
import com.velsavex.view.CardView;
import com.velsavex.view.FormColumn;
import com.velsavex.view.RecyclerView;

public class ProductShippingFormActivity_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings were already cleared.
   */
  private ProductShippingFormActivity target;

  @UiThread
  public ProductShippingFormActivity_ViewBinding(ProductShippingFormActivity target, View source) {
    this.target = target;

    // The quoted description is only used in the error message when the id is missing or the view
    // has the wrong class.
    target.shippingPaymentMethodFormColumn = Utils.findRequiredViewAsType(source, R.id.shipping_payment_method_form_column, "field 'shippingPaymentMethodFormColumn'", FormColumn.class);
    target.locationPinIv = Utils.findRequiredViewAsType(source, R.id.location_pin_iv, "field 'locationPinIv'", ImageView.class);
    // Bound as a RelativeLayout, so the activity field must be declared with a type a
    // RelativeLayout can be assigned to.
    target.currentLocationIv = Utils.findRequiredViewAsType(source, R.id.current_location_iv, "field 'currentLocationIv'", RelativeLayout.class);
    target.getCurrentLocationTv = Utils.findRequiredViewAsType(source, R.id.get_current_location_tv, "field 'getCurrentLocationTv'", TextView.class);
    target.getCurrentLocationBtn = Utils.findRequiredViewAsType(source, R.id.get_current_location_btn, "field 'getCurrentLocationBtn'", CardView.class);
    // Uses the app's own AppCompatAutoCompleteTextView class, not the androidx one, so the layout
    // must declare that class for the type check to pass.
    target.buildingInput = Utils.findRequiredViewAsType(source, R.id.building_input, "field 'buildingInput'", AppCompatAutoCompleteTextView.class);
    target.buildingLayout = Utils.findRequiredViewAsType(source, R.id.building_layout, "field 'buildingLayout'", LinearLayout.class);
    target.streetEt = Utils.findRequiredViewAsType(source, R.id.street_et, "field 'streetEt'", EditText.class);
    target.streetLayout = Utils.findRequiredViewAsType(source, R.id.street_layout, "field 'streetLayout'", LinearLayout.class);
    target.blockEt = Utils.findRequiredViewAsType(source, R.id.block_et, "field 'blockEt'", EditText.class);
    target.floorEt = Utils.findRequiredViewAsType(source, R.id.floor_et, "field 'floorEt'", EditText.class);
    target.flatEt = Utils.findRequiredViewAsType(source, R.id.flat_et, "field 'flatEt'", EditText.class);
    target.addressHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.address_history_recycler_view, "field 'addressHistoryRecyclerView'", RecyclerView.class);
    target.addressHistoryLayout = Utils.findRequiredViewAsType(source, R.id.address_history_layout, "field 'addressHistoryLayout'", LinearLayout.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    target.mapFragmentContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapFragmentContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductShippingFormActivity target = this.target;
    // Guards against a double unbind, which would otherwise pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means a failure below still leaves this binding
    // marked as cleared.
    this.target = null;

    target.shippingPaymentMethodFormColumn = null;
    target.locationPinIv = null;
    target.currentLocationIv = null;
    target.getCurrentLocationTv = null;
    target.getCurrentLocationBtn = null;
    target.buildingInput = null;
    target.buildingLayout = null;
    target.streetEt = null;
    target.streetLayout = null;
    target.blockEt = null;
    target.floorEt = null;
    target.flatEt = null;
    target.addressHistoryRecyclerView = null;
    target.addressHistoryLayout = null;
    target.actionBtn = null;
    target.mapFragmentContainer = null;
  }
}
