/*
 * Binds the views of a ticket screen layout onto fields of a TicketActivity, and clears them
 * again. The constructor looks up each view by id under the given source view and assigns it to
 * the matching field. unbind later sets every one of those fields back to null and forgets the
 * activity. Every lookup is optional, so a layout without a given id leaves that field null
 * instead of failing, and code that reads these fields must allow for null. The constructor must
 * run before the fields are read, and unbind works only once per instance.
 */
package com.velsavex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velsavex.R;
import com.velsavex.view.QueueLiveView;
import com.velsavex.view.TriangleImageView;
import com.google.android.flexbox.FlexboxLayout;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikhaellopez.circularimageview.CircularImageView;

public class TicketActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled here. It is held until unbind clears it, which is how a
   * second unbind is detected.
   */
  private TicketActivity target;

  /**
   * Must run on the UI thread. source is the root that is searched for each id, and target
   * receives each view found. If a view exists under an id but has another class, the cast fails,
   * and the quoted field description appears in the error message.
   */
  @UiThread
  public TicketActivity_ViewBinding(TicketActivity target, View source) {
    this.target = target;

    // Optional lookup: when the layout has no view with this id, the field is set to null instead
    // of throwing. The same holds for every binding below.
    target.triangleTop = Utils.findOptionalViewAsType(source, R.id.triangle_top, "field 'triangleTop'", TriangleImageView.class);
    target.restIcon = Utils.findOptionalViewAsType(source, R.id.rest_icon, "field 'restIcon'", CircularImageView.class);
    target.restNameTv = Utils.findOptionalViewAsType(source, R.id.rest_name_tv, "field 'restNameTv'", TextView.class);
    target.restAddressTv = Utils.findOptionalViewAsType(source, R.id.rest_address_tv, "field 'restAddressTv'", TextView.class);
    target.ticketTypeIcon = Utils.findOptionalViewAsType(source, R.id.ticket_type_icon, "field 'ticketTypeIcon'", IconicsImageView.class);
    target.restInfoLayout = Utils.findOptionalViewAsType(source, R.id.rest_info_layout, "field 'restInfoLayout'", FrameLayout.class);
    target.ticketLabelTv = Utils.findOptionalViewAsType(source, R.id.ticket_label_tv, "field 'ticketLabelTv'", TextView.class);
    target.ticketDescriptionTv = Utils.findOptionalViewAsType(source, R.id.ticket_description_tv, "field 'ticketDescriptionTv'", TextView.class);
    target.descriptionLayout = Utils.findOptionalViewAsType(source, R.id.description_layout, "field 'descriptionLayout'", LinearLayout.class);
    // The QR image, code text and overlay views below are bound independently of one another. Any
    // subset of them may be null, depending on which of these ids the inflated layout contains.
    target.ticketQrCode = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code, "field 'ticketQrCode'", ImageView.class);
    target.ticketCodeTv = Utils.findOptionalViewAsType(source, R.id.ticket_code_tv, "field 'ticketCodeTv'", TextView.class);
    target.ticketQrCodeOverlayTv = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_overlay_tv, "field 'ticketQrCodeOverlayTv'", TextView.class);
    target.ticketQrCodeOverlayLayout = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_overlay_layout, "field 'ticketQrCodeOverlayLayout'", LinearLayout.class);
    target.ticketChargePriceTv = Utils.findOptionalViewAsType(source, R.id.ticket_charge_price_tv, "field 'ticketChargePriceTv'", TextView.class);
    target.ticketPromotionTv = Utils.findOptionalViewAsType(source, R.id.ticket_promotion_tv, "field 'ticketPromotionTv'", TextView.class);
    target.ticketMoreDetailBtn = Utils.findOptionalViewAsType(source, R.id.ticket_detail_btn, "field 'ticketMoreDetailBtn'", IconicsButton.class);
    target.ticketTncBtn = Utils.findOptionalViewAsType(source, R.id.ticket_tnc_btn, "field 'ticketTncBtn'", IconicsButton.class);
    target.ticketActionButtonLayout = Utils.findOptionalViewAsType(source, R.id.ticket_action_button_layout, "field 'ticketActionButtonLayout'", LinearLayout.class);
    target.triangleBottom = Utils.findOptionalViewAsType(source, R.id.triangle_bottom, "field 'triangleBottom'", TriangleImageView.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.rootLayout = Utils.findOptionalViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
    target.spacesLayout = Utils.findOptionalViewAsType(source, R.id.spaces_layout, "field 'spacesLayout'", FlexboxLayout.class);
    target.ticketSizeTv = Utils.findOptionalViewAsType(source, R.id.ticket_size_tv, "field 'ticketSizeTv'", TextView.class);
    // Bound as a plain ViewGroup, so any container class in the layout satisfies this field,
    // whatever its concrete type.
    target.ticketLabelLayout = Utils.findOptionalViewAsType(source, R.id.ticket_label_layout, "field 'ticketLabelLayout'", ViewGroup.class);
    target.jooxAdTv = Utils.findOptionalViewAsType(source, R.id.joox_ad_tv, "field 'jooxAdTv'", TextView.class);
    target.jooxAdsLayout = Utils.findOptionalViewAsType(source, R.id.joox_ads_layout, "field 'jooxAdsLayout'", LinearLayout.class);
    target.queueLiveLayout = Utils.findOptionalViewAsType(source, R.id.queue_live_layout, "field 'queueLiveLayout'", QueueLiveView.class);
    target.ticketStatusLayout = Utils.findOptionalViewAsType(source, R.id.ticket_status_layout, "field 'ticketStatusLayout'", FrameLayout.class);
    target.headerLayout = Utils.findOptionalViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.ticketQrCodeLayout = Utils.findOptionalViewAsType(source, R.id.ticket_qr_code_layout, "field 'ticketQrCodeLayout'", RelativeLayout.class);
    target.mainLayout = Utils.findOptionalViewAsType(source, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
    // These fields hold the ViewStub objects themselves. Once a stub is inflated it is removed
    // from the view hierarchy, so these references never point at the inflated content.
    target.viewStub = Utils.findOptionalViewAsType(source, R.id.view_stub, "field 'viewStub'", ViewStub.class);
    target.promotionViewStub = Utils.findOptionalViewAsType(source, R.id.promotion_view_stub, "field 'promotionViewStub'", ViewStub.class);
    target.bannerViewStub = Utils.findOptionalViewAsType(source, R.id.banner_view_stub, "field 'bannerViewStub'", ViewStub.class);
    target.giftTv = Utils.findOptionalViewAsType(source, R.id.gift_tv, "field 'giftTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets this.target be cleared before the activity's fields are nulled through
    // it.
    TicketActivity target = this.target;
    // A second call finds target already null and throws here, so unbind works once per binding
    // instance.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the view tree, so views no longer on
    // screen are not kept reachable through these fields.
    target.triangleTop = null;
    target.restIcon = null;
    target.restNameTv = null;
    target.restAddressTv = null;
    target.ticketTypeIcon = null;
    target.restInfoLayout = null;
    target.ticketLabelTv = null;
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
    target.scrollView = null;
    target.rootLayout = null;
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
  }
}
