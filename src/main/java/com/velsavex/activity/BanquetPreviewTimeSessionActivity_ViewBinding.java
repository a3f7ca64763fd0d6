/*
 * Connects each view field of the banquet time-session activity to its view in the inflated
 * layout, and clears them all again on unbind. The constructor fills all twelve fields from the
 * source view by id. A missing view, or one of another type, makes the lookup fail with a message
 * naming the field, so the layout must contain every one of these ids with the matching view
 * class.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.mikhaellopez.circularimageview.CircularImageView;

public class BanquetPreviewTimeSessionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, which makes it the marker for whether the
   * bindings are still live.
   */
  private BanquetPreviewTimeSessionActivity target;

  @UiThread
  public BanquetPreviewTimeSessionActivity_ViewBinding(BanquetPreviewTimeSessionActivity target,
      View source) {
    this.target = target;

    target.restIcon = Utils.findRequiredViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findRequiredViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findRequiredViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.timeSessionRecyclerView = Utils.findRequiredViewAsType(source, R.id.time_session_recycler_view, "field 'timeSessionRecyclerView'", RecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.specialResponseTv = Utils.findRequiredViewAsType(source, R.id.special_response_tv, "field 'specialResponseTv'", TextView.class);
    target.availableIcon = Utils.findRequiredViewAsType(source, R.id.available_icon, "field 'availableIcon'", ImageView.class);
    target.smallAmountIcon = Utils.findRequiredViewAsType(source, R.id.small_amount_icon, "field 'smallAmountIcon'", ImageView.class);
    target.fullIcon = Utils.findRequiredViewAsType(source, R.id.full_icon, "field 'fullIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BanquetPreviewTimeSessionActivity target = this.target;
    // A second unbind fails here before it touches any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping this reference first and then nulling each field releases both the activity and its
    // views from this binding, so the views are not kept alive through these fields after unbind.
    this.target = null;

    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.headerLayout = null;
    target.timeSessionRecyclerView = null;
    target.bottomLayout = null;
    target.rootLayout = null;
    target.titleTv = null;
    target.specialResponseTv = null;
    target.availableIcon = null;
    target.smallAmountIcon = null;
    target.fullIcon = null;
  }
}
