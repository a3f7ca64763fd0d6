/*
 * Shows one product order as a ticket screen: image banner, title, pickup time, shop details,
 * shortened ticket code, prices, gift text, QR code with a status overlay, and optional delivery
 * or locker details. The order comes from the PRODUCT_ORDER extra or saved state. When both the
 * TRANSACTION and TICKET_ID extras are present, it is fetched after a transaction status update
 * instead. initViews reshapes the base layout and calls setupActionButtons, which creates the
 * description views and transfer buttons that bindTicketUi later fills and shows or hides from the
 * redeem status, transaction id and delivery type. Cancelling a transfer, returned activity
 * results and matching TicketUpdateEvents lead to refreshOrder, which refetches through
 * createTicketRequest and rebinds. Two RxJava subscriptions are replaced on each new request and
 * released in onDestroy.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileMyProductOrderDto;

import com.mikepenz.iconics.IconicsDrawable;

import icepick.State;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class ProductOrderTicketActivity extends TicketActivity {

    /**
     * Injected by injectDependencies through the app component. It serves the product-order fetch,
     * transfer cancellation and transaction status update.
     */
    @Inject
    ApiService ticketService4;

    /**
     * The header views are nullable. Every use below checks them for null before touching them.
     */
    @Nullable
    ConstraintLayout headerProductLayout;

    @Nullable
    XBanner productImageBanner;

    @Nullable
    TextView productNameTv;

    @Nullable
    TextView productSubTitleTv;

    @Nullable
    TextView productCodeTv;

    /**
     * When present, initViews inflates header_product into this stub before binding.
     */
    @Nullable
    ViewStub viewStub;

    /**
     * The pending cancel-transfer request. showCancelTransferDialog unsubscribes it before
     * replacing it, and onDestroy releases it.
     */
    private Subscription cancelSubscription;
    /**
     * The transaction status request started by fetchTicketByTransaction. It is replaced on each
     * call and released in onDestroy.
     */
    private Subscription loadSubscription;
    /**
     * Created in setupActionButtons. bindTicketUi shows it only when the description text is
     * non-empty, and a click on it toggles the description between two lines and full length.
     */
    private LinearLayout descriptionContainer;
    private TextView descriptionTv;
    /**
     * Both transfer buttons start hidden. bindTicketUi sets their visibility from the redeem
     * status and transaction id.
     */
    private IconicsButton transferButton;
    private IconicsButton cancelTransferButton;

    /**
     * The displayed order. The Icepick helper restores it, loadThemeColor replaces it from the
     * PRODUCT_ORDER extra, and refreshOrder changes its status locally when a refetch fails.
     */
    @Persisted
    @State
    MobileMyProductOrderDto mProductOrder;

    /**
     * Asks for confirmation, then sends a cancel-transfer request for the current order with the
     * device id. No request is sent when no order is loaded.
     */
    private void showCancelTransferDialog() {
        new ConfirmDialog().showConfirmDialog(ProductOrderTicketActivity.this, getString(R.string.gift_transfer_cancel), (dialog, which) -> {
            if (mProductOrder != null) {
                unsubscribe(cancelSubscription);
                // Callbacks are observed on the main thread because they set the activity result
                // and rebind views.
                cancelSubscription = ticketService4.cancelTransfer(mProductOrder.getProductOrderId(), appSettings.getDeviceId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>(ProductOrderTicketActivity.this) {
                            @Override
                            public boolean onFailure(GenericReplyData<String> reply, int code) {
                                // The result is set to OK even on failure, so the calling screen
                                // is told to reload either way. The base class then handles the
                                // failure reply.
                                setResult(Activity.RESULT_OK);
                                return super.onFailure(reply, code);
                            }

                            @Override
                            public void onSuccess(GenericReplyData<String> reply) {
                                // On success the order is refetched, so the status and buttons
                                // reflect the cancelled transfer.
                                setResult(Activity.RESULT_OK);
                                refreshOrder(mProductOrder.getProductOrderId());

                            }
                        });
            }

        });
    }

    /**
     * Returns the first item's product name. It returns an empty string when there is no order,
     * when the item list is null or empty, or when the first item is null, because map turns a
     * null result into an empty Optional.
     */
    private String getProductTitle() {
        return (String) Optional.ofNullable(mProductOrder)
                .map(MobileMyProductOrderDto::getProductItemList)
                .map(items -> items.size() > 0 ? items.get(0) : null)
                .map(RackProductOrderProductDto::getProductName)
                .orElse("");
    }

    /**
     * Fills the screen from mProductOrder and does nothing when it is null. It can run again after
     * a failed refresh, which is why the status section sets visibility in each branch instead of
     * only showing views.
     */
    @Override
    protected void bindTicketUi() {
        if (mProductOrder != null) {
            // Bind images
            if (!CollectionUtils.isEmpty(mProductOrder.getProductItemList())) {
                // Image URLs of all items are flattened into one list in item order, and null
                // items or items without URLs are skipped. For example, items with 2 and 3 URLs
                // give a 5-page banner.
                final List<String> imageList = new ArrayList<>();
                for (RackProductOrderProductDto item : mProductOrder.getProductItemList()) {
                    if (item != null && !CollectionUtils.isEmpty(item.getProductImageUrlList()))
                        imageList.addAll(item.getProductImageUrlList());
                }

                if (productImageBanner != null) {
                    productImageBanner.setData(R.layout.item_image_slider, imageList, null);
                    // Each banner page inflates item_image_slider and loads its URL into image_iv.
                    // The model is one of the Strings collected above.
                    productImageBanner.loadImage((banner, model, view, position) -> {
                        ImageView imageView = view.findViewById(R.id.image_iv);
                        ImageLoader.load(imageView.getContext(), (String) model, imageView, false);
                    });
                }
            }

            // Bind name
            if (productNameTv != null)
                productNameTv.setText(getProductTitle());

            // Bind sub-title
            if (productSubTitleTv != null) {
                // A pickup time later than the start of its own day, such as 14:30, prints as date
                // plus hours and minutes. A timestamp at exactly 00:00:00.000 prints only the
                // date.
                final DateTime dateTime = new DateTime(mProductOrder.getPickupTimestamp());
                productSubTitleTv.setText(String.format(getString(R.string.redeem_time_format), dateTime.toString(dateTime.isAfter(dateTime.withTime(0, 0, 0, 0)) ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd")));
            }

            // Calculate display description
            if (descriptionTv != null) {

                // StringUtils.joinWith writes null elements as empty strings. A missing shop name,
                // address or phone therefore still leaves its line break, and the pickup time
                // stays on the first line.
                final String description = StringUtils.joinWith("\n",
                        new DateTime(mProductOrder.getPickupTimestamp()).toString("yyyy-MM-dd HH:mm"),
                        mProductOrder.getShopName(),
                        mProductOrder.getShopAddress(),
                        mProductOrder.getShopPhoneNumber());


                descriptionTv.setText(description);

                // descriptionContainer is read without a null check, so setupActionButtons must
                // have created it together with descriptionTv.
                descriptionContainer.setVisibility(!TextUtils.isEmpty(descriptionTv.getText()) ? View.VISIBLE : View.GONE);
            }

            // Calculate display ticket code, dropping the last colon-separated segment of the redeem code
            if (ticketCodeTv != null) {
                // Worked examples: 'A1:B2:C3' matches and shows 'A1:B2'. Because both inner groups
                // are lazy, 'a:b:c:d' shows 'a:b'. A code with fewer than two colons does not
                // match and is shown whole.
                final Matcher matcher = Pattern.compile("^(.*?\\:.*?)\\:[\\S]+$").matcher(mProductOrder.getRedeemCode());
                ticketCodeTv.setText(matcher.matches() ? matcher.group(1) : mProductOrder.getRedeemCode());
            }

            // Bind payment info
            if (mProductOrder.getChargePrice() != null && mProductOrder.getTotalPrice().compareTo(mProductOrder.getChargePrice()) == 0) {
                setChargePriceText(String.format(getString(R.string.paid_charge_price_format), PriceFormatter.format(mProductOrder.getChargePrice())), View.VISIBLE);
            } else {
                setChargePriceText(String.format("%s %s, %s", getString(R.string.total_price), PriceFormatter.format(mProductOrder.getTotalPrice()), String.format(getString(R.string.paid_charge_price_format), PriceFormatter.format(mProductOrder.getChargePrice()))), View.VISIBLE);
            }

            if (giftTv != null) {
                // The gift text is built line by line: an optional transferred-from line, then a
                // via-link or sent-to line when a transaction id exists. Missing timestamps or
                // nicknames print as empty strings.
                String message = "";
                if (mProductOrder.isTransferred() && mProductOrder.getTransferFromNickname() != null)
                    message = String.format(getString(R.string.gift_transfer_from), mProductOrder.getTransferFromNickname());

                if (mProductOrder.getTransactionId() != null) {
                    if (mProductOrder.isViaLink()) {
                        message = (TextUtils.isEmpty(message) ? "" : message + "\n")
                                + String.format(getString(R.string.product_status_gift_via_link_format),
                                mProductOrder.getTransferTimestamp() != null ? new DateTime(mProductOrder.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "");
                    } else {
                        message = (TextUtils.isEmpty(message) ? "" : message + "\n")
                                + String.format(getString(R.string.product_status_gift_to_format),
                                mProductOrder.getTransferTimestamp() != null ? new DateTime(mProductOrder.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "",
                                TextUtils.isEmpty(mProductOrder.getTransferToNickname()) ? "" : mProductOrder.getTransferToNickname());
                    }
                }

                // The view is hidden when neither line applied, so an order that is no longer a
                // gift after a refresh loses the old text.
                if (!TextUtils.isEmpty(message)) {
                    giftTv.setText(message);
                    giftTv.setVisibility(View.VISIBLE);
                } else {
                    giftTv.setVisibility(View.GONE);
                }
            }

            // Render QR code
            onTicketRefresh(mProductOrder.getRedeemCode());

            // Bind status
            String statusMessage = "";
            // Only the non-'P' statuses and the transaction case set this. The overlay therefore
            // stays hidden for a 'P' order and for a null redeem status.
            boolean showStatusMessageContainer = false;
            // Without a transaction id, a 'P' status shows the QR code, ticket code, promotion
            // text and the transfer button. A null status leaves these views as they were.
            if (mProductOrder.getTransactionId() == null) {
                if ("P".equals(mProductOrder.getRedeemStatus())) {
                    if (ticketQrCodeLayout != null)
                        ticketQrCodeLayout.setVisibility(View.VISIBLE);

                    if (ticketCodeTv != null)
                        ticketCodeTv.setVisibility(View.VISIBLE);

                    if (ticketPromotionTv != null)
                        ticketPromotionTv.setVisibility(View.VISIBLE);

                    if (cancelTransferButton != null)
                        cancelTransferButton.setVisibility(View.GONE);

                    // Not yet transferred
                    updateTransferButton(getString(R.string.product_transfer), View.VISIBLE);

                } else if (mProductOrder.getRedeemStatus() != null) {
                    // Any other non-null status hides the code and the transfer controls and
                    // covers the QR code with a message. A status not listed here leaves the
                    // message empty while the overlay is still shown.
                    switch (mProductOrder.getRedeemStatus()) {
                        case "R":  // Already used
                            statusMessage = getString(R.string.product_status_redeemed);
                            break;

                        case "S":
                            statusMessage = getString(R.string.product_status_sending);
                            break;

                        case "H":
                            statusMessage = getString(R.string.product_status_hold);
                            break;

                        case "D":
                            statusMessage = getString(R.string.product_status_deleted);
                            break;

                        case "E":
                            statusMessage = getString(R.string.product_status_expired);
                            break;

                        case "IA":
                            statusMessage = getString(R.string.product_status_inactive);

                            break;

                        case "PR":
                            statusMessage = getString(R.string.product_status_pending_redeem);

                            break;

                    }

                    if (ticketQrCodeLayout != null)
                        ticketQrCodeLayout.setVisibility(View.VISIBLE);

                    if (ticketCodeTv != null)
                        ticketCodeTv.setVisibility(View.GONE);

                    if (ticketPromotionTv != null)
                        ticketPromotionTv.setVisibility(View.GONE);

                    if (cancelTransferButton != null)
                        cancelTransferButton.setVisibility(View.GONE);

                    updateTransferButton(null, View.GONE);

                    showStatusMessageContainer = true;
                }

            } else {
                // With a transaction id, the QR code is covered by the gift status and
                // cancel-transfer is shown. The transfer button stays visible only for via-link
                // gifts, where it reopens the link screen.
                statusMessage = getString(R.string.product_status_gift);

                if (ticketQrCodeLayout != null)
                    ticketQrCodeLayout.setVisibility(View.VISIBLE);

                if (ticketCodeTv != null)
                    ticketCodeTv.setVisibility(View.GONE);

                if (ticketPromotionTv != null)
                    ticketPromotionTv.setVisibility(View.GONE);

                if (cancelTransferButton != null)
                    cancelTransferButton.setVisibility(View.VISIBLE);

                // Show the transfer button only for gifts sent via link
                if (mProductOrder.isViaLink()) {
                    updateTransferButton(getString(R.string.gift_external_gift_via_link), View.VISIBLE);

                } else {
                    updateTransferButton(null, View.GONE);
                }

                showStatusMessageContainer = true;
            }

            // Hide the QR code and show message overlay to hide redundant info
            onMessageAction(statusMessage, showStatusMessageContainer ? View.VISIBLE : View.GONE, null);


            // Bind delivery info
            if (mProductOrder.getDeliveryType() != null) {
                // The stub is looked up by id on each bind. Once inflated, a ViewStub removes
                // itself from the hierarchy, so a repeated bind gets null here and does not
                // inflate the delivery layout twice.
                final ViewStub stub = findViewById(R.id.content_view_stub);
                if (stub != null) {
                    // The margins are written into the stub's layout params, which the inflated
                    // view is added with.
                    final int margin = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);

                    stub.setLayoutResource(R.layout.view_stub_delivery_info);
                    stub.inflate();
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).leftMargin = margin;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).rightMargin = margin;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).topMargin = margin;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).bottomMargin = margin;

                    stub.setVisibility(View.VISIBLE);

                    // delivery_type_tv comes from view_stub_delivery_info, so it exists only after
                    // that layout has been inflated.
                    final TextView deliveryTypeTv = this.findViewById(R.id.delivery_type_tv);

                    deliveryTypeTv.setText(mProductOrder.getDeliveryTypeMessage());
                }

                // This runs even when the stub was inflated by an earlier bind, since the views it
                // looks up stay in the hierarchy. Each case listed here hides the QR code; a type
                // without a case keeps the views as set above.
                switch (mProductOrder.getDeliveryType()) {
                    case LOCKER: {
                        this.ticketQrCodeLayout.setVisibility(View.GONE);

                        // Address and location code are parallel newline-separated lists, so the
                        // location code needs at least as many lines as the address. 'A\nB' fills
                        // both locker rows, and a single line fills only the first. Splitting an
                        // empty string still gives one element, so the first row is then shown
                        // blank.
                        final String[] address = mProductOrder.getDeliveryAddress().split("\n");
                        final String[] locationCode = mProductOrder.getDeliveryLocationCode().split("\n");

                        final TextView firstAddressTv = this.findViewById(R.id.first_choice_address_tv);
                        final TextView firstLocationCodeTv = this.findViewById(R.id.first_choice_location_code_tv);

                        final LinearLayout locker1Layout = findViewById(R.id.locker_info_1_layout);
                        final LinearLayout locker2Layout = findViewById(R.id.locker_info_2_layout);

                        final TextView secondAddressTv = this.findViewById(R.id.second_choice_address_tv);
                        final TextView secondLocationCodeTv = this.findViewById(R.id.second_choice_location_code_tv);

                        if (address.length > 1) {
                            firstAddressTv.setText(address[0]);
                            secondAddressTv.setText(address[1]);
                            firstLocationCodeTv.setText(locationCode[0]);
                            secondLocationCodeTv.setText(locationCode[1]);
                            locker1Layout.setVisibility(View.VISIBLE);
                            locker2Layout.setVisibility(View.VISIBLE);
                        } else if (address.length > 0) {
                            firstAddressTv.setText(address[0]);
                            firstLocationCodeTv.setText(locationCode[0]);
                            locker1Layout.setVisibility(View.VISIBLE);
                            locker2Layout.setVisibility(View.GONE);
                        }

                    }
                    break;

                    // The three home-delivery types share one layout, which shows the full address
                    // and the shipping section.
                    case DELIVERY:  // Fall-through
                    case DELIVERY_CHARGE_ON_DELIVERY:  // Fall-through
                    case CASH_ON_DELIVERY:
                        this.ticketQrCodeLayout.setVisibility(View.GONE);

                        final TextView addressTv = this.findViewById(R.id.address_tv);

                        final LinearLayout shippingInfoLayout = findViewById(R.id.shipping_info_layout);

                        addressTv.setText(mProductOrder.getDeliveryAddress());
                        shippingInfoLayout.setVisibility(View.VISIBLE);


                        break;
                }
            }
        }
    }


    /**
     * Rebuilds the action area from scratch. It removes the existing children, then adds the
     * order-details button at index 0, the description toggle, the transfer button and the
     * cancel-transfer button. After the first line, ticketActionButtonLayout is used without a
     * null check, so it must exist.
     */
    protected void setupActionButtons() {
        if (ticketActionButtonLayout != null)
            ticketActionButtonLayout.removeAllViews();

        // Horizontal padding for the description text. The button paddings read the same dimension
        // directly.
        final int margin = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large);

        // Setup detail button
        final IconicsButton orderButton = new IconicsButton(ticketActionButtonLayout.getContext());
        orderButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0);

        orderButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        orderButton.setText(getString(R.string.product_item));
        orderButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        orderButton.setGravity(Gravity.CENTER_VERTICAL);

        final IconicsDrawable orderIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_cart);
        orderIcon.sizeRes(R.dimen.icon_size_normal);
        orderIcon.color(orderButton.getCurrentTextColor());

        final IconicsDrawable chevronIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        chevronIcon.sizeRes(R.dimen.icon_size_small);
        chevronIcon.color(orderButton.getCurrentTextColor());


        orderButton.setCompoundDrawablesWithIntrinsicBounds(orderIcon, null, chevronIcon, null);
        orderButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        // Opens ProductOrderItemActivity with the whole order under PRODUCT_ORDER, the same key
        // loadThemeColor reads.
        orderButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    final Intent intent = new Intent(ProductOrderTicketActivity.this, ProductOrderItemActivity.class);
                    intent.putExtra("PRODUCT_ORDER", mProductOrder);
                    startActivity(intent);
                }
            }
        });

        ticketActionButtonLayout.addView(orderButton, 0);

        // A field rather than a local, because bindTicketUi sets this container's visibility after
        // filling descriptionTv.
        descriptionContainer = new LinearLayout(ticketActionButtonLayout.getContext());
        descriptionContainer.setOrientation(LinearLayout.VERTICAL);


        // Setup redeem description toggle
        final IconicsButton descriptionButton = new IconicsButton(ticketActionButtonLayout.getContext());
        descriptionButton.setBackground(null);
        descriptionButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0);

        descriptionButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        descriptionButton.setText(getString(R.string.product_redeem_description));
        descriptionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        descriptionButton.setGravity(Gravity.CENTER_VERTICAL);
        // The button ignores clicks, so taps reach descriptionContainer, whose listener does the
        // toggling.
        descriptionButton.setClickable(false);
        final IconicsDrawable infoIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_bulleted_list);
        infoIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
        infoIcon.color(descriptionButton.getCurrentTextColor());

        final IconicsDrawable upIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_up);
        upIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
        upIcon.color(descriptionButton.getCurrentTextColor());

        descriptionButton.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, upIcon, null);
        descriptionButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        descriptionContainer.addView(descriptionButton);

        // Setup description text
        descriptionTv = new TextView(descriptionContainer.getContext());
        descriptionTv.setPadding(margin,
                0,
                margin,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal));

        descriptionTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
        descriptionTv.setEllipsize(TextUtils.TruncateAt.END);
        descriptionContainer.addView(descriptionTv);

        ((LinearLayout.LayoutParams) descriptionTv.getLayoutParams()).setMargins(0, -getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal), 0, 0);

        descriptionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is keyed on maxLines. The text starts with the TextView default, not
                // 2, so the first click takes the else branch: it collapses the text to two
                // ellipsized lines and shows a down chevron. The next click expands it again with
                // an up chevron. The left icon is reused from the button's current drawables.
                if (descriptionTv.getMaxLines() == 2) {
                    descriptionTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                    descriptionTv.setMaxLines(Integer.MAX_VALUE);
                    descriptionTv.setEllipsize(null);

                    final Button button = descriptionButton;

                    final Drawable infoIcon = button.getCompoundDrawables()[0];
                    final IconicsDrawable upIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_up);
                    upIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    upIcon.color(descriptionButton.getCurrentTextColor());
                    button.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, upIcon, null);

                } else {
                    descriptionTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
                    descriptionTv.setMaxLines(2);
                    descriptionTv.setEllipsize(TextUtils.TruncateAt.END);

                    final Button button = descriptionButton;

                    final Drawable infoIcon = button.getCompoundDrawables()[0];
                    final IconicsDrawable downIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down);
                    downIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    downIcon.color(descriptionButton.getCurrentTextColor());
                    button.setCompoundDrawablesWithIntrinsicBounds(infoIcon, null, downIcon, null);


                }
            }
        });

        ticketActionButtonLayout.addView(descriptionContainer);

        // Setup transfer button
        transferButton = new IconicsButton(ticketActionButtonLayout.getContext());
        // Stays hidden until bindTicketUi calls updateTransferButton, which also sets its text.
        transferButton.setVisibility(View.GONE);
        transferButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0);


        transferButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        transferButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        transferButton.setGravity(Gravity.CENTER_VERTICAL);

        final Button button = transferButton;

        final IconicsDrawable giftIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_gift);
        giftIcon.sizeRes(R.dimen.icon_size_normal);
        giftIcon.color(transferButton.getCurrentTextColor());
        final IconicsDrawable forwardIcon = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        forwardIcon.sizeRes(R.dimen.icon_size_small);
        forwardIcon.color(transferButton.getCurrentTextColor());
        button.setCompoundDrawablesWithIntrinsicBounds(giftIcon, null, forwardIcon, null);
        transferButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        // With a transaction id, the button is shown only for via-link gifts, and this reopens
        // GiftProductViaLinkActivity under request 43. Otherwise it opens FriendListActivity to
        // pick a single recipient (maxShare 1) under request 13. onActivityResult handles both
        // results.
        transferButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    if (mProductOrder.getTransactionId() != null) {
                        final Intent intent = new Intent(ProductOrderTicketActivity.this, GiftProductViaLinkActivity.class);
                        intent.putExtra("TITLE", getProductTitle());
                        intent.putExtra("PRODUCT_TYPE", "ORDER");
                        intent.putExtra("REF_ID", mProductOrder.getProductOrderId());
                        intent.putExtra("TRANSACTION", mProductOrder.getTransactionId());
                        intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.product));
                        startActivityForResult(intent, 43);

                    } else {
                        final ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                        shareInfoWrapper.maxShare = 1;
                        shareInfoWrapper.serviceType = ServiceType.RACK_PRODUCT;
                        shareInfoWrapper.refId = mProductOrder.getProductOrderId();
                        shareInfoWrapper.title = getProductTitle();


                        final Intent intent = new Intent(ProductOrderTicketActivity.this, FriendListActivity.class);
                        intent.putExtra("SHARE_INFO_WRAPPER", SerializableWrapper.wrap(shareInfoWrapper));
                        intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.product));
                        intent.putExtra("TITLE", getString(R.string.product_transfer));
                        startActivityForResult(intent, 13);

                    }
                }
            }
        });

        ticketActionButtonLayout.addView(transferButton);

        // Setup cancel transfer button
        cancelTransferButton = new IconicsButton(ticketActionButtonLayout.getContext());
        cancelTransferButton.setText(R.string.gift_transfer_cancel);
        cancelTransferButton.setVisibility(View.GONE);
        cancelTransferButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0);


        cancelTransferButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        cancelTransferButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        cancelTransferButton.setGravity(Gravity.CENTER_VERTICAL);


        final Button button2 = cancelTransferButton;


        // Both cancel icons are tinted with transferButton's text colour, which is the same
        // secondary colour set on this button.
        final IconicsDrawable giftIcon2 = new IconicsDrawable(getContext(), SvgFont.Icon.svg_gift);
        giftIcon2.sizeRes(R.dimen.icon_size_normal);
        giftIcon2.color(transferButton.getCurrentTextColor());


        final IconicsDrawable forwardIcon2 = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        forwardIcon2.sizeRes(R.dimen.icon_size_small);
        forwardIcon2.color(transferButton.getCurrentTextColor());
        button2.setCompoundDrawablesWithIntrinsicBounds(giftIcon2, null, forwardIcon2, null);
        cancelTransferButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

        // Opens the confirmation dialog, which checks the order again before sending.
        cancelTransferButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    showCancelTransferDialog();
                }
            }
        });


        ticketActionButtonLayout.addView(cancelTransferButton);


    }

    /**
     * Each handled case reports RESULT_OK to the caller and refreshes the order, so mProductOrder
     * must be set. Request 13 refreshes on OK or -4; the IS_GIFT_VIA_LINK flag leads to the same
     * steps either way. Request 42 refreshes on OK, and request 43 refreshes on -4.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isViaLink = data.getBooleanExtra("IS_GIFT_VIA_LINK", true);

                if (isViaLink) {
                    setResult(Activity.RESULT_OK);
                    refreshOrder(mProductOrder.getProductOrderId());

                } else {
                    setResult(Activity.RESULT_OK);
                    refreshOrder(mProductOrder.getProductOrderId());

                }
            } else if (resultCode == -4) {
                setResult(Activity.RESULT_OK);
                refreshOrder(mProductOrder.getProductOrderId());

            }
        } else if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                refreshOrder(mProductOrder.getProductOrderId());
            }
        } else if (requestCode == 43) {
            if (resultCode == -4) {
                setResult(Activity.RESULT_OK);
                refreshOrder(mProductOrder.getProductOrderId());

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the product theme colour once the base onCreate has finished.
        applyThemeColor(getAppResources().getColor(R.color.product));
    }


    @Override
    protected void onDestroy() {
        // Both pending requests are released before the base teardown, so no callback runs against
        // a destroyed activity.
        unsubscribe(cancelSubscription);
        unsubscribe(loadSubscription);
        super.onDestroy();
    }

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();
        // The PRODUCT_ORDER extra wins. Without it, the current field value is kept, for example
        // one restored from saved state.
        mProductOrder = (MobileMyProductOrderDto) Optional.ofNullable(((MobileMyProductOrderDto) getIntent().getSerializableExtra("PRODUCT_ORDER"))).orElse(mProductOrder);
    }

    @Override
    protected void initViews() {
        super.initViews();

        final int margin = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

        // The base header, label, description and promotion views are removed. This screen uses
        // its own header and builds its description and actions in setupActionButtons.
        if (mainLayout != null) {
            mainLayout.removeView(headerLayout);
            mainLayout.removeView(ticketLabelLayout);
            mainLayout.removeView(descriptionLayout);
            mainLayout.removeView(ticketPromotionTv);
        }

        if (ticketCodeTv != null)
            ticketCodeTv.setVisibility(View.VISIBLE);

        if (ticketChargePriceTv != null)
            ticketChargePriceTv.setVisibility(View.VISIBLE);

        if (scrollView != null)
            scrollView.setPadding(0, 0, 0, margin);

        // header_product is inflated before ButterKnife.bind, so views from that layout exist when
        // binding looks them up.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.header_product);
            viewStub.inflate();
        }

        ButterKnife.bind(this);

        if (giftTv != null)
            giftTv.setTextColor(getAppResources().getColor(R.color.product));

        // Flex shrink 0 keeps the header at full size inside its FlexboxLayout, and the cast
        // requires that parent type.
        if (headerProductLayout != null) {
            ((FlexboxLayout.LayoutParams) headerProductLayout.getLayoutParams()).setFlexShrink(0.0F);
            headerProductLayout.setPadding(margin, margin, margin, margin);
            headerProductLayout.setBackgroundColor(getAppResources().getColor(R.color.white));
        }

        // The action buttons are built last, after the base views and bindings exist.
        setupActionButtons();
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void loadOrRestore() {

        // Both TRANSACTION and TICKET_ID are needed to load through the transaction. If either is
        // missing, the base load or restore path runs.
        final String transaction = getIntent().getStringExtra("TRANSACTION");
        final String redeemCode = getIntent().getStringExtra("TICKET_ID");

        if (transaction != null && redeemCode != null) {
            fetchTicketByTransaction(transaction, redeemCode);

        } else {
            super.loadOrRestore();
        }
    }

    /**
     * Refetches the order through the base fetchTicket, which uses createTicketRequest. On failure
     * the local order is marked 'IA' and rebound to show the inactive status, and true is
     * returned. On success the payload goes to onTicketLoaded.
     */
    private void refreshOrder(String tid) {
        fetchTicket(tid, new ApiSubscriber<GenericReplyData>(ProductOrderTicketActivity.this, 300L, (dialog, which) -> finish()) {
            @Override
            public boolean onFailure(GenericReplyData reply, int code) {
                mProductOrder.setRedeemStatus("IA");
                bindTicketUi();
                return true;
            }

            @Override
            public void onSuccess(GenericReplyData reply) {
                onTicketLoaded(reply.getPayload());

            }
        });
    }

    @Override
    public void onTicketRefresh(String ticket) {
        // The QR image is regenerated from the same ticket string after the base handling.
        super.onTicketRefresh(ticket);

        // Refresh QR code
        QrCodeGenerator.generate(ticket, ticketQrCode);
    }

    /**
     * A null message keeps the button's current text and changes only its visibility.
     */
    private void updateTransferButton(String message, int visibility) {

        if (transferButton != null) {
            transferButton.setVisibility(visibility);

            if (message != null)
                transferButton.setText(message);
        }
    }

    @Override
    public void onMessageAction(@Nullable String message, int visibility, @Nullable SafeClickListener clickListener) {
        super.onMessageAction(message, visibility, clickListener);

        if (ticketQrCodeOverlayTv != null)
            ticketQrCodeOverlayTv.setText(message);

        // The overlay and the QR code alternate. A visible overlay makes the code INVISIBLE, which
        // keeps its layout space, and a hidden overlay shows the code.
        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(visibility);
            ticketQrCodeOverlayLayout.setOnClickListener(clickListener);
        }


        if (ticketQrCode != null)
            ticketQrCode.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected Observable createTicketRequest(String tid) {
        // Requests the order by id together with the device id.
        return ticketService4.getProductOrder(tid, appSettings.getDeviceId());
    }

    /**
     * Does nothing when the charge price view is absent.
     */
    public void setChargePriceText(String message, int visibility) {
        if (ticketChargePriceTv != null) {
            ticketChargePriceTv.setText(message);
            ticketChargePriceTv.setVisibility(visibility);
        }
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        // Only RACK_PRODUCT events whose ticket id equals this order's id trigger a refresh, and
        // other events are ignored.
        if (event != null && event.getType() == ServiceType.RACK_PRODUCT) {
            if (mProductOrder != null && event.getTicketId() != null && event.getTicketId().equals(mProductOrder.getProductOrderId())) {
                refreshOrder(mProductOrder.getProductOrderId());
            }
        }
    }

    private void fetchTicketByTransaction(String transaction, String redeemCode) {

        unsubscribe(loadSubscription);

        // The transaction status is updated to 'A' for this device first, and the ticket is loaded
        // by redeem code only after that succeeds. Errors and failure replies show a dialog whose
        // callback finishes the activity.
        loadSubscription = ticketService4.updateTransactionStatus(transaction, "A", true, appSettings.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onError(String msg, Throwable throwable) {
                        confirmDialog.show(ProductOrderTicketActivity.this, getString(R.string.msg_network_error), dialog -> finish());
                        super.onError(msg, throwable);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<String> reply, int code) {
                        confirmDialog.show(ProductOrderTicketActivity.this, reply.getMessage(), dialog -> finish());
                        return super.onFailure(reply, code);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> reply) {
                        loadTicket(redeemCode);
                    }
                });
    }
}
