/*
 * Connects ProductDeliveryMethodActivity's view fields to views in an inflated layout and clears
 * them again. The constructor looks up every field's view by resource id in the given source view,
 * requires it to exist and casts it to the field's type. unbind drops the activity reference and
 * nulls every field it set, and it can run only once per binding.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.ActionButton;
import com.mikepenz.iconics.view.IconicsImageView;

public class ProductDeliveryMethodActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound; unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private ProductDeliveryMethodActivity target;

  /**
   * Runs on the UI thread, where the view hierarchy may be touched.
   */
  @UiThread
  public ProductDeliveryMethodActivity_ViewBinding(ProductDeliveryMethodActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has a different
    // type, and the quoted field name appears in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.pickUpCheckIv = Utils.findRequiredViewAsType(source, R.id.pick_up_check_iv, "field 'pickUpCheckIv'", IconicsImageView.class);
    target.pickUpTv = Utils.findRequiredViewAsType(source, R.id.pick_up_tv, "field 'pickUpTv'", TextView.class);
    target.pickUpOptionLayout = Utils.findRequiredViewAsType(source, R.id.pick_up_option_layout, "field 'pickUpOptionLayout'", LinearLayout.class);
    target.shippingCheckIv = Utils.findRequiredViewAsType(source, R.id.shipping_check_iv, "field 'shippingCheckIv'", IconicsImageView.class);
    target.shippingTv = Utils.findRequiredViewAsType(source, R.id.shipping_tv, "field 'shippingTv'", TextView.class);
    target.shippingOptionLayout = Utils.findRequiredViewAsType(source, R.id.shipping_option_layout, "field 'shippingOptionLayout'", LinearLayout.class);
    target.freightCollectCheckIv = Utils.findRequiredViewAsType(source, R.id.freight_collect_check_iv, "field 'freightCollectCheckIv'", IconicsImageView.class);
    target.freightCollectTv = Utils.findRequiredViewAsType(source, R.id.freight_collect_tv, "field 'freightCollectTv'", TextView.class);
    target.freightCollectLayout = Utils.findRequiredViewAsType(source, R.id.freight_collect_layout, "field 'freightCollectLayout'", LinearLayout.class);
    target.lockerCheckIv = Utils.findRequiredViewAsType(source, R.id.locker_check_iv, "field 'lockerCheckIv'", IconicsImageView.class);
    target.lockerTv = Utils.findRequiredViewAsType(source, R.id.locker_tv, "field 'lockerTv'", TextView.class);
    target.lockerOptionLayout = Utils.findRequiredViewAsType(source, R.id.locker_option_layout, "field 'lockerOptionLayout'", LinearLayout.class);
    target.deliveryOptionLayout = Utils.findRequiredViewAsType(source, R.id.delivery_option_layout, "field 'deliveryOptionLayout'", LinearLayout.class);
    // The next button is bound as the app's ActionButton, so the layout must declare that type
    // under next_btn.
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'nextBtn'", ActionButton.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductDeliveryMethodActivity target = this.target;
    // A second unbind fails at once, not silently re-nulling fields of an activity that is already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Nulling each view field stops the activity from holding on to views of a torn-down layout.
    target.titleTv = null;
    target.headerLayout = null;
    target.pickUpCheckIv = null;
    target.pickUpTv = null;
    target.pickUpOptionLayout = null;
    target.shippingCheckIv = null;
    target.shippingTv = null;
    target.shippingOptionLayout = null;
    target.freightCollectCheckIv = null;
    target.freightCollectTv = null;
    target.freightCollectLayout = null;
    target.lockerCheckIv = null;
    target.lockerTv = null;
    target.lockerOptionLayout = null;
    target.deliveryOptionLayout = null;
    target.nextBtn = null;
    target.bottomLayout = null;
    target.rootLayout = null;
  }
}
