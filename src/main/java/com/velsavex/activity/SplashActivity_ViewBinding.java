/*
 * Connects SplashActivity's view fields to views in an inflated layout and later disconnects them.
 * The constructor looks up each id under source and casts it to the field's type. unbind sets
 * every field back to null so the activity no longer holds the views. The two calls pair up: one
 * construction, then at most one unbind.
 */
package com.velsavex.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;

public class SplashActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null to mark the binding as cleared.
   */
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    // Every lookup is required: findRequiredViewAsType throws when the id is missing under source
    // or the view has another type, and the quoted field name goes into that error. A failure
    // stops binding at that field, so later fields stay unset.
    this.target = target;

    target.splashWelrorexLogoOuterContainer = Utils.findRequiredViewAsType(source, R.id.splash_welrorex_logo_outer_container, "field 'splashWelrorexLogoOuterContainer'", FrameLayout.class);
    target.splashWelrorexLogoBgIv = Utils.findRequiredViewAsType(source, R.id.splash_welrorex_logo_bg_iv, "field 'splashWelrorexLogoBgIv'", ImageView.class);
    target.splashWelrorexLogoIv = Utils.findRequiredViewAsType(source, R.id.splash_welrorex_logo_iv, "field 'splashWelrorexLogoIv'", ImageView.class);
    target.gorillaLogoIv = Utils.findRequiredViewAsType(source, R.id.gorilla_logo_iv, "field 'gorillaLogoIv'", ImageView.class);
    target.gorillaLogoHeadIv = Utils.findRequiredViewAsType(source, R.id.gorilla_logo_head_iv, "field 'gorillaLogoHeadIv'", ImageView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.ticketTopGuideline = Utils.findRequiredViewAsType(source, R.id.ticket_top_guideline, "field 'ticketTopGuideline'", Guideline.class);
    target.queueEntryIv = Utils.findRequiredViewAsType(source, R.id.queue_entry_iv, "field 'queueEntryIv'", ImageView.class);
    target.reservationEntryIv = Utils.findRequiredViewAsType(source, R.id.reservation_entry_iv, "field 'reservationEntryIv'", ImageView.class);
    target.appointmentEntryIv = Utils.findRequiredViewAsType(source, R.id.appointment_entry_iv, "field 'appointmentEntryIv'", ImageView.class);
    target.takeawayEntryIv = Utils.findRequiredViewAsType(source, R.id.takeaway_entry_iv, "field 'takeawayEntryIv'", ImageView.class);
    target.banquetEntryIv = Utils.findRequiredViewAsType(source, R.id.banquet_entry_iv, "field 'banquetEntryIv'", ImageView.class);
    target.productEntryIv = Utils.findRequiredViewAsType(source, R.id.product_entry_iv, "field 'productEntryIv'", ImageView.class);
    target.cashCouponEntryIv = Utils.findRequiredViewAsType(source, R.id.cash_coupon_entry_iv, "field 'cashCouponEntryIv'", ImageView.class);
    target.ecouponEntryIv = Utils.findRequiredViewAsType(source, R.id.ecoupon_entry_iv, "field 'ecouponEntryIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second call finds no target and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The target is dropped before its fields are cleared. @CallSuper makes any overriding
    // subclass call this method too.
    this.target = null;

    target.splashWelrorexLogoOuterContainer = null;
    target.splashWelrorexLogoBgIv = null;
    target.splashWelrorexLogoIv = null;
    target.gorillaLogoIv = null;
    target.gorillaLogoHeadIv = null;
    target.versionTv = null;
    target.ticketTopGuideline = null;
    target.queueEntryIv = null;
    target.reservationEntryIv = null;
    target.appointmentEntryIv = null;
    target.takeawayEntryIv = null;
    target.banquetEntryIv = null;
    target.productEntryIv = null;
    target.cashCouponEntryIv = null;
    target.ecouponEntryIv = null;
  }
}
