/*
 * Shows one takeaway order as a ticket screen. The takeaway comes from the "TAKEAWAY" intent extra
 * or from saved state, and bindTicketUi fills the header, label, description, QR code, status
 * overlay and charge price from it. Delivery tickets swap the QR area for an inflated delivery
 * layout; its status, arrival time and map come from a second request, and the map is drawn both
 * when that reply lands and when the map becomes ready. Payment retries go through
 * openPaymentMethod, and returning with request code 10 refetches the takeaway and binds it again,
 * as does a matching ticket update event.
 */
package com.velsavex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.network.ApiService;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.util.ListUtils;
import com.velsavex.view.ActionButton;
import com.velsavex.view.ChipView;
import com.velsavex.view.SafeClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDeliveryDetailDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import com.mikepenz.iconics.IconicsDrawable;

import icepick.State;

import java.util.Locale;
import java.util.Optional;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class TakeawayTicketActivity extends TicketActivity implements OnMapReadyCallback {

    /**
     * Current takeaway. bindTicketUi and several click handlers skip their work while it is null,
     * and the generated Icepick class writes it into the saved-state Bundle so it survives
     * recreation.
     */
    @Persisted
    @State
    MobileTakeawayDto mTakeaway;

    @Inject
    ApiService takeawayService;

    ProgressBar ticketQrCodeOverlayProgress;

    /**
     * These delivery views are looked up only in setupDeliveryViews, after the delivery layout is
     * inflated, and they stay null for tickets that are not deliveries.
     */
    ChipView predictedArrivalTimeTv;

    TextView deliveryStatusTv;

    ActionButton deliveryStatusButton;

    ViewGroup deliveryLocationMapContainer;

    /**
     * Delivery detail from the second request. It is kept in saved state and is null until the
     * reply arrives.
     */
    @State
    MobileTakeawayDeliveryDetailDto mTakeawayDeliveryDetail;

    /**
     * Set by onMapReady and null before then, so drawing calls made earlier receive null.
     */
    private GoogleMap map;


    /**
     * Guards the order-number and reminder rows so that rebinding after a reload does not add them
     * again; a plain field, so a recreated activity starts again at false.
     */
    private boolean infoShown = false;

    /**
     * Builds the takeaway request for the ticket id and this device's id without subscribing to
     * it.
     */
    @Override
    protected Observable createTicketRequest(String ticketId) {
        return takeawayService.getTakeaway(ticketId, ListUtils.getDeviceId());
    }

    /**
     * Takeaway accent color, applied to this screen in onCreate and also passed to TncActivity as
     * THEME_COLOR.
     */
    @ColorInt
    protected int getThemeColor() {return ContextCompat.getColor(this, R.color.takeaway_dark);}

    /**
     * Renders the encrypted ticket string into the QR code view.
     */
    @Override
    public void onTicketRefresh(String encryptedStr) {
        QrCodeGenerator.generate(encryptedStr, ticketQrCode);
    }

    /**
     * Fills every ticket view from mTakeaway and does nothing while it is null; it runs again
     * after each successful reload.
     */
    @Override
    public void bindTicketUi() {
        if (mTakeaway !=    null) {
            setRestInfo(mTakeaway.getRestName(), mTakeaway.getRestAddress(), mTakeaway.getRestImageUrl());
            updateStatusViews(mTakeaway.getStatus(), mTakeaway.getPaymentStatus());
            setTypeIcon(AppCompatResources.getDrawable(getContext(), R.drawable.ic_service_takeaway));
            // The label is "T" followed by the takeaway number, formatted with the ticket number
            // string resource.
            setLabelText(String.format("T%s", String.format(getString(R.string.ticket_number_format_string), mTakeaway.getTakeawayNumber())));
            String description;
            // Type "P" shows the delivery address or the pickup time, depending on isDelivery; "D"
            // shows the delivery address; "O" shows the pickup time marked as a preorder; any
            // other type gives an empty description. Times use the pattern "yyyy-MM-dd EE HH:mm":
            // the date, the short weekday and the 24-hour time.
            switch (mTakeaway.getTakeawayType()) {
                case "P":
                    if (mTakeaway.isDelivery()) {
                        description = String.format(Locale.getDefault(), "%s (%s)", mTakeaway.getDeliveryAddress(), getString(R.string.rest_takeaway_delivery));
                    } else {
                        description = String.format(Locale.getDefault(), "%s (%s)", new DateTime(mTakeaway.getPickupTimestamp()).toString(String.format(Locale.getDefault(), "%s %s %s", "yyyy-MM-dd", "EE", "HH:mm")), getString(R.string.rest_takeaway_pickup));
                    }
                    break;
                case "D":
                    description = String.format(Locale.getDefault(), "%s (%s)", mTakeaway.getDeliveryAddress(), getString(R.string.rest_takeaway_delivery));
                    break;
                case "O":
                    description = String.format(Locale.getDefault(), "%s (%s)", new DateTime(mTakeaway.getPickupTimestamp()).toString(String.format(Locale.getDefault(), "%s %s %s", "yyyy-MM-dd", "EE", "HH:mm")), getString(R.string.rest_takeaway_preorder));
                    break;
                default:
                    description = "";
            }
            setDescriptionText(description);

            setPromotionText(mTakeaway.getEcouponTitle());
            setTitleText(getString(R.string.takeaway_by_ticket));
            onTicketRefresh(mTakeaway.getEncryptedString());
            // The second argument tells setPromotion whether the payment status is "S", the same
            // paid check that updateStatusViews uses for the charge price.
            setPromotion(mTakeaway.getTicketPromotion(), "S".equals(mTakeaway.getPaymentStatus()));

            // Both helpers add new views to mainLayout, so they run once per activity instance.
            if (!infoShown) {
                addOrderNumberViews(mTakeaway.getRestRefCode(), mTakeaway.getRestOrderNumber());
                addReminderView(mTakeaway.getReminderMsg());
                infoShown = true;
            }

            // Delivery tickets replace the QR area with the delivery layout and start the delivery
            // detail request.
            if (ListUtils.isDeliveryTicket(mTakeaway)) {
                setupDeliveryViews();
            }

            // Runs after updateStatusViews, so the repay overlay replaces the status overlay and
            // gains a click action. getRepay is null-checked before its value is unboxed and
            // compared with 1.
            if (mTakeaway.getRepay() != null && mTakeaway.getRepay() == 1) {
                onMessageAction(mTakeaway.getOrderStatusMessage(), View.VISIBLE, new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        openPaymentMethod();
                    }
                });
            }
        }
    }

    /**
     * Inflates the delivery layout into the content stub, binds its views, and hides the QR code,
     * description, ticket code and charge price. Only then does it request the delivery detail.
     */
    private void setupDeliveryViews() {
        ViewStub deliveryStub = (ViewStub) findViewById(R.id.content_view_stub);
        // Inflating a ViewStub removes the stub from the view tree, so a later bind finds no stub
        // and does not inflate the layout twice.
        if (deliveryStub != null) {
            deliveryStub.setLayoutResource(R.layout.view_stub_takeaway_delivery_ticket);

            deliveryStub.inflate();
            deliveryStub.setVisibility(View.VISIBLE);
        }

        deliveryLocationMapContainer = (ViewGroup) findViewById(R.id.delivery_location_map_container);
        predictedArrivalTimeTv = (ChipView) findViewById(R.id.predicted_arrival_time_tv);

        deliveryStatusButton = (ActionButton) findViewById(R.id.delivery_status_button);
        // Opens the delivery detail screen with the current takeaway under the "TAKEAWAY" extra.
        deliveryStatusButton.setOnClickListener(view -> {
            Intent i = new Intent(TakeawayTicketActivity.this, TakeawayDeliveryDetailActivity.class);
            i.putExtra("TAKEAWAY", mTakeaway);
            startActivity(i);
        });
        deliveryStatusTv = (TextView) findViewById(R.id.delivery_status_tv);

        ticketQrCodeLayout.setVisibility(View.GONE);
        ticketQrCode.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.GONE);
        ticketCodeTv.setVisibility(View.GONE);
        ticketChargePriceTv.setVisibility(View.GONE);

        loadDeliveryDetail();
    }

    /**
     * Runs the request on the IO scheduler and handles the reply on the main thread, where views
     * may be touched. On success it stores the payload and refreshes the delivery views.
     */
    private void loadDeliveryDetail() {
        takeawayService.getTakeawayDeliveryDetail(mTakeaway.getId(), ListUtils.getDeviceId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDeliveryDetailDto>>() {
                    @Override
                    public void onSuccess(GenericReplyData<MobileTakeawayDeliveryDetailDto> genericReplyData) {
                        mTakeawayDeliveryDetail = genericReplyData.getPayload();
                        updateDeliveryViews();
                    }
                });
    }

    /**
     * Returns early until the delivery detail has loaded.
     */
    private void updateDeliveryViews() {
        if (mTakeawayDeliveryDetail == null) {
            return;
        }
        predictedArrivalTimeTv.setChipText(PriceFormatter.formatDeliveryMinute(getContext(), mTakeawayDeliveryDetail.getPredictedDeliveryMinute()));
        // The arrival chip is hidden when the detail gives no predicted minute.
        predictedArrivalTimeTv.setVisibility(mTakeawayDeliveryDetail.getPredictedDeliveryMinute() == null ? View.GONE : View.VISIBLE);

        if (mTakeawayDeliveryDetail != null) {
            // Only "DELIVERING" can reveal the map container, when the tasker path is non-empty or
            // both tasker coordinates are present. Other statuses leave the container's visibility
            // as it was.
            switch (mTakeawayDeliveryDetail.getDeliveryStatus()) {
                case "DELIVERING":
                    if (mTakeawayDeliveryDetail.getTaskerLocationPath() != null && !mTakeawayDeliveryDetail.getTaskerLocationPath().isEmpty()) {
                        deliveryLocationMapContainer.setVisibility(View.VISIBLE);
                    }

                    if (mTakeawayDeliveryDetail.getTaskerLatitude() != null && mTakeawayDeliveryDetail.getTaskerLongitude() != null) {
                        deliveryLocationMapContainer.setVisibility(View.VISIBLE);
                    }

                    break;
            }

            // The map may still be null here. onMapReady draws again with the stored detail, so
            // whichever of the two arrives last draws with both map and detail.
            PriceFormatter.drawDeliveryMap(getContext(), mTakeawayDeliveryDetail, map);
            deliveryStatusTv.setText(ListUtils.getDeliveryStatusText(this, mTakeawayDeliveryDetail.getDeliveryStatus()));
        }
    }

    /**
     * Adds any non-empty reminder text as a centered row just after the charge price view. If that
     * view is not a child of mainLayout, indexOfChild returns -1 and the row goes in at index 0.
     */
    private void addReminderView(String reminderMsg) {
        if (!TextUtils.isEmpty(reminderMsg)) {
            TextView tv = new TextView(mainLayout.getContext());
            tv.setText(reminderMsg);
            tv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal), 0, getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal), 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal), 0, 0);
            tv.setLayoutParams(params);
            mainLayout.addView(tv, mainLayout.indexOfChild(ticketChargePriceTv) + 1);
        }
    }

    /**
     * Adds a takeaway order detail button at the front of the action row and styles the existing
     * more-detail and terms buttons. Each icon takes its own button's current text color, so the
     * icons must be built after setTextColor.
     */
    public void setupActionButtons() {
        IconicsButton takeawayOrderDetailBtn = new IconicsButton(ticketActionButtonLayout.getContext());
        takeawayOrderDetailBtn.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        takeawayOrderDetailBtn.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        takeawayOrderDetailBtn.setText(getString(R.string.takeaway_order_detail));
        takeawayOrderDetailBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        takeawayOrderDetailBtn.setGravity(Gravity.CENTER_VERTICAL);
        IconicsDrawable takeawayOrderDetailLeftIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_takeaway);
        takeawayOrderDetailLeftIcon.sizeRes(R.dimen.icon_size_normal);
        takeawayOrderDetailLeftIcon.color(takeawayOrderDetailBtn.getCurrentTextColor());
        IconicsDrawable takeawayOrderDetailRightIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        takeawayOrderDetailRightIcon.sizeRes(R.dimen.icon_size_small);
        takeawayOrderDetailRightIcon.color(takeawayOrderDetailBtn.getCurrentTextColor());
        takeawayOrderDetailBtn.setCompoundDrawablesWithIntrinsicBounds(takeawayOrderDetailLeftIcon, null, takeawayOrderDetailRightIcon, null);
        takeawayOrderDetailBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        // Passes the takeaway inside a TakeawayInfoWrapper, through SerializableWrapper, under
        // "EXTRA_APPOINTMENT_INFO_WRAPPER", the same key that openPaymentMethod uses.
        takeawayOrderDetailBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mTakeaway != null) {
                    Intent intent = new Intent(TakeawayTicketActivity.this, TakeawayOrderActivity.class);
                    TakeawayInfoWrapper takeawayInfoWrapper = new TakeawayInfoWrapper();
                    takeawayInfoWrapper.takeaway = mTakeaway;
                    intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(takeawayInfoWrapper));
                    startActivity(intent);
                }
            }
        });
        // Index 0 places this button before any buttons already in the layout.
        ticketActionButtonLayout.addView(takeawayOrderDetailBtn, 0);

        IconicsDrawable itemDetailsLeftIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
        itemDetailsLeftIcon.sizeRes(R.dimen.icon_size_normal);
        itemDetailsLeftIcon.color(ticketMoreDetailBtn.getCurrentTextColor());
        IconicsDrawable itemDetailsRightIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        itemDetailsRightIcon.sizeRes(R.dimen.icon_size_small);
        itemDetailsRightIcon.color(ticketMoreDetailBtn.getCurrentTextColor());
        ticketMoreDetailBtn.setCompoundDrawablesWithIntrinsicBounds(itemDetailsLeftIcon, null, itemDetailsRightIcon, null);
        ticketMoreDetailBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        ticketMoreDetailBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mTakeaway != null) {
                    Intent intent = new Intent(TakeawayTicketActivity.this, TakeawayDetailActivity.class);
                    intent.putExtra("TAKEAWAY", mTakeaway);
                    startActivity(intent);
                }
            }
        });

        IconicsDrawable termsBtnLeftDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
        termsBtnLeftDrawable.sizeRes(R.dimen.icon_size_normal);
        termsBtnLeftDrawable.color(ticketTncBtn.getCurrentTextColor());
        IconicsDrawable termsBtnRightDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        termsBtnRightDrawable.sizeRes(R.dimen.icon_size_small);
        termsBtnRightDrawable.color(ticketTncBtn.getCurrentTextColor());
        ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(termsBtnLeftDrawable, null, termsBtnRightDrawable, null);
        ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

        ticketTncBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                // Builds a restaurant record for the terms screen, filling only URL id, name,
                // image and address from the takeaway.
                if (mTakeaway != null) {
                    MobileRestaurantDto restaurantDto = new MobileRestaurantDto();
                    restaurantDto.setRestUrlId(mTakeaway.getRestUrlId());
                    restaurantDto.setName(mTakeaway.getRestName());
                    restaurantDto.setImageUrl(mTakeaway.getRestImageUrl());
                    restaurantDto.setAddress(mTakeaway.getRestAddress());

                    Intent restIntent = new Intent(TakeawayTicketActivity.this, TncActivity.class);
                    restIntent.putExtra("TNC", mTakeaway.getTermsAndConditions());
                    restIntent.putExtra("THEME_COLOR", getThemeColor());
                    restIntent.putExtra("RESTAURANT", restaurantDto);
                    startActivity(restIntent);
                }
            }
        });
    }

    /**
     * This setter and the ones below do nothing when their view is null.
     */
    public void setPromotionText(String text) {
        if (ticketPromotionTv != null) {
            ticketPromotionTv.setText(text);
        }
    }

    public void setLabelText(String text) {
        if (ticketLabelTv != null) {
            ticketLabelTv.setText(text);
        }
    }

    public void setDescriptionText(String text) {
        if (ticketDescriptionTv != null) {
            ticketDescriptionTv.setText(text);
        }
    }

    /**
     * Tapping the restaurant header opens that restaurant's detail by its URL id.
     */
    protected void setupRestInfoClick() {
        restInfoLayout.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (mTakeaway != null) {
                    openRestaurantDetail(mTakeaway.getRestUrlId());
                }
            }
        });
    }

    /**
     * Needs a non-null mTakeaway. Starts the payment screen for a result with request code 10,
     * which onActivityResult answers with a reload. The wrapper carries the takeaway and a
     * restaurant record built from its fields.
     */
    protected void openPaymentMethod() {
        Intent intent = new Intent(this, TakeawayPaymentMethodActivity.class);
        MobileRestaurantDto restaurantDto = new MobileRestaurantDto();
        restaurantDto.setRestUrlId(mTakeaway.getRestUrlId());
        restaurantDto.setName(mTakeaway.getRestName());
        restaurantDto.setImageUrl(mTakeaway.getRestImageUrl());
        restaurantDto.setAddress(mTakeaway.getRestAddress());

        TakeawayInfoWrapper wrapper = new TakeawayInfoWrapper();
        wrapper.takeaway = mTakeaway;
        wrapper.restaurant = restaurantDto;
        intent.putExtra("EXTRA_APPOINTMENT_INFO_WRAPPER", SerializableWrapper.wrap(wrapper));
        startActivityForResult(intent, 10);
    }

    /**
     * Needs a non-null mTakeaway. Refetches the takeaway by id and rebinds the UI; a null payload
     * keeps the current takeaway and views unchanged.
     */
    protected void reloadTakeaway() {
        String deviceId = ListUtils.getDeviceId();
        takeawayService.getTakeaway(mTakeaway.getId(), deviceId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDto>>(getContext()) {
                    @Override
                    public boolean onFailure(GenericReplyData<MobileTakeawayDto> genericReplyData, int status) {
                        return super.onFailure(genericReplyData, status);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<MobileTakeawayDto> genericReplyData) {
                        if (genericReplyData.getPayload() != null) {
                            mTakeaway = genericReplyData.getPayload();
                            bindTicketUi();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 reloads whatever the result code is, so a cancelled payment still
        // refreshes the ticket.
        switch (requestCode) {
            // returning from the payment method screen
            case 10:
                reloadTakeaway();
                break;
        }
    }


    @Override
    protected void injectDependencies() {
        // Fills the @Inject field takeawayService from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        applyThemeColor(getThemeColor());

        // Shows the repay dialog when the takeaway already needs repayment at creation; confirming
        // it opens the payment screen.
        if (mTakeaway != null && mTakeaway.getRepay() != null && mTakeaway.getRepay() == 1) {
            showRepayDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openPaymentMethod();
                }
            });
        }
    }

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();
        // The "TAKEAWAY" intent extra takes priority. When it is absent, the existing mTakeaway
        // stays, and that value may be null.
        mTakeaway = (MobileTakeawayDto) Optional.ofNullable((MobileTakeawayDto) getIntent().getSerializableExtra("TAKEAWAY")).orElse(mTakeaway);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupRestInfoClick();
        setupActionButtons();
    }

    /**
     * Inserts the order number row and the restaurant reference row near the top of mainLayout; an
     * empty value adds nothing. A value longer than four characters is split and its last four are
     * enlarged: "ABC12345" shows the label, then "ABC1", then "2345" at double size. A value of
     * four characters or fewer is enlarged whole.
     */
    private void addOrderNumberViews(String restRefCode, String restOrderNumber) {
        if (!TextUtils.isEmpty(restOrderNumber)) {
            TextView tv = new TextView(mainLayout.getContext());
            tv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
            tv.setBackgroundColor(getAppResources().getColor(R.color.takeaway_20));
            tv.setGravity(Gravity.CENTER);

            // the last four characters are shown at double size
            if (restOrderNumber.length() > 4) {
                Spannable endStr = new SpannableString(restOrderNumber.substring(restOrderNumber.length() - 4, restOrderNumber.length()));
                endStr.setSpan(new RelativeSizeSpan(2f), 0, endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv.setText(TextUtils.concat(
                        getString(R.string.takeaway_order_number),
                        " ",
                        restOrderNumber.substring(0, restOrderNumber.length() - 4),
                        " ",
                        endStr
                ));
            } else {
                Spannable endStr = new SpannableString(restOrderNumber);
                endStr.setSpan(new RelativeSizeSpan(2f), 0, endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(
                        TextUtils.concat(
                                getString(R.string.takeaway_order_number),
                                " ",
                                endStr
                        )
                );
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The index is 1, or 0 when mainLayout is empty. The reference row is later inserted
            // at the same index, so with one child X present the order becomes X, reference, order
            // number. An empty layout ends as order number, then reference.
            mainLayout.addView(tv, Math.min(1, mainLayout.getChildCount()), params);
        }

        if (!TextUtils.isEmpty(restRefCode)) {
            TextView tv = new TextView(mainLayout.getContext());
            tv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
            tv.setBackgroundColor(getAppResources().getColor(R.color.takeaway_20));
            tv.setGravity(Gravity.CENTER);

            if (restRefCode.length() > 4) {
                Spannable endStr = new SpannableString(restRefCode.substring(restRefCode.length() - 4, restRefCode.length()));
                endStr.setSpan(new RelativeSizeSpan(2f), 0, endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tv.setText(TextUtils.concat(
                        getString(R.string.takeaway_rest_ref_code),
                        " ",
                        restRefCode.substring(0, restRefCode.length() - 4),
                        " ",
                        endStr
                ));
            } else {
                Spannable endStr = new SpannableString(restRefCode);
                endStr.setSpan(new RelativeSizeSpan(2f), 0, endStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(
                        TextUtils.concat(
                                getString(R.string.takeaway_rest_ref_code),
                                " ",
                                endStr
                        )
                );
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mainLayout.addView(tv, Math.min(1, mainLayout.getChildCount()), params);
        }
    }

    @Override
    public void onMessageAction(@Nullable String msg, int vis, @Nullable SafeClickListener action) {
        if (ticketQrCodeOverlayTv != null) {
            ticketQrCodeOverlayTv.setText(msg);
        }

        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(vis);
            ticketQrCodeOverlayLayout.setOnClickListener(action);
        }
    }

    /**
     * Reads mTakeaway, so it must be non-null. Order statuses "P" and "A" hide the overlay, and
     * any other status shows the takeaway's status message with no click action. Payment status
     * "S" shows the formatted paid charge price; any other value hides it.
     */
    public void updateStatusViews(String orderStatus, String paymentStatus) {
        switch (orderStatus) {
            case "P":
            case "A":
                onMessageAction(null, View.GONE, null);
                break;
            default:
                onMessageAction(mTakeaway.getOrderStatusMessage(), View.VISIBLE, null);
        }

        if ("S".equals(paymentStatus)) {
            setChargePriceText(String.format(getString(R.string.paid_charge_price_format), PriceFormatter.format(mTakeaway.getChargePrice())), View.VISIBLE);
        } else {
            setChargePriceText(null, View.GONE);
        }
    }

    public void setChargePriceText(String text, int visibility) {
        if (ticketChargePriceTv != null) {
            ticketChargePriceTv.setText(text);
            ticketChargePriceTv.setVisibility(visibility);
        }
    }

    public void setTypeIcon(Drawable icon) {
        if (ticketTypeIcon != null) {
            ticketTypeIcon.setImageDrawable(icon);
        }
    }

    /**
     * A null positive listener falls back to opening the payment screen.
     */
    public void showRepayDialog(DialogInterface.OnClickListener positive) {
        final DialogInterface.OnClickListener realPositive;
        if (positive == null) {
            realPositive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    openPaymentMethod();
                }
            };
        } else {
            realPositive = positive;
        }

        new ConfirmDialog().show(getContext(), getString(R.string.payment_failed_repay_message), realPositive);
    }

    public void setRestInfo(String restName, String restAddr, String restImgUrl) {
        PriceFormatter.bindRestaurantHeader(getContext(), restInfoLayout, restName, restAddr, restImgUrl);
    }

    /**
     * Reloads only for events about the takeaway on screen; events for other ticket ids are
     * ignored.
     */
    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        if (mTakeaway != null && mTakeaway.getId().equals(event.getTicketId())) {
            loadTicket(mTakeaway.getId());
        }
    }

    /**
     * Keeps the map for later delivery updates and draws the current delivery detail, which may
     * not have loaded yet.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        PriceFormatter.drawDeliveryMap(getContext(), mTakeawayDeliveryDetail, map);
    }
}
