/*
 * Copies views out of an inflated ticket layout into NewTicketActivity's fields, and clears them
 * again later. The constructor looks up each ID in the given source view and writes the result
 * straight into a field of the target, so those fields must be visible to this class. unbind nulls
 * the same fields so the activity stops holding the view tree. Every lookup here is optional, so a
 * layout without one of these IDs leaves that field null, and the activity must check before using
 * it. A binding can be unbound only once.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.TriangleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class NewTicketActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards, which marks the binding as spent.
   */
  private NewTicketActivity target;

  /**
   * Must run on the UI thread because it reads the view tree. Each lookup calls findViewById on
   * source and casts the result to the named class. A missing ID yields null, while a view of the
   * wrong type throws IllegalStateException with the quoted field description in its message.
   */
  @UiThread
  public NewTicketActivity_ViewBinding(NewTicketActivity target, View source) {
    this.target = target;

    target.triangleTop = Utils.findOptionalViewAsType(source, R.id.triangle_top, "field 'triangleTop'", TriangleImageView.class);
    target.restIcon = Utils.findOptionalViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findOptionalViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findOptionalViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.ticketTypeIcon = Utils.findOptionalViewAsType(source, R.id.ticket_type_icon, "field 'ticketTypeIcon'", IconicsImageView.class);
    target.restInfoLayout = Utils.findOptionalViewAsType(source, R.id.rest_info_layout, "field 'restInfoLayout'", FrameLayout.class);
    target.ticketLabelTv = Utils.findOptionalViewAsType(source, R.id.ticket_label_tv, "field 'ticketLabelTv'", TextView.class);
    // The field is named fmlPplIco while the ID is fm_ppl_ico; the binding follows the ID, so
    // renaming either side must keep this pair in step.
    target.fmlPplIco = Utils.findOptionalViewAsType(source, R.id.fm_ppl_ico, "field 'fmlPplIco'", ImageView.class);
    target.ticketDescriptionTv = Utils.findOptionalViewAsType(source, R.id.ticket_description_tv, "field 'ticketDescriptionTv'", TextView.class);
    target.descriptionLayout = Utils.findOptionalViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", LinearLayout.class);
    target.ticketQrCode = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code, "field 'ticketQrCode'", ImageView.class);
    target.ticketCodeTv = Utils.findOptionalViewAsType(source, R.id.ticket_code_tv, "field 'ticketCodeTv'", TextView.class);
    target.ticketQrCodeOverlayTv = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_overlay_tv, "field 'ticketQrCodeOverlayTv'", TextView.class);
    target.ticketQrCodeOverlayLayout = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_overlay_layout, "field 'ticketQrCodeOverlayLayout'", LinearLayout.class);
    target.ticketChargePriceTv = Utils.findOptionalViewAsType(source, R.id.ticket_charge_price_tv, "field 'ticketChargePriceTv'", TextView.class);
    target.ticketPromotionTv = Utils.findOptionalViewAsType(source, R.id.ticket_promotion_tv, "field 'ticketPromotionTv'", TextView.class);
    // ticketMoreDetailBtn is bound to ticket_detail_btn, and the view under that ID must be an
    // IconicsButton or the cast throws.
    target.ticketMoreDetailBtn = Utils.findOptionalViewAsType(source, R.id.ticket_detail_btn, "field 'ticketMoreDetailBtn'", IconicsButton.class);
    target.ticketTncBtn = Utils.findOptionalViewAsType(source, R.id.ticket_tnc_btn, "field 'ticketTncBtn'", IconicsButton.class);
    target.ticketActionButtonLayout = Utils.findOptionalViewAsType(source, R.id.ticket_action_button_layout, "field 'ticketActionButtonLayout'", LinearLayout.class);
    target.triangleBottom = Utils.findOptionalViewAsType(source, R.id.triangle_bottom, "field 'triangleBottom'", TriangleImageView.class);
    target.spacesLayout = Utils.findOptionalViewAsType(source, R.id.spaces_layout, "field 'spacesLayout'", FlexboxLayout.class);
    target.ticketSizeTv = Utils.findOptionalViewAsType(source, R.id.ticket_size_tv, "field 'ticketSizeTv'", TextView.class);
    // Typed as ViewGroup, so any group layout under this ID satisfies the cast.
    target.ticketLabelLayout = Utils.findOptionalViewAsType(source, R.id.ticket_label_layout, "field 'ticketLabelLayout'", ViewGroup.class);
    target.jooxAdTv = Utils.findOptionalViewAsType(source, R.id.joox_ad_tv, "field 'jooxAdTv'", TextView.class);
    target.jooxAdsLayout = Utils.findOptionalViewAsType(source, R.id.joox_ads_layout, "field 'jooxAdsLayout'", LinearLayout.class);
    target.queueLiveLayout = Utils.findOptionalViewAsType(source, R.id.queue_live_layout, "field 'queueLiveLayout'", QueueLiveView.class);
    target.ticketStatusLayout = Utils.findOptionalViewAsType(source, R.id.ticket_status_layout, "field 'ticketStatusLayout'", FrameLayout.class);
    target.headerLayout = Utils.findOptionalViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.ticketQrCodeLayout = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_layout, "field 'ticketQrCodeLayout'", RelativeLayout.class);
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    // These three fields hold the ViewStub objects themselves. Once a stub is inflated it removes
    // itself from its parent, so the field keeps pointing at the detached stub rather than at the
    // inflated view.
    target.viewStub = Utils.findOptionalViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
    target.promotionViewStub = Utils.findOptionalViewAsType(source, R.id.promotion_view_stub, "field 'promotionViewStub'", ViewStub.class);
    target.bannerViewStub = Utils.findOptionalViewAsType(source, R.id.banner_view_stub, "field 'bannerViewStub'", ViewStub.class);
    target.giftTv = Utils.findOptionalViewAsType(source, R.id.gift_tv, "field 'giftTv'", TextView.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.productRecyclerView = Utils.findOptionalViewAsType(source, R.id.product_recycler_view, "field 'productRecyclerView'", RecyclerView.class);
  }

  /**
   * Takes the target and nulls this.target before touching any field, so a second call fails at
   * the check with IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewTicketActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here in the same order. A field added to the
    // constructor must also be cleared here, or the activity keeps that view after unbinding.
    target.triangleTop = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.ticketTypeIcon = null;
    target.restInfoLayout = null;
    target.ticketLabelTv = null;
    target.fmlPplIco = null;
    target.ticketDescriptionTv = null;
    target.descriptionLayout = null;
    target.ticketQrCode = null;
    target.ticketCodeTv = null;
    target.ticketQrCodeOverlayTv = null;
    target.ticketQrCodeOverlayLayout = null;
    target.ticketChargePriceTv = null;
    target.ticketPromotionTv = null;
    target.ticketMoreDetailBtn = null;
    target.ticketTncBtn = null;
    target.ticketActionButtonLayout = null;
    target.triangleBottom = null;
    target.spacesLayout = null;
    target.ticketSizeTv = null;
    target.ticketLabelLayout = null;
    target.jooxAdTv = null;
    target.jooxAdsLayout = null;
    target.queueLiveLayout = null;
    target.ticketStatusLayout = null;
    target.headerLayout = null;
    target.ticketQrCodeLayout = null;
    target.mainLayout = null;
    target.viewStub = null;
    target.promotionViewStub = null;
    target.bannerViewStub = null;
    target.giftTv = null;
    target.scrollView = null;
    target.productRecyclerView = null;
  }
}
