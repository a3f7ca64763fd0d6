/*
 * Binds the takeaway delivery address screen's views to fields of a
 * TakeawayDeliveryAddressActivity and clears them again. The constructor resolves sixteen views by
 * id under the given root and checks each against its declared class. unbind nulls the same
 * sixteen fields and the activity reference, and a second call throws.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.velsavex.view.AppCompatAutoCompleteTextView;
import com.velsavex.view.CardView;
import com.velsavex.view.RecyclerView;

public class TakeawayDeliveryAddressActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind.
   */
  private TakeawayDeliveryAddressActivity target;

  @UiThread
  public TakeawayDeliveryAddressActivity_ViewBinding(TakeawayDeliveryAddressActivity target,
      View source) {
    this.target = target;

    // Every lookup throws at bind time if its id is missing under source or the view has another
    // class, so layout edits must keep these ids and types.
    target.headerRestInfoLayout = Utils.findRequiredViewAsType(source, R.id.header_rest_info_layout, "field 'headerRestInfoLayout'", LinearLayout.class);
    target.restInfoHeaderLayout = Utils.findRequiredViewAsType(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'", FrameLayout.class);
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
    // The view must be com.velsavex.view.CardView, not a library CardView, or the type check
    // fails.
    target.getCurrentLocationBtn = Utils.findRequiredViewAsType(source, R.id.get_current_location_btn, "field 'getCurrentLocationBtn'", CardView.class);
    target.locationPinIv = Utils.findRequiredViewAsType(source, R.id.location_pin_iv, "field 'locationPinIv'", ImageView.class);
    // buildingInput must be the app's own AppCompatAutoCompleteTextView class, not the androidx
    // widget of the same name.
    target.buildingInput = Utils.findRequiredViewAsType(source, R.id.building_input, "field 'buildingInput'", AppCompatAutoCompleteTextView.class);
    target.streetEt = Utils.findRequiredViewAsType(source, R.id.street_et, "field 'streetEt'", EditText.class);
    target.streetLayout = Utils.findRequiredViewAsType(source, R.id.street_layout, "field 'streetLayout'", LinearLayout.class);
    target.buildingLayout = Utils.findRequiredViewAsType(source, R.id.building_layout, "field 'buildingLayout'", LinearLayout.class);
    target.blockEt = Utils.findRequiredViewAsType(source, R.id.block_et, "field 'blockEt'", EditText.class);
    target.floorEt = Utils.findRequiredViewAsType(source, R.id.floor_et, "field 'floorEt'", EditText.class);
    target.flatEt = Utils.findRequiredViewAsType(source, R.id.flat_et, "field 'flatEt'", EditText.class);
    // This must be com.velsavex.view.RecyclerView, so a plain androidx RecyclerView in the layout
    // would fail the type check.
    target.addressHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.address_history_recycler_view, "field 'addressHistoryRecyclerView'", RecyclerView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.action_btn, "field 'actionBtn'", ActionButton.class);
    // Any ViewGroup passes here, since the map container is checked only against the base class.
    target.mapFragmentContainer = Utils.findRequiredViewAsType(source, R.id.map_fragment_container, "field 'mapFragmentContainer'", ViewGroup.class);
    target.addressHistoryLayout = Utils.findRequiredViewAsType(source, R.id.address_history_layout, "field 'addressHistoryLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeawayDeliveryAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so later calls fail at the check above and do not null the fields again.
    this.target = null;

    // Releases every view reference, so the activity holds none of them after unbind.
    target.headerRestInfoLayout = null;
    target.restInfoHeaderLayout = null;
    target.headerTitleTv = null;
    target.getCurrentLocationBtn = null;
    target.locationPinIv = null;
    target.buildingInput = null;
    target.streetEt = null;
    target.streetLayout = null;
    target.buildingLayout = null;
    target.blockEt = null;
    target.floorEt = null;
    target.flatEt = null;
    target.addressHistoryRecyclerView = null;
    target.actionBtn = null;
    target.mapFragmentContainer = null;
    target.addressHistoryLayout = null;
  }
}
