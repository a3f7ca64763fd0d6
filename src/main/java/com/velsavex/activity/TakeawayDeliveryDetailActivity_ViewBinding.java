/*
 * Generated ButterKnife binder that looks up eleven views in the given source view and assigns
 * them to the activity's fields, then clears those same fields on unbind. It holds the target only
 * from construction until the single unbind it allows.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ChipView;
import com.velsavex.view.RecyclerView;
import com.mikepenz.iconics.view.IconicsImageButton;
import com.mikhaellopez.circularimageview.CircularImageView;

public class TakeawayDeliveryDetailActivity_ViewBinding implements Unbinder {
  private TakeawayDeliveryDetailActivity target;

  @UiThread
  public TakeawayDeliveryDetailActivity_ViewBinding(TakeawayDeliveryDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the id is missing or, for the typed
    // form, the view has another class; the quoted field name is used in that error message.
    target.restInfoHeaderLayout = Utils.findRequiredView(source, R.id.rest_info_header_layout, "field 'restInfoHeaderLayout'");
    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerTitleTv = Utils.findRequiredViewAsType(source, R.id.header_title_tv, "field 'headerTitleTv'", TextView.class);
    target.deliveryStatusRecyclerView = Utils.findRequiredViewAsType(source, R.id.delivery_status_recycler_view, "field 'deliveryStatusRecyclerView'", RecyclerView.class);
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.refresh_btn, "field 'refreshBtn'", IconicsImageButton.class);
    target.changeMapSizeBtn = Utils.findRequiredViewAsType(source, R.id.change_map_size_btn, "field 'changeMapSizeBtn'", IconicsImageButton.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", RelativeLayout.class);
    target.deliveryStatusContainer = Utils.findRequiredViewAsType(source, R.id.delivery_status_container, "field 'deliveryStatusContainer'", LinearLayout.class);
    target.predictedArrivalTimeTv = Utils.findRequiredViewAsType(source, R.id.predicted_arrival_time_tv, "field 'predictedArrivalTimeTv'", ChipView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target reference is cleared before the fields, so a second unbind finds null and throws
    // instead of clearing twice; afterwards every bound view field on the activity reads as null.
    TakeawayDeliveryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.restInfoHeaderLayout = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerTitleTv = null;
    target.deliveryStatusRecyclerView = null;
    target.refreshBtn = null;
    target.changeMapSizeBtn = null;
    target.mapContainer = null;
    target.deliveryStatusContainer = null;
    target.predictedArrivalTimeTv = null;
  }
}
