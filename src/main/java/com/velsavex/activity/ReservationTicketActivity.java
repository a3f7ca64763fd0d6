/*
 * Shows one restaurant reservation as a ticket: restaurant header, status overlay, QR code, tag
 * chips, reminder text and buttons to share, view details or read terms. The reservation comes
 * from the "RESERVATION" intent extra or from saved state in loadThemeColor, and initViews then
 * builds the extra views on top of the layout inherited from TicketActivity. loadOrRestore either
 * accepts a shared ticket through shareTicket, which then reloads it by id, or leaves loading to
 * the parent, which fetches through createTicketRequest. bindTicketUi copies the fields of
 * mReservation into those views, and onTicketUpdate reloads when an update event names this
 * reservation.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.velsavex.util.ListUtils;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.model.UserType;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.ChipView;
import com.velsavex.view.SafeClickListener;
import com.velsavex.view.TextView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.SelectTagDto;
import com.welrorex.share.dto.mobile.MobileReservationDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import icepick.State;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class ReservationTicketActivity extends TicketActivity {

    /**
     * Filled by injectDependencies; serves both the shared-ticket acceptance call and the
     * reservation fetch.
     */
    @Inject
    ApiService ticketApi;

    /**
     * The ticket on screen, kept in saved instance state and overwritten by the intent extra when
     * one is present; every click handler checks it for null.
     */
    @Persisted
    @State
    MobileReservationDto mReservation;

    /**
     * Created only when ticketActionButtonLayout exists, so it can stay null and each helper that
     * touches it checks first.
     */
    private IconicsButton actionButton;

    /**
     * Inflated and placed by setupChipLayout, then refilled by updateChips on each bind.
     */
    private FlexboxLayout chipLayout;

    /**
     * Created by addReminderView; setReminderMsg assumes it already exists.
     */
    private TextView reminderTv;


    /**
     * Builds the bold, centered reminder line and inserts it at ticketPromotionTv's position, so
     * it sits just above the promotion text; if ticketPromotionTv is not a child, indexOfChild
     * gives -1 and addView appends it at the end instead.
     */
    private void addReminderView() {
        if (mainLayout == null || mainLayout.getContext() == null) return;
        int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

        reminderTv = new TextView(mainLayout.getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin only; the horizontal spacing comes from padding so the centered text keeps
        // equal insets.
        layoutParams.setMargins(0, padding, 0, 0);
        reminderTv.setLayoutParams(layoutParams);
        reminderTv.setPadding(padding, 0, padding, 0);
        reminderTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
        // COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the dimension to
        // pixels.
        reminderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        reminderTv.setGravity(Gravity.CENTER);
        reminderTv.setTypeface(Typeface.DEFAULT_BOLD);



        mainLayout.addView(reminderTv, mainLayout.indexOfChild(ticketPromotionTv));
    }

    /**
     * Builds the share text in three parts: share_text_ticket filled with the saved nickname and
     * the "reservation" label, then a download link whose query carries serviceType=RESERVE and
     * refId set to the reservation id (id 42 gives refId=42), then a dashed separator line
     * followed by the advert text.
     */
    private String getShareMessage() {
        String weblink = String.format("http://www.app.example/download.html?share=serviceType=%s&refId=%s", ServiceType.RESERVE.name(), mReservation.getId());
        String shareMessage = String.format(getString(R.string.share_text_ticket), MainApplication.getPrefs().get(PrefKeys.PrefKey.nickname), getString(R.string.reservation));

        shareMessage += weblink;

        // The advert text comes from preferences; when it is absent, share_text_ads plus the
        // download link is used.
        String ads = (String) MainApplication.getPrefs().get(PrefKeys.AppPrefKeys.shareReservationAdsText);
        if (ads == null) {
            ads = String.format("%s %s", getString(R.string.share_text_ads), "http://www.app.example/download.html?");
        }

        shareMessage += "\n--------------------\n" + ads;
        return shareMessage;
    }

    private void setActionButtonVisible(boolean visible) {
        if (actionButton != null) {
            actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setTableSize(int size) {
        if (ticketSizeTv != null) {
            // Table size 4 shows as the people icon's formatted name, a space, then "4".
            ticketSizeTv.setText(String.format("%s %s", SvgFont.Icon.svg_people.getFormattedName(), size));
        }
    }

    /**
     * Accepts a shared ticket for this device. On success the same ticket id is loaded normally; a
     * network error shows a generic message and a server failure shows the reply's message, and
     * either dialog finishes the activity when dismissed.
     */
    private void shareTicket(String ticketId) {
        ApiSubscriber<GenericReplyData<String>> apiSubscriber = new ApiSubscriber<GenericReplyData<String>>() {
            @Override
            public void onError(String errorMessage, Throwable e) {
                confirmDialog.show(ReservationTicketActivity.this, getString(R.string.msg_network_error), dialogInterface -> finish());
                super.onError(errorMessage, e);
            }

            @Override
            public void onSuccess(GenericReplyData<String> data) {
                loadTicket(ticketId);
            }

            @Override
            public boolean onFailure(GenericReplyData<String> data, int requestId) {
                confirmDialog.show(ReservationTicketActivity.this, data.getMessage(), dialogInterface -> finish());
                return super.onFailure(data, requestId);
            }
        };
        // Runs the request on the io scheduler and delivers results on the main thread, because
        // every callback touches views or dialogs.
        ticketApi.useSharedTicket(ServiceType.RESERVE.name(), ticketId, ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiSubscriber);
    }

    /**
     * An empty or null message hides the reminder line; this needs addReminderView to have run
     * first.
     */
    private void setReminderMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            reminderTv.setText(msg);
        } else {
            reminderTv.setVisibility(View.GONE);
        }
    }

    private void setActionButtonText(String text) {
        if (actionButton != null) actionButton.setText(text);
    }

    /**
     * Copies every shown field from mReservation into the views; nothing is drawn while it is
     * null.
     */
    @Override
    protected void bindTicketUi() {
        if (mReservation != null) {
            setRestInfo(mReservation.getRestName(), mReservation.getRestAddress(), mReservation.getRestImageUrl());
            setStatus(mReservation.getStatus(), mReservation.getChargeStatus());
            // Ticket type directly followed by the reservation number as formatted by
            // ticket_number_format_string.
            setLabelText(String.format("%s%s", mReservation.getTicketType(), String.format(getString(R.string.ticket_number_format_string), mReservation.getReservationNumber())));
            setTicketIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_reservation));
            // Pattern "yyyy-MM-dd EE HH:mm" on the reservation timestamp, followed by the time
            // session label in parentheses; the share button reuses the same format.
            setDescriptionText(String.format("%s (%s)", new DateTime(mReservation.getReservationTimestamp()).toString(String.format("%s %s %s", "yyyy-MM-dd", "EE", "HH:mm")),
                    mReservation.getTimeSessionLabel()));
            setPromotionText(mReservation.getEcouponTitle());
            onTicketRefresh(mReservation.getEncryptedString());
            updateChips();
            setTableSize(mReservation.getTableSize());
            setReminderMsg(mReservation.getReminderMsg());
            // The promotion flag is true when the charge status is "A" or the status is "S".
            setPromotion(mReservation.getTicketPromotion(), "A".equals(mReservation.getChargeStatus()) || "S".equals(mReservation.getStatus()));
            // share_ticket when the host member id matches the saved memberId preference,
            // otherwise share_members.
            setActionButtonText(getString(mReservation.getHostMemberId().equals(MainApplication.getPrefs().get(PrefKeys.memberId)) ? R.string.share_ticket : R.string.share_members));
            // The action button is visible only for UserType.USER sessions, and stays hidden on a
            // rejected reservation (setStatus hid it).
            setActionButtonVisible(UserType.USER.equals(MainApplication.getLoginManager().getUserType()) && !"R".equals(mReservation.getStatus()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeColor(themeColor);
    }

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();
        // The reservation from the intent wins over the restored one
        mReservation = (MobileReservationDto) Optional.ofNullable((MobileReservationDto) getIntent().getSerializableExtra("RESERVATION")).orElse(mReservation);
        // Reservation colour, later used for the chips and passed on to the share and terms
        // screens.
        themeColor = getAppResources().getColor(R.color.reservation);
    }

    @Override
    protected void initViews() {
        // The steps below use views inherited from TicketActivity (restInfoLayout,
        // ticketActionButtonLayout, descriptionLayout, mainLayout), so they run after the parent's
        // setup.
        super.initViews();
        setupRestInfoClick();
        setupActionButtons();
        setupChipLayout();
        addReminderView();
    }

    @Override
    protected void injectDependencies() {
        // Supplies ticketApi through the application's component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void loadOrRestore() {
        // A shared ticket is accepted first and loaded afterwards
        String ticketId = getIntent().getStringExtra("TICKET_ID");
        // With the share action, the ticket is first accepted for this device and only loaded once
        // that succeeds; otherwise the parent decides whether to load or restore.
        if ("ACTION_SHARE_TICKET".equals(getIntent().getAction())) {
            shareTicket(ticketId);
        } else {
            super.loadOrRestore();
        }
    }

    protected void setupRestInfoClick() {
        if (restInfoLayout != null) {
            restInfoLayout.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    // Opens the restaurant page by the reservation's restaurant URL id.
                    if (mReservation != null) openRestaurantDetail(mReservation.getRestUrlId());
                }
            });
        }
    }

    /**
     * Builds the share button and places it first in ticketActionButtonLayout, then gives the
     * inherited detail and terms buttons their icons and click handlers; each part is skipped when
     * its view is missing.
     */
    protected void setupActionButtons() {
        if (ticketActionButtonLayout != null && ticketActionButtonLayout.getContext() != null) {
            actionButton = new IconicsButton(ticketActionButtonLayout.getContext());

            actionButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);

            actionButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
            actionButton.setGravity(Gravity.CENTER_VERTICAL);

            // The icons take the button's current text colour, which is why the text colour is set
            // before they are built.
            IconicsDrawable bulletListIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_share);
            // Sizes here are set in pixels from the dimension, while the other two buttons pass
            // the resource id to sizeRes.
            bulletListIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
            bulletListIcon.color(actionButton.getCurrentTextColor());

            IconicsDrawable chevronIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            chevronIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
            chevronIcon.color(actionButton.getCurrentTextColor());

            actionButton.setCompoundDrawablesWithIntrinsicBounds(bulletListIcon, null, chevronIcon, null);
            actionButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            actionButton.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (mReservation != null) {
                        ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                        // Table size caps how many people the ticket can be shared with.
                        shareInfoWrapper.maxShare = mReservation.getTableSize();
                        shareInfoWrapper.shareMessage = getShareMessage();
                        shareInfoWrapper.restName = mReservation.getRestName();
                        shareInfoWrapper.restAddress = mReservation.getRestAddress();
                        shareInfoWrapper.timeSession = String.format("%s (%s)", new DateTime(mReservation.getReservationTimestamp()).toString(String.format("%s %s %s", "yyyy-MM-dd", "EE", "HH:mm")),
                                mReservation.getTimeSessionLabel());
                        shareInfoWrapper.serviceType = ServiceType.RESERVE;
                        shareInfoWrapper.refId = mReservation.getId();


                        Intent shareTicketIntent = new Intent(ReservationTicketActivity.this, ShareTicketActivity.class);
                        // The info object is wrapped in SerializableWrapper for the extra, and the
                        // theme colour travels along so the share screen matches.
                        shareTicketIntent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(shareInfoWrapper));
                        shareTicketIntent.putExtra("THEME_COLOR", themeColor);
                        startActivity(shareTicketIntent);
                    }
                }
            });

            // Index 0 places the share button before any buttons the layout already holds.
            ticketActionButtonLayout.addView(actionButton, 0);
        }

        if (ticketMoreDetailBtn != null) {
            IconicsDrawable bulletListIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
            bulletListIcon.sizeRes(R.dimen.icon_size_normal);
            bulletListIcon.color(ticketMoreDetailBtn.getCurrentTextColor());

            IconicsDrawable chevronIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            chevronIcon.sizeRes(R.dimen.icon_size_small);
            chevronIcon.color(ticketMoreDetailBtn.getCurrentTextColor());

            ticketMoreDetailBtn.setCompoundDrawablesWithIntrinsicBounds(bulletListIcon, null, chevronIcon, null);
            ticketMoreDetailBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            ticketMoreDetailBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (mReservation != null) {
                        Intent reservationDetailIntent = new Intent(ReservationTicketActivity.this, ReservationDetailActivity.class);
                        // Same "RESERVATION" key that loadThemeColor reads from its own intent.
                        reservationDetailIntent.putExtra("RESERVATION", mReservation);
                        startActivity(reservationDetailIntent);
                    }
                }
            });
        }

        if (ticketTncBtn != null) {
            IconicsDrawable tncIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
            tncIcon.sizeRes(R.dimen.icon_size_normal);
            tncIcon.color(ticketTncBtn.getCurrentTextColor());

            IconicsDrawable chevronIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
            chevronIcon.sizeRes(R.dimen.icon_size_small);
            chevronIcon.color(ticketTncBtn.getCurrentTextColor());

            ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(tncIcon, null, chevronIcon, null);
            ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

            ticketTncBtn.setOnClickListener(new SafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    if (mReservation != null) {

                        // A minimal restaurant object built from the reservation's restaurant
                        // fields (URL id, name, image, address) for the terms screen.
                        MobileRestaurantDto restaurantDto = new MobileRestaurantDto();
                        restaurantDto.setRestUrlId(mReservation.getRestUrlId());
                        restaurantDto.setName(mReservation.getRestName());
                        restaurantDto.setImageUrl(mReservation.getRestImageUrl());
                        restaurantDto.setAddress(mReservation.getRestAddress());

                        Intent tncIntent = new Intent(ReservationTicketActivity.this, TncActivity.class);
                        tncIntent.putExtra("TNC", mReservation.getTermsAndConditions());
                        tncIntent.putExtra("THEME_COLOR", themeColor);
                        tncIntent.putExtra("RESTAURANT", restaurantDto);
                        startActivity(tncIntent);
                    }
                }
            });
        }
    }

    /**
     * Drops a chip layout left from an earlier call before inflating a fresh one, so repeated
     * calls do not stack layouts. It is inflated with no parent and then added at index 0 of
     * descriptionLayout, which therefore must exist.
     */
    protected void setupChipLayout() {
        if (chipLayout != null && descriptionLayout != null) {
            descriptionLayout.removeView(chipLayout);
            chipLayout = null;
        }
        chipLayout = (FlexboxLayout) getLayoutInflater().inflate(R.layout.view_stub_chip_layout, null, false);
        descriptionLayout.addView(chipLayout, 0);
    }

    /**
     * Clears the chips and rebuilds one per selected tag; with a null or empty tag list the layout
     * is hidden. Nothing happens before setupChipLayout has run.
     */
    public void updateChips() {
        if (chipLayout != null) {
            chipLayout.removeAllViews();
            if (CollectionUtils.isEmpty(mReservation.getSelectTagList())) {
                chipLayout.setVisibility(View.GONE);
            } else {


                for (SelectTagDto selectTagDto : mReservation.getSelectTagList()) {
                    // Each chip is display only (no badge, icon, close or selection), uses the
                    // theme colour and keeps its SelectTagDto as the view tag.
                    ChipView chipView = new ChipView(chipLayout.getContext());

                    chipView.setChipText(selectTagDto.getName());
                    chipView.setBackgroundColor(themeColor);
                    chipView.setTag(selectTagDto);
                    chipView.setHasBadge(false);
                    chipView.setHasIcon(false);
                    chipView.setClosable(false);
                    chipView.setSelectable(false);

                    chipLayout.addView(chipView);
                }
                chipLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected Observable createTicketRequest(String ticketId) {
        return ticketApi.getReservation(ticketId, ListUtils.getDeviceId());
    }

    /**
     * Draws the QR image from the encrypted string; skipped when the QR view is missing.
     */
    @Override
    public void onTicketRefresh(String encryptedString) {
        if (ticketQrCode != null) {
            QrCodeGenerator.generate(encryptedString, ticketQrCode);
        }
    }

    public void setPromotionText(String ecouponTitle) {
        if (ticketPromotionTv != null) {
            ticketPromotionTv.setText(ecouponTitle);
        }
    }

    public void setLabelText(String text) {
        if (ticketLabelTv != null) ticketLabelTv.setText(text);
    }

    public void setDescriptionText(String text) {
        if (ticketDescriptionTv != null) ticketDescriptionTv.setText(text);
    }

    public void setRestInfo(String name, String address, String imageUrl) {
        // Skipped when there is no context or no header layout to bind into.
        if (getContext() == null || restInfoLayout == null) return;
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoLayout, name, address, imageUrl);
    }

    public void setTicketIcon(Drawable drawable) {
        if (ticketTypeIcon != null) ticketTypeIcon.setImageDrawable(drawable);
    }

    /**
     * Two independent switches. The charge status sets the charge price row: "A" shows the paid
     * price, "P" and "N" hide it, and other codes leave it unchanged. Each listed status code
     * shows the overlay with its matching string resource, "A" hides it with null text, and an
     * unknown code hides it with empty text. For example, status "H" shows the overlay with
     * reservation_status_hold.
     */
    public void setStatus(String status, String chargeStatus) {
        boolean showStatusOverlay = false;
        String statusText = "";
        if (chargeStatus != null) {
            switch (chargeStatus) {
                case "A":
                    // Fills paid_charge_price_format with the reservation's charge price as
                    // formatted by PriceFormatter.
                    setChargePrice(String.format(getString(R.string.paid_charge_price_format), PriceFormatter.format(mReservation.getChargePrice())), View.VISIBLE);
                    break;
                case "P":
                    setChargePrice(null, View.GONE);
                    break;
                case "N":
                    setChargePrice(null, View.GONE);
                    break;
                default:
            }
        }

        if (status != null) {
            switch (status) {
                case "W":
                    statusText = getString(R.string.reservation_status_waiting);
                    showStatusOverlay = true;
                    break;
                case "H":
                    statusText = getString(R.string.reservation_status_hold);
                    showStatusOverlay = true;
                    break;
                case "L":
                    statusText = getString(R.string.reservation_hold_release);
                    showStatusOverlay = true;
                    break;
                case "P":
                    statusText = getString(R.string.reservation_status_pending);
                    showStatusOverlay = true;
                    break;
                case "S":
                    statusText = getString(R.string.reservation_status_assigned);
                    showStatusOverlay = true;
                    break;
                case "R":
                    // The reject reason goes on a second line under the reject label, and the
                    // share button is hidden for this status.
                    statusText = String.format("%s\n%s", getString(R.string.reservation_status_reject), mReservation.getRejectReason());
                    showStatusOverlay = true;
                    actionButton.setVisibility(View.GONE);
                    break;
                case "D":
                    statusText = getString(R.string.reservation_status_deleted);
                    showStatusOverlay = true;
                    break;
                case "MC":
                    statusText = getString(R.string.reservation_status_maxims_cancel);
                    showStatusOverlay = true;
                    break;
                case "A":
                    statusText = null;
                    showStatusOverlay = false;
                    break;
                default:
            }
        }

        // Passing a null listener leaves the overlay without a click action.
        onMessageAction(statusText, showStatusOverlay ? View.VISIBLE : View.GONE  , null);
    }

    public void setChargePrice(String chargePriceText, int visibility) {
        if (ticketChargePriceTv != null) {
            ticketChargePriceTv.setText(chargePriceText);
            ticketChargePriceTv.setVisibility(visibility);
        }
    }

    @Override
    public void onMessageAction(@Nullable String msg, int visibility, @Nullable SafeClickListener onClickListener) {
        if (ticketQrCodeOverlayTv != null) ticketQrCodeOverlayTv.setText(msg);
        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(visibility);
            ticketQrCodeOverlayLayout.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        if (mReservation != null && mReservation.getId().equals(event.getTicketId())) {
            loadTicket(mReservation.getId());
        }
    }

}
