/*
 * Binds the views of a MainLandingFragment's landing layout to its fields and clears them again.
 * The constructor first lets the LandingFragmentAbstract_ViewBinding parent bind its own fields.
 * It then looks up each view in source by resource id, checks its type and assigns it to the
 * target. unbind clears this class's fields before the parent's, the reverse of the binding order.
 * The binding holds the target until unbind, which may run only once.
 */
package com.velsavex.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.AppBarLayout;
import com.mikepenz.iconics.view.IconicsImageView;
import com.stx.xhb.androidx.XBanner;

public class MainLandingFragment_ViewBinding extends LandingFragmentAbstract_ViewBinding {
  /**
   * The fragment whose fields are filled. unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private MainLandingFragment target;

  @UiThread
  public MainLandingFragment_ViewBinding(MainLandingFragment target, View source) {
    // The parent binds its own fields first, so a missing required parent view throws before any
    // of this class's fields are assigned.
    super(target, source);

    this.target = target;

    // Optional lookup: if the layout has no view with this id, the field is set to null instead of
    // failing. Code using appBarLayout or actionButtonLayout must therefore allow null. A view
    // that exists but has the wrong type still fails the cast check.
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.actionButtonLayout = Utils.findOptionalViewAsType(source, R.id.action_button_layout, "field 'actionButtonLayout'", RelativeLayout.class);
    // From here on every lookup is required. A missing id throws IllegalStateException with the
    // quoted field description in its message, so any layout used with this fragment must contain
    // all of these ids.
    target.serviceButtonLayout = Utils.findRequiredViewAsType(source, R.id.service_button_layout, "field 'serviceButtonLayout'", LinearLayout.class);
    target.queueOptionBtn = Utils.findRequiredViewAsType(source, R.id.queue_option_btn, "field 'queueOptionBtn'", ImageView.class);
    target.reservationOptionBtn = Utils.findRequiredViewAsType(source, R.id.reservation_option_btn, "field 'reservationOptionBtn'", ImageView.class);
    target.appointmentOptionBtn = Utils.findRequiredViewAsType(source, R.id.appointment_option_btn, "field 'appointmentOptionBtn'", ImageView.class);
    target.takeawayOptionBtn = Utils.findRequiredViewAsType(source, R.id.takeaway_option_btn, "field 'takeawayOptionBtn'", ImageView.class);
    target.banquetOptionBtn = Utils.findRequiredViewAsType(source, R.id.banquet_option_btn, "field 'banquetOptionBtn'", ImageView.class);
    target.productOptionBtn = Utils.findRequiredViewAsType(source, R.id.product_option_btn, "field 'productOptionBtn'", ImageView.class);
    target.cashCouponOptionBtn = Utils.findRequiredViewAsType(source, R.id.cash_coupon_option_btn, "field 'cashCouponOptionBtn'", ImageView.class);
    target.ecouponOptionBtn = Utils.findRequiredViewAsType(source, R.id.ecoupon_option_btn, "field 'ecouponOptionBtn'", ImageView.class);
    target.serviceButtonOuterLayout = Utils.findRequiredViewAsType(source, R.id.service_button_outer_layout, "field 'serviceButtonOuterLayout'", FrameLayout.class);
    // Each class argument must be the view's actual type or a supertype of it, otherwise the type
    // check throws at bind time.
    target.appLogoIv = Utils.findRequiredViewAsType(source, R.id.app_logo_iv, "field 'appLogoIv'", AppCompatImageView.class);
    target.qrCodeScannerBtn = Utils.findRequiredViewAsType(source, R.id.qr_code_scanner_btn, "field 'qrCodeScannerBtn'", CardView.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.banner_view_pager, "field 'bannerViewPager'", XBanner.class);
    target.chipLayout = Utils.findRequiredViewAsType(source, R.id.chip_layout, "field 'chipLayout'", LinearLayout.class);
    target.searchOuterLayout = Utils.findRequiredViewAsType(source, R.id.search_outer_layout, "field 'searchOuterLayout'", LinearLayout.class);
    target.searchInnerLayout = Utils.findRequiredViewAsType(source, R.id.search_inner_layout, "field 'searchInnerLayout'", LinearLayout.class);
    target.serviceButtonScrollView = Utils.findRequiredViewAsType(source, R.id.service_button_scroll_view, "field 'serviceButtonScrollView'", HorizontalScrollView.class);
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'topBarLayout'", LinearLayout.class);
    target.cashCouponOptionTv = Utils.findRequiredViewAsType(source, R.id.cash_coupon_option_tv, "field 'cashCouponOptionTv'", TextView.class);
    target.queueOptionTv = Utils.findRequiredViewAsType(source, R.id.queue_option_tv, "field 'queueOptionTv'", TextView.class);
    target.reservationOptionTv = Utils.findRequiredViewAsType(source, R.id.reservation_option_tv, "field 'reservationOptionTv'", TextView.class);
    target.productOptionTv = Utils.findRequiredViewAsType(source, R.id.product_option_tv, "field 'productOptionTv'", TextView.class);
    target.appointmentOptionTv = Utils.findRequiredViewAsType(source, R.id.appointment_option_tv, "field 'appointmentOptionTv'", TextView.class);
    target.takeawayOptionTv = Utils.findRequiredViewAsType(source, R.id.takeaway_option_tv, "field 'takeawayOptionTv'", TextView.class);
    target.banquetOptionTv = Utils.findRequiredViewAsType(source, R.id.banquet_option_tv, "field 'banquetOptionTv'", TextView.class);
    target.ecouponOptionTv = Utils.findRequiredViewAsType(source, R.id.ecoupon_option_tv, "field 'ecouponOptionTv'", TextView.class);
    target.locationPinIv = Utils.findRequiredViewAsType(source, R.id.location_pin_iv, "field 'locationPinIv'", ImageView.class);
    target.voiceIv = Utils.findRequiredViewAsType(source, R.id.voice_iv, "field 'voiceIv'", IconicsImageView.class);
    target.qrCodeScannerIv = Utils.findRequiredViewAsType(source, R.id.qr_code_scanner_iv, "field 'qrCodeScannerIv'", IconicsImageView.class);
  }

  /**
   * Releases the view references so the fragment no longer points at a destroyed view tree. It
   * must be called at most once, because a second call throws.
   */
  @Override
  public void unbind() {
    MainLandingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that this binding no longer references the fragment.
    this.target = null;

    // Every field assigned in the constructor, including the two optional ones, is reset here. A
    // field added to the constructor needs a matching line here.
    target.appBarLayout = null;
    target.actionButtonLayout = null;
    target.serviceButtonLayout = null;
    target.queueOptionBtn = null;
    target.reservationOptionBtn = null;
    target.appointmentOptionBtn = null;
    target.takeawayOptionBtn = null;
    target.banquetOptionBtn = null;
    target.productOptionBtn = null;
    target.cashCouponOptionBtn = null;
    target.ecouponOptionBtn = null;
    target.serviceButtonOuterLayout = null;
    target.appLogoIv = null;
    target.qrCodeScannerBtn = null;
    target.bannerViewPager = null;
    target.chipLayout = null;
    target.searchOuterLayout = null;
    target.searchInnerLayout = null;
    target.serviceButtonScrollView = null;
    target.topBarLayout = null;
    target.cashCouponOptionTv = null;
    target.queueOptionTv = null;
    target.reservationOptionTv = null;
    target.productOptionTv = null;
    target.appointmentOptionTv = null;
    target.takeawayOptionTv = null;
    target.banquetOptionTv = null;
    target.ecouponOptionTv = null;
    target.locationPinIv = null;
    target.voiceIv = null;
    target.qrCodeScannerIv = null;

    // The parent is cleared last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
