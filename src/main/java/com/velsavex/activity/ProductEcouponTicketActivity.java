/*
 * Shows one e-coupon product order as a ticket screen. It reshapes the inherited ticket layout
 * into a product header, a QR area and a stack of collapsible sections and buttons, then fills
 * them from mProductOrder. initViews builds the views once; bindTicketUi can run more than once
 * and picks what is visible from the redeem status, transaction id, self-redeem flag and delivery
 * type. A per-second timer counts down the code refresh interval and fetches a new redeem code at
 * zero, which also regenerates the QR image. Successful transfers, cancellations and scans, and
 * matching ticket update events, call reloadProductOrder to refetch the order and refresh the
 * screen.
 */
package com.velsavex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.annotation.Persisted;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.common.util.CollectionUtils;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.stx.xhb.androidx.XBanner;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductOrderItemAttributeDto;
import com.welrorex.share.dto.RackProductOrderProductDto;

import icepick.State;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductEcouponTicketActivity extends TicketActivity {

    /**
     * Filled by injectDependencies through the application component. Every network call in this
     * screen (ticket, redeem code, transfer cancel, transaction accept) goes through it, so
     * injection must happen before any of them runs.
     */
    @Inject
    ApiService ticketService3;

    /**
     * Request code for FriendListActivity, which the gift button opens when the order has no
     * transaction id. onActivityResult reloads the order when this request returns RESULT_OK or
     * -4.
     */
    private final static int REQUEST_TRANSFER_ACTION = 13;

    /**
     * Request code for CouponQrCodeScannerActivity, launched by openQrCodeScanner. A RESULT_OK
     * return reloads the order.
     */
    private final static int REQUEST_REVERSE_SCAN_ACTION = 46;

    /**
     * T&C body text, created in buildActionButtons and filled by bindTicketUi. Its max-line count
     * doubles as the open or closed state of tncContainer.
     */
    private TextView tacDetailTv;

    /**
     * Holds ticketTncBtn and tacDetailTv. bindTicketUi hides the whole section when the T&C text
     * is empty.
     */
    private LinearLayout tncContainer;

    @State
    @Persisted
    RackProductOrderProductDto mProductOrder;

    @BindView(R.id.header_product_layout)
    @Nullable
    ConstraintLayout headerProductLayout;

    @BindView(R.id.product_name_tv)
    @Nullable
    TextView productNameTv;

    @BindView(R.id.product_code_tv)
    @Nullable
    TextView productCodeTv;

    @BindView(R.id.product_sub_title_tv)
    @Nullable
    TextView productSubTitleTv;

    @BindView(R.id.product_image_banner)
    @Nullable
    XBanner productImageBanner;

    /**
     * Stub for the reverse-scan e-coupon layout. inflateQrCodeStub inflates it once and then
     * clears this field.
     */
    @BindView(R.id.qr_code_view_stub)
    @Nullable
    ViewStub qrCodeViewStub;

    /**
     * Product details body. It is built in code by buildActionButtons, not bound from XML.
     */
    private TextView descriptionTv;

    /**
     * Details section wrapper. Its click listener expands or collapses descriptionTv, and
     * bindTicketUi hides it when the description text is empty.
     */
    private LinearLayout detailContainer;

    /**
     * Redeem description section wrapper, built and toggled the same way as detailContainer.
     */
    private LinearLayout redeemContainer;

    /**
     * Transfer action button. It starts hidden and is only shown or relabelled through
     * setGiftButton, apart from detail mode, which hides it directly.
     */
    private IconicsButton giftButton;

    /**
     * Shown only while the order has a transaction id; a tap leads to confirmCancelTransfer.
     */
    private IconicsButton cancelTransferButton;

    private IconicsButton shopListButton;

    /**
     * Each request kind keeps its own Subscription, so starting the same kind again unsubscribes
     * the previous one first. ticketSubscription belongs to acceptTransaction, and
     * refreshSubscription is the countdown timer.
     */
    private Subscription ticketSubscription;

    private Subscription refreshSubscription;

    /**
     * Header stub that initViews fills with R.layout.header_product.
     */
    @BindView(R.id.view_stub)
    @Nullable
    ViewStub viewStub;

    /**
     * Holds the pending redeem code fetch, so each timer expiry replaces the previous request.
     */
    private Subscription codeSubscription;

    private TextView redeemDescriptionTv;

    /**
     * Views inside view_stub_reverse_scan_ecoupon, looked up right after it is inflated. They stay
     * null if the stub was absent.
     */
    private View scanQrCodeRedeemBtn;
    private View redeemActionContainer;
    private View redeemResultContainer;
    private View selfRedeemLayout;
    private View scanActionBtn;

    private Subscription giftCancelSubscription;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // globalSpaces (item_spaces_normal in pixels) is reused as the scroll view's bottom
        // padding and as all four paddings of the product header.
        int globalSpaces = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

        // The generic ticket header, label and description blocks are removed from the main
        // layout; the product header inflated below and the collapsible sections from
        // buildActionButtons are shown instead.
        if (mainLayout != null) {
            mainLayout.removeView(headerLayout);
            mainLayout.removeView(ticketLabelLayout);
            mainLayout.removeView(descriptionLayout);
        }
        if (ticketCodeTv != null) {
            ticketCodeTv.setVisibility(View.VISIBLE);
        }
        if (ticketChargePriceTv != null) {
            ticketChargePriceTv.setVisibility(View.VISIBLE);
        }

        if (scrollView != null) {
            scrollView.setPadding(0, 0, 0, globalSpaces);
        }

        // inflator viewstub
        if (viewStub != null) {
            // The layout must be set before inflate(), and a ViewStub can be inflated only once.
            // Views of the header layout can be found only after this call, which is why
            // ButterKnife binds again right after it.
            viewStub.setLayoutResource(R.layout.header_product);
            viewStub.inflate();
        }

        // bind views again
        ButterKnife.bind(this);

        if (giftTv != null) {
            giftTv.setTextColor(getAppResources().getColor(R.color.product));
        }

        // The cast requires the header's parent to be a FlexboxLayout. A flex shrink of 0 keeps
        // the header at its full size when the flex container runs short of space.
        if (headerProductLayout != null) {
            ((FlexboxLayout.LayoutParams) headerProductLayout.getLayoutParams()).setFlexShrink(0.0F);
            headerProductLayout.setPadding(
                    globalSpaces,
                    globalSpaces,
                    globalSpaces,
                    globalSpaces);
            headerProductLayout.setBackgroundColor(getAppResources().getColor(R.color.white));
        }

        // Order matters here. buildActionButtons creates descriptionTv, detailContainer,
        // giftButton and the other views that bindTicketUi reads later. inflateQrCodeStub then
        // looks up the self-redeem views and keeps selfRedeemLayout hidden until bindTicketUi
        // decides otherwise.
        buildActionButtons();

        inflateQrCodeStub();

    }

    private void inflateQrCodeStub() {
        // Nulling qrCodeViewStub after inflating makes any later call do nothing, because the same
        // stub cannot be inflated twice. selfRedeemLayout is dereferenced directly, so the
        // inflated layout must contain self_redeem_layout.
        if (qrCodeViewStub != null) {
            qrCodeViewStub.setLayoutResource(R.layout.view_stub_reverse_scan_ecoupon);
            qrCodeViewStub.inflate();
            qrCodeViewStub = null;
            scanQrCodeRedeemBtn = findViewById(R.id.scan_qr_code_redeem_btn);
            scanActionBtn = findViewById(R.id.scan_action_btn);
            redeemActionContainer = findViewById(R.id.redeem_action_container);
            redeemResultContainer = findViewById(R.id.redeem_result_container);
            selfRedeemLayout = findViewById(R.id.self_redeem_layout);
            selfRedeemLayout.setVisibility(View.GONE);
        }
    }

    private void confirmCancelTransfer() {
        // The cancel request is sent only from the dialog's click callback, and only when an order
        // is loaded.
        new ConfirmDialog().showConfirmDialog(this, getString(R.string.gift_transfer_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mProductOrder != null) {
                    // Any earlier cancel request still in flight is unsubscribed, so only the
                    // latest one delivers a result.
                    unsubscribe(giftCancelSubscription);
                    giftCancelSubscription = ticketService3.cancelProductTransfer(mProductOrder.getProductId(),
                            appSettings.getDeviceId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber<GenericReplyData<String>>(ProductEcouponTicketActivity.this) {
                                @Override
                                public boolean onFailure(GenericReplyData<String> s, int status) {
                                    // The caller receives RESULT_OK whether or not the cancel
                                    // succeeded. The value returned on failure is whatever
                                    // ApiSubscriber's own handling decides.
                                    setResult(RESULT_OK);
                                    return super.onFailure(s, status);
                                }

                                @Override
                                public void onSuccess(GenericReplyData<String> payload) {
                                    setResult(RESULT_OK);
                                    // A successful cancel refetches the order, and
                                    // reloadProductOrder then brings the screen up to date.
                                    reloadProductOrder(mProductOrder.getProductId());
                                }
                            });
                }
            }
        });
    }

    private void loadRedeemCode() {
        // Reached only from the refresh timer, which starts only when mProductOrder is non-null. A
        // previous code request that is still pending is dropped first.
        unsubscribe(codeSubscription);

        String ticketId = mProductOrder.getProductId();
        String deviceId = appSettings.getDeviceId();
        codeSubscription = ticketService3.getProductRedeemCode(ticketId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false, false) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> payload) {
                        if (payload != null
                                && payload.getPayload() != null
                                && ticketCodeTv != null) {
                            // The QR image receives the full payload, while the text view shows a
                            // shortened form. Nothing changes if the payload or ticketCodeTv is
                            // null.
                            onTicketRefresh(payload.getPayload());
                            // show the code without its last ":" segment
                            Pattern p = Pattern.compile("^(.*?\\:.*?)\\:[\\S]+$");
                            Matcher m = p.matcher(payload.getPayload());
                            ticketCodeTv.setText(m.matches() ? m.group(1) : payload.getPayload());
                        }
                    }
                });
    }

    @Override
    protected void bindTicketUi() {

        // The timer restarts on every bind, so the countdown follows the current refresh interval
        // and status of mProductOrder.
        startRefreshTimer();


        // Images are sent to the banner only when the list is non-empty; otherwise the banner
        // keeps what it had. The URLs are collected into a list and delivered on the main thread
        // before setData touches the banner.
        if (mProductOrder.getProductImageUrlList() != null
                && !mProductOrder.getProductImageUrlList().isEmpty()) {
            Observable.from(mProductOrder.getProductImageUrlList())
                    .subscribeOn(Schedulers.computation())
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((List<String> dataList) -> {
                        if (productImageBanner != null) {
                            productImageBanner.setData(R.layout.item_image_slider, dataList,
                                    null);
                            // Each banner page inflates item_image_slider and loads its String URL
                            // into image_iv.
                            productImageBanner.loadImage((banner, model, view, position)
                                    -> {
                                ImageView image = view.findViewById(R.id.image_iv);
                                ImageLoader.load(image.getContext(), (String) model, image, false);
                            });
                        }
                    });

        }

        if (productNameTv != null) {
            productNameTv.setText(mProductOrder.getProductName());
        }

        // There are four subtitle cases. Start and expiry both set fill period_format with two
        // yyyy-MM-dd dates. Start only leaves the second date empty. Expiry only uses
        // expire_date_format. With neither, the text is left as it was.
        if (productSubTitleTv != null) {
            if (mProductOrder.getStartTimestamp() != null) {
                if (mProductOrder.getExpiredTimestamp() != null) {
                    productSubTitleTv.setText(String.format(getString(R.string.period_format),
                            new DateTime(mProductOrder.getStartTimestamp()).toString("yyyy-MM-dd"),
                            new DateTime(mProductOrder.getExpiredTimestamp()).toString("yyyy-MM-dd")));
                } else {
                    productSubTitleTv.setText(String.format(getString(R.string.period_format),
                            new DateTime(mProductOrder.getStartTimestamp()).toString("yyyy-MM-dd"),
                            ""));
                }
            } else if (mProductOrder.getExpiredTimestamp() != null) {
                productSubTitleTv.setText(String.format(getString(R.string.expire_date_format),
                        new DateTime(mProductOrder.getExpiredTimestamp()).toString("yyyy-MM-dd")));
            }
        }

        if (descriptionTv != null) {
            // Each attribute becomes one line of the form "name: value1, value2", and the product
            // description follows after two blank lines. For example, Size [M] and Colour [Red,
            // Blue] give "Size: M\nColour: Red, Blue\n\n\n" plus the description. If the joined
            // attribute text is empty, only the description is shown.
            if (!CollectionUtils.isEmpty(mProductOrder.getAttributeList())) {
                String attribute = TextUtils.join("\n",
                        ListUtils.map(mProductOrder.getAttributeList(),
                                (RackProductOrderItemAttributeDto dto) ->
                                        String.format("%s: %s",
                                                dto.getAttributeName(),
                                                TextUtils.join(", ", dto.getAttributeValue()))));
                descriptionTv.setText(TextUtils.isEmpty(attribute) ?
                        mProductOrder.getProductDescription() :
                        String.format("%s\n\n\n%s", attribute, mProductOrder.getProductDescription()));
            } else {
                descriptionTv.setText(mProductOrder.getProductDescription());
            }
            // detailContainer is created in buildActionButtons and is used here without a null
            // check. It is hidden whenever the final description text is empty.
            detailContainer.setVisibility(!TextUtils.isEmpty(descriptionTv.getText()) ? View.VISIBLE : View.GONE);
        }

        // The redeem description and T&C sections follow the same rule: the whole collapsible
        // section hides when its text is empty.
        if (redeemDescriptionTv != null) {
            redeemDescriptionTv.setText(mProductOrder.getProductRedeemDescription());
            redeemContainer.setVisibility(!TextUtils.isEmpty(redeemDescriptionTv.getText()) ? View.VISIBLE : View.GONE);
        }

        if (tacDetailTv != null) {
            tacDetailTv.setText(mProductOrder.getTacDetail());
            tncContainer.setVisibility(!TextUtils.isEmpty(tacDetailTv.getText()) ? View.VISIBLE : View.GONE);
        }

        if (ticketCodeTv != null) {
            // The code text uses the same two-segment trimming as loadRedeemCode. With no redeem
            // code, the code line is hidden.
            if (mProductOrder.getRedeemCode() != null) {

                Pattern p = Pattern.compile("^(.*?\\:.*?)\\:[\\S]+$");
                Matcher m = p.matcher(mProductOrder.getRedeemCode());
                ticketCodeTv.setText(m.matches() ? m.group(1) : mProductOrder.getRedeemCode());
                ticketCodeTv.setVisibility(View.VISIBLE);
            } else {
                ticketCodeTv.setVisibility(View.GONE);
            }
        }

        if (ticketChargePriceTv != null) {
            // The price is formatted by PriceFormatter into paid_charge_price_format. A null price
            // hides the line.
            if (mProductOrder.getPrice() != null) {
                ticketChargePriceTv.setText(String.format(getString(R.string.paid_charge_price_format),
                        PriceFormatter.format(mProductOrder.getPrice())));
                ticketChargePriceTv.setVisibility(View.VISIBLE);
            } else {
                ticketChargePriceTv.setVisibility(View.GONE);
            }
        }

        if (giftTv != null) {
            // The gift text has up to two lines. The first is a "from" line, written when
            // isTransferred() is true and a sender nickname exists. The second, written when a
            // transaction id exists, is either the via-link line or the "to" line with the
            // transfer time as yyyy-MM-dd HH:mm, or empty when the time is unknown. The newline is
            // added only when the first line exists, and an empty result hides giftTv.
            String giftText = "";
            if (mProductOrder.isTransferred() && mProductOrder.getTransferFromNickname() != null) {
                giftText = String.format(getString(R.string.gift_transfer_from),
                        mProductOrder.getTransferFromNickname());
            }
            if (mProductOrder.getTransactionId() != null) {

                if (mProductOrder.isViaLink()) {
                    giftText +=
                            (TextUtils.isEmpty(giftText) ? "" : "\n")
                                    + String.format(getString(R.string.product_status_gift_via_link_format),
                                    mProductOrder.getTransferTimestamp() != null
                                            ? new DateTime(mProductOrder.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm")
                                            : "");
                } else {
                    giftText +=
                            (TextUtils.isEmpty(giftText) ? "" : "\n")
                                    + String.format(getString(R.string.product_status_gift_to_format),
                                    mProductOrder.getTransferTimestamp() != null
                                            ? new DateTime(mProductOrder.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm")
                                            : "",
                                    TextUtils.isEmpty(mProductOrder.getTransferToNickname()) ? ""
                                            : mProductOrder.getTransferToNickname());
                }

            }

            if (!TextUtils.isEmpty(giftText)) {
                giftTv.setText(giftText);
                giftTv.setVisibility(View.VISIBLE);
            } else {
                giftTv.setVisibility(View.GONE);
            }
        }

        // Regenerates the QR image from the full redeem code, independent of the trimmed text
        // shown above.
        onTicketRefresh(mProductOrder.getRedeemCode());

        // Detail mode shows product information only. The QR, code and gift button are hidden, and
        // the status overlay, self-redeem and delivery sections below are skipped.
        if ("ACTION_VIEW_DETAIL".equals(getIntentAction())) {
            setTitleText(getString(R.string.product_detail));
            if (ticketQrCodeLayout != null) {
                ticketQrCodeLayout.setVisibility(View.GONE);
            }
            if (ticketCodeTv != null) {
                ticketCodeTv.setVisibility(View.GONE);
            }
            if (giftButton != null) {
                giftButton.setVisibility(View.GONE);
            }
        } else {
            setTitleText(getString(R.string.product_get_by_ticket));

            // data status
            String status = "";

            // not show action button by default
            boolean showActionButton = false;

            // In ticket mode the layout depends on these cases. No transaction and status "P"
            // shows the live code. No transaction, status "R" and self-redeem shows the redeem
            // result. Any other non-null status puts a status overlay over the QR. A transaction
            // id means the order is being gifted. With a null status and no transaction, only an
            // empty, hidden overlay is applied.
            if (mProductOrder.getTransactionId() == null) {
                if ("P".equals(mProductOrder.getRedeemStatus())) {
                    if (ticketQrCodeLayout != null) {
                        ticketQrCodeLayout.setVisibility(View.VISIBLE);
                    }
                    if (ticketCodeTv != null) {
                        ticketCodeTv.setVisibility(View.VISIBLE);
                    }
                    if (ticketPromotionTv != null) {
                        ticketPromotionTv.setVisibility(View.VISIBLE);
                    }
                    if (cancelTransferButton != null) {
                        cancelTransferButton.setVisibility(View.GONE);
                    }
                    // show transfer button
                    setGiftButton(getString(R.string.product_transfer),
                            mProductOrder.isTransferAvailable() ? View.VISIBLE : View.GONE);

                    // handle self redeem
                    if (mProductOrder.isSelfRedeem()) {

                        // Self-redeem replaces the shown code with the scan flow: the code, QR and
                        // promotion text are hidden again. Both scan buttons open the scanner only
                        // after the permission check in
                        // ProductEcouponTicketActivityPermissionsDispatcher, and both buttons are
                        // used without null checks.
                        if (ticketQrCodeLayout != null) {
                            ticketQrCodeLayout.setVisibility(View.GONE);
                        }
                        if (ticketCodeTv != null) {
                            ticketCodeTv.setVisibility(View.GONE);
                        }
                        if (ticketPromotionTv != null) {
                            ticketPromotionTv.setVisibility(View.GONE);
                        }
                        if (selfRedeemLayout != null) {
                            selfRedeemLayout.setVisibility(View.VISIBLE);
                        }

                        if (redeemActionContainer != null) {
                            redeemActionContainer.setVisibility(View.VISIBLE);
                        }
                        if (redeemResultContainer != null) {
                            redeemResultContainer.setVisibility(View.GONE);
                        }
                        scanQrCodeRedeemBtn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                ProductEcouponTicketActivityPermissionsDispatcher.openQrCodeScannerWithPermissionCheck(ProductEcouponTicketActivity.this);
                            }
                        });
                        scanActionBtn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                ProductEcouponTicketActivityPermissionsDispatcher.openQrCodeScannerWithPermissionCheck(ProductEcouponTicketActivity.this);
                            }
                        });
                    } else {
                        if (selfRedeemLayout != null) {
                            selfRedeemLayout.setVisibility(View.GONE);
                        }
                    }
                } else if ("R".equals(mProductOrder.getRedeemStatus()) && mProductOrder.isSelfRedeem()) {

                    // Reached only for a self-redeem order with status "R" and no transaction. The
                    // result container replaces the action container, and neither a status overlay
                    // nor the gift button is shown.
                    if (ticketQrCodeLayout != null) {
                        ticketQrCodeLayout.setVisibility(View.GONE);
                    }
                    if (ticketCodeTv != null) {
                        ticketCodeTv.setVisibility(View.GONE);
                    }
                    if (ticketPromotionTv != null) {
                        ticketPromotionTv.setVisibility(View.GONE);
                    }
                    if (cancelTransferButton != null) {
                        cancelTransferButton.setVisibility(View.GONE);
                    }
                    if (selfRedeemLayout != null) {
                        selfRedeemLayout.setVisibility(View.VISIBLE);
                    }
                    if (redeemActionContainer != null) {
                        redeemActionContainer.setVisibility(View.GONE);
                    }
                    if (redeemResultContainer != null) {
                        redeemResultContainer.setVisibility(View.VISIBLE);
                    }

                    if (cancelTransferButton != null) {
                        cancelTransferButton.setVisibility(View.GONE);
                    }

                    setGiftButton(null, View.GONE);

                    // The detail button passes the order's mobile redeem result and the
                    // RACK_PRODUCT service type to RedeemResultActivity.
                    // R.id.redeem_detail_action_btn must exist in the current layout, because the
                    // lookup result is used directly.
                    findViewById(R.id.redeem_detail_action_btn)
                            .setOnClickListener(new SafeClickListener() {
                                @Override
                                public void onSafeClick(View v) {

                                    Intent intent = new Intent(getContext(), RedeemResultActivity.class);
                                    intent.putExtra("REDEEM_RESULT", mProductOrder.getMobileRedeemResultDto());
                                    intent.putExtra("SERVICE_TYPE", ServiceType.RACK_PRODUCT.name());
                                    startActivity(intent);

                                }
                            });
                } else if (mProductOrder.getRedeemStatus() != null) {

                    // Status codes map to status strings. "R" lands here only when the order is
                    // not self-redeem, and "P" never reaches this switch. An unlisted code leaves
                    // the status empty, but the overlay is still shown.
                    switch (mProductOrder.getRedeemStatus()) {
                        case "R":
                            status = getString(R.string.product_status_redeemed);
                            break;
                        case "D":
                            status = getString(R.string.product_status_deleted);
                            break;
                        case "E":
                            status = getString(R.string.product_status_expired);
                            break;
                        case "IA":
                            status = getString(R.string.product_status_inactive);
                            break;
                        case "H":
                            status = getString(R.string.product_status_hold);
                            break;
                        case "S":
                            status = getString(R.string.product_status_sending);
                            break;
                        case "PR":
                            status = getString(R.string.product_status_pending_redeem);
                            break;
                    }

                    // The QR layout stays visible only as the backdrop for the overlay;
                    // onMessageAction makes the QR image itself invisible while the overlay is
                    // shown.
                    if (ticketQrCodeLayout != null) {
                        ticketQrCodeLayout.setVisibility(View.VISIBLE);
                    }
                    if (ticketCodeTv != null) {
                        ticketCodeTv.setVisibility(View.GONE);
                    }
                    if (ticketPromotionTv != null) {
                        ticketPromotionTv.setVisibility(View.GONE);
                    }
                    if (cancelTransferButton != null) {
                        cancelTransferButton.setVisibility(View.GONE);
                    }
                    if (selfRedeemLayout != null) {
                        selfRedeemLayout.setVisibility(View.GONE);
                    }

                    setGiftButton(null, View.GONE);

                    // show action button
                    showActionButton = true;
                }
            } else {
                // sending gift

                status = getString(R.string.product_status_gift);
                // While a gift is in progress, the cancel-transfer button is offered. The gift
                // button is relabelled gift_external_gift_via_link and shown only for via-link
                // gifts that still allow transfer; otherwise it is hidden.
                if (ticketQrCodeLayout != null) {
                    ticketQrCodeLayout.setVisibility(View.VISIBLE);
                }
                if (ticketCodeTv != null) {
                    ticketCodeTv.setVisibility(View.GONE);
                }
                if (ticketPromotionTv != null) {
                    ticketPromotionTv.setVisibility(View.GONE);
                }
                if (cancelTransferButton != null) {
                    cancelTransferButton.setVisibility(View.VISIBLE);
                }
                if (selfRedeemLayout != null) {
                    selfRedeemLayout.setVisibility(View.GONE);
                }

                if (mProductOrder.isViaLink()) {
                    setGiftButton(getString(R.string.gift_external_gift_via_link),
                            mProductOrder.isTransferAvailable()
                                    ? View.VISIBLE : View.GONE);
                } else {
                    setGiftButton(null, View.GONE);
                }

                // show action button
                showActionButton = true;
            }


            // An empty status with a hidden overlay leaves the QR visible. An overlay shown here
            // never carries a click action.
            onMessageAction(status, showActionButton ? View.VISIBLE : View.GONE, null);

            // bind delivery info
            if (mProductOrder.getDeliveryType() != null) {
                // The stub must sit in a LinearLayout for the casts below. The inflated view is
                // added with the stub's own LayoutParams object, so margins set through
                // stub.getLayoutParams() after inflate() apply to it. When no stub with this id is
                // found, inflation and the delivery message are skipped, but the switch below
                // still runs.
                ViewStub stub = findViewById(R.id.content_view_stub);
                if (stub != null) {
                    int dimenNormal = getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal);

                    stub.setLayoutResource(R.layout.view_stub_delivery_info);
                    stub.inflate();
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).leftMargin = dimenNormal;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).rightMargin = dimenNormal;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).topMargin = dimenNormal;
                    ((LinearLayout.LayoutParams) stub.getLayoutParams()).bottomMargin = dimenNormal;
                    stub.setVisibility(View.VISIBLE);

                    final TextView deliveryTypeTv = findViewById(R.id.delivery_type_tv);
                    deliveryTypeTv.setText(mProductOrder.getDeliveryTypeMessage());
                }

                // Home-delivery types hide the QR and show the delivery address. LOCKER splits the
                // address and location code on newlines and fills one or two locker blocks: "A\nB"
                // with "1\n2" fills both, while "A" with "1" fills only the first. The location
                // code needs at least as many lines as the address. Other types get only the
                // delivery message.
                switch (mProductOrder.getDeliveryType()) {
                    case DELIVERY:
                    case DELIVERY_CHARGE_ON_DELIVERY:
                    case CASH_ON_DELIVERY:
                        ticketQrCodeLayout.setVisibility(View.GONE);
                        // show shipping info layout
                        final TextView addressTv = findViewById(R.id.address_tv);
                        final LinearLayout layout = findViewById(R.id.shipping_info_layout);

                        addressTv.setText(mProductOrder.getDeliveryAddress());
                        layout.setVisibility(View.VISIBLE);
                        break;
                    case LOCKER:
                        ticketQrCodeLayout.setVisibility(View.GONE);
                        // show locker info layout
                        String addresses[] = mProductOrder.getDeliveryAddress().split(
                                "\n");
                        String locationCodes[] = mProductOrder.getDeliveryLocationCode()
                                .split("\n");
                        final TextView address1Tv = findViewById(
                                R.id.first_choice_address_tv);
                        final TextView code1Tv = findViewById(
                                R.id.first_choice_location_code_tv);
                        final LinearLayout locker1Layout = findViewById(
                                R.id.locker_info_1_layout);

                        final LinearLayout locker2Layout = findViewById(
                                R.id.locker_info_2_layout);
                        final TextView address2Tv = findViewById(
                                R.id.second_choice_address_tv);
                        final TextView code2Tv = findViewById(
                                R.id.second_choice_location_code_tv);
                        if (addresses.length > 1) {
                            address1Tv.setText(addresses[0]);
                            address2Tv.setText(addresses[1]);
                            code1Tv.setText(locationCodes[0]);
                            code2Tv.setText(locationCodes[1]);
                            locker1Layout.setVisibility(View.VISIBLE);
                            locker2Layout.setVisibility(View.VISIBLE);
                        } else if (addresses.length > 0) {
                            address1Tv.setText(addresses[0]);
                            code1Tv.setText(locationCodes[0]);
                            locker1Layout.setVisibility(View.VISIBLE);
                            locker2Layout.setVisibility(View.GONE);
                        }
                }
            }
        }

    }

    /**
     * Opens the coupon scanner with the full redeem code, and does nothing without an order. Both
     * scan buttons reach it through ProductEcouponTicketActivityPermissionsDispatcher, and its
     * result comes back under REQUEST_REVERSE_SCAN_ACTION.
     */
    public void openQrCodeScanner() {
        if (mProductOrder != null) {
            Intent intent = new Intent(getContext(), CouponQrCodeScannerActivity.class);
            intent.putExtra("REDEEM_CODE", mProductOrder.getRedeemCode());
            intent.putExtra("SERVICE_TYPE", ServiceType.RACK_PRODUCT.name());
            startActivityForResultWithTransition(intent, REQUEST_REVERSE_SCAN_ACTION, R.anim.fade_up_in, R.anim.hold);
        }
    }

    protected void buildActionButtons() {
        // Rebuilds the children from scratch, appending them in this order: details, redeem
        // description, shop list, gift, cancel transfer and T&C. Apart from this guard,
        // ticketActionButtonLayout is used directly below, so it must be non-null.
        if (ticketActionButtonLayout != null) {
            ticketActionButtonLayout.removeAllViews();
        }

        final int contentPadding = getAppResources()
                .getDimensionPixelSize(R.dimen.item_spaces_extra_large);

        detailContainer = new LinearLayout(ticketActionButtonLayout.getContext());
        detailContainer.setOrientation(LinearLayout.VERTICAL);

        // The header button is not clickable, so taps fall through to detailContainer, whose
        // listener does the expanding.
        final IconicsButton detailButton = new IconicsButton(
                ticketActionButtonLayout.getContext());
        detailButton.setBackground(null);
        detailButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        detailButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        detailButton.setText(getString(R.string.product_detail));
        detailButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        detailButton.setGravity(Gravity.CENTER_VERTICAL);
        detailButton.setClickable(false);
        IconicsDrawable leftsvgIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_product);
        leftsvgIcon.sizeRes(R.dimen.icon_size_normal);
        leftsvgIcon.color(detailButton.getCurrentTextColor());
        IconicsDrawable rightsvgIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_chevron_down);
        rightsvgIcon.sizeRes(R.dimen.icon_size_small);
        rightsvgIcon.color(detailButton.getCurrentTextColor());
        detailButton.setCompoundDrawablesWithIntrinsicBounds(leftsvgIcon, null,
                rightsvgIcon, null);
        detailButton.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        detailContainer.addView(detailButton);

        descriptionTv = new TextView(detailContainer.getContext());
        descriptionTv.setPadding(contentPadding, 0, contentPadding,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal));
        descriptionTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        // Two lines with an ellipsis is the collapsed state. The click listener tests
        // getMaxLines() == 2 to decide which way to toggle, so changing this number also means
        // changing that check.
        descriptionTv.setMaxLines(2);
        descriptionTv.setEllipsize(TextUtils.TruncateAt.END);
        // Once added, the text view has LinearLayout params. The negative top margin of
        // item_spaces_normal then pulls the body up under its header button.
        detailContainer.addView(descriptionTv);
        ((LinearLayout.LayoutParams) descriptionTv.getLayoutParams()).setMargins(0,
                -getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal), 0, 0);

        detailContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding switches to darker text, removes the line limit and sets the chevron
                // to point up. The left icon is reused from the button, so only the right chevron
                // is rebuilt; collapsing reverses all of this.
                if (descriptionTv.getMaxLines() == 2) {
                    descriptionTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                    descriptionTv.setMaxLines(Integer.MAX_VALUE);
                    descriptionTv.setEllipsize(null);

                    Drawable leftsvgIcon = detailButton.getCompoundDrawables()[0];
                    IconicsDrawable rightsvgIcon = new IconicsDrawable(getContext(),
                            SvgFont.Icon.svg_chevron_up);
                    rightsvgIcon.sizeRes(R.dimen.icon_size_small);
                    rightsvgIcon.color(detailButton.getCurrentTextColor());
                    detailButton.setCompoundDrawablesWithIntrinsicBounds(leftsvgIcon, null,
                            rightsvgIcon, null);
                } else {
                    descriptionTv.setTextColor(
                            getAppResources().getColor(R.color.secondary_text_dark));
                    descriptionTv.setMaxLines(2);
                    descriptionTv.setEllipsize(TextUtils.TruncateAt.END);

                    Drawable leftsvgIcon = detailButton.getCompoundDrawables()[0];
                    IconicsDrawable rightsvgIcon = new IconicsDrawable(getContext(),
                            SvgFont.Icon.svg_chevron_down);
                    rightsvgIcon.sizeRes(R.dimen.icon_size_small);
                    rightsvgIcon.color(detailButton.getCurrentTextColor());
                    detailButton.setCompoundDrawablesWithIntrinsicBounds(leftsvgIcon, null,
                            rightsvgIcon, null);
                }
            }
        });
        ticketActionButtonLayout.addView(detailContainer);

        // The redeem description section follows the same collapsible pattern as the details
        // section. It sizes its icons with sizePx from the dimension rather than sizeRes, and its
        // listener keeps its own two-line check.
        redeemContainer = new LinearLayout(ticketActionButtonLayout.getContext());
        redeemContainer.setOrientation(LinearLayout.VERTICAL);

        final IconicsButton redeemDescriptionButton = new IconicsButton(
                ticketActionButtonLayout.getContext());
        redeemDescriptionButton.setBackground(null);
        redeemDescriptionButton.setPadding(
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        redeemDescriptionButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        redeemDescriptionButton.setText(getString(R.string.product_redeem_description));
        redeemDescriptionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        redeemDescriptionButton.setGravity(Gravity.CENTER_VERTICAL);
        redeemDescriptionButton.setClickable(false);
        IconicsDrawable redeemDescriptionLeftSVGIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_bulleted_list);
        redeemDescriptionLeftSVGIcon.sizePx(
                getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
        redeemDescriptionLeftSVGIcon.color(redeemDescriptionButton.getCurrentTextColor());
        IconicsDrawable redeemDescriptionRightSVGIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_chevron_down);
        redeemDescriptionRightSVGIcon.sizePx(
                getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
        redeemDescriptionRightSVGIcon.color(redeemDescriptionButton.getCurrentTextColor());
        redeemDescriptionButton.setCompoundDrawablesWithIntrinsicBounds(
                redeemDescriptionLeftSVGIcon, null, redeemDescriptionRightSVGIcon, null);
        redeemDescriptionButton.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

        redeemContainer.addView(redeemDescriptionButton);

        redeemDescriptionTv = new TextView(redeemContainer.getContext());
        redeemDescriptionTv.setPadding(contentPadding, 0, contentPadding,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal));
        redeemDescriptionTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        redeemDescriptionTv.setMaxLines(2);
        redeemDescriptionTv.setEllipsize(TextUtils.TruncateAt.END);
        redeemContainer.addView(redeemDescriptionTv);
        ((LinearLayout.LayoutParams) redeemDescriptionTv.getLayoutParams()).setMargins(0,
                -getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal), 0, 0);

        redeemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redeemDescriptionTv.getMaxLines() == 2) {
                    redeemDescriptionTv.setTextColor(
                            getAppResources().getColor(R.color.primary_text_dark));
                    redeemDescriptionTv.setMaxLines(Integer.MAX_VALUE);
                    redeemDescriptionTv.setEllipsize(null);

                    Drawable redeemDescriptionLeftOpen =
                            redeemDescriptionButton.getCompoundDrawables()[0];
                    IconicsDrawable redeemDescriptionRightOpen =
                            new IconicsDrawable(getContext(),
                                    SvgFont.Icon.svg_chevron_up);
                    redeemDescriptionRightOpen.sizePx(
                            getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    redeemDescriptionRightOpen.color(
                            redeemDescriptionButton.getCurrentTextColor());
                    redeemDescriptionButton.setCompoundDrawablesWithIntrinsicBounds(
                            redeemDescriptionLeftOpen,
                            null, redeemDescriptionRightOpen, null);
                } else {
                    redeemDescriptionTv.setTextColor(
                            getAppResources().getColor(R.color.secondary_text_dark));
                    redeemDescriptionTv.setMaxLines(2);
                    redeemDescriptionTv.setEllipsize(TextUtils.TruncateAt.END);

                    Drawable redeemDescriptionLeftClose =
                            redeemDescriptionButton.getCompoundDrawables()[0];
                    IconicsDrawable redeemDescriptionRightClose =
                            new IconicsDrawable(getContext(),
                                    SvgFont.Icon.svg_chevron_down);
                    redeemDescriptionRightClose.sizePx(
                            getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    redeemDescriptionRightClose
                            .color(redeemDescriptionButton.getCurrentTextColor());
                    redeemDescriptionButton.setCompoundDrawablesWithIntrinsicBounds(
                            redeemDescriptionLeftClose,
                            null, redeemDescriptionRightClose, null);
                }
            }
        });

        ticketActionButtonLayout.addView(redeemContainer);

        // Opens the redemption shop list for the product code; it does nothing when no order is
        // loaded.
        shopListButton = new IconicsButton(
                ticketActionButtonLayout.getContext());
        shopListButton.setText(R.string.ecoupon_redemption_shop_list);
        shopListButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        shopListButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        shopListButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        shopListButton.setGravity(Gravity.CENTER_VERTICAL);
        shopListButton.setCompoundDrawablesWithIntrinsicBounds(
                new IconicsDrawable(getContext(),
                        SvgFont.Icon.svg_home)
                        .sizeRes(R.dimen.icon_size_normal)
                        .color(shopListButton.getCurrentTextColor()),
                null,
                new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right)
                        .sizeRes(R.dimen.icon_size_small)
                        .color(shopListButton.getCurrentTextColor()),
                null);
        shopListButton.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));

        shopListButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    Intent intent = new Intent(ProductEcouponTicketActivity.this,
                            ProductRedemptionShopListActivity.class);
                    intent.putExtra("PRODUCT_CODE", mProductOrder.getProductCode());
                    startActivity(intent);
                }
            }
        });
        ticketActionButtonLayout.addView(shopListButton);

        giftButton = new IconicsButton(
                ticketActionButtonLayout.getContext());
        // Hidden from the start; bindTicketUi shows it only in the cases where it calls
        // setGiftButton with VISIBLE.
        giftButton.setVisibility(View.GONE);
        giftButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        giftButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        giftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        giftButton.setGravity(Gravity.CENTER_VERTICAL);
        giftButton.setCompoundDrawablesWithIntrinsicBounds(
                new IconicsDrawable(getContext(),
                        SvgFont.Icon.svg_gift)
                        .sizeRes(R.dimen.icon_size_normal)
                        .color(giftButton.getCurrentTextColor()),
                null,
                new IconicsDrawable(getContext(),
                        SvgFont.Icon.svg_chevron_right)
                        .sizeRes(R.dimen.icon_size_small)
                        .color(giftButton.getCurrentTextColor()),
                null);
        giftButton.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        giftButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    // With a transaction id, GiftProductViaLinkActivity opens under request code
                    // 43. Otherwise FriendListActivity picks one recipient (maxShare 1), with
                    // quota set to the count of identical products and multiple set when that
                    // count is above 1. For example, 3 copies give quota 3 and multiple true, and
                    // 1 copy gives quota 1 and multiple false.
                    if (mProductOrder.getTransactionId() != null) {
                        Intent intent = new Intent(ProductEcouponTicketActivity.this,
                                GiftProductViaLinkActivity.class);
                        intent.putExtra("TITLE", mProductOrder.getProductName());
                        intent.putExtra("PRODUCT_TYPE", "ECOUPON");
                        intent.putExtra("REF_ID", mProductOrder.getProductId());
                        intent.putExtra("TRANSACTION", mProductOrder.getTransactionId());
                        intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.product));
                        startActivityForResult(intent, 43);
                    } else {
                        ShareInfoWrapper wrapper = new ShareInfoWrapper();
                        wrapper.maxShare = 1;
                        wrapper.serviceType = ServiceType.RACK_PRODUCT;
                        wrapper.refId = mProductOrder.getProductId();
                        wrapper.title = mProductOrder.getProductName();
                        wrapper.quota = mProductOrder.getSameProductCount();
                        wrapper.multiple = mProductOrder.getSameProductCount() > 1;
                        Intent intent = new Intent(ProductEcouponTicketActivity.this,
                                FriendListActivity.class);
                        intent.putExtra("SHARE_INFO_WRAPPER",
                                SerializableWrapper.wrap(wrapper));
                        intent.putExtra("THEME_COLOR", getAppResources().getColor(R.color.product));
                        intent.putExtra("TITLE", getString(R.string.product_transfer));
                        startActivityForResult(intent, REQUEST_TRANSFER_ACTION);
                    }
                }
            }
        });
        ticketActionButtonLayout.addView(giftButton);

        cancelTransferButton = new IconicsButton(
                ticketActionButtonLayout.getContext());
        cancelTransferButton.setText(R.string.gift_transfer_cancel);
        cancelTransferButton.setVisibility(View.GONE);
        cancelTransferButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        cancelTransferButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        cancelTransferButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        cancelTransferButton.setGravity(Gravity.CENTER_VERTICAL);
        // The icons take giftButton's text color, which is the same secondary_text_dark set on
        // this button.
        cancelTransferButton.setCompoundDrawablesWithIntrinsicBounds(
                new IconicsDrawable(getContext(),
                        SvgFont.Icon.svg_gift)
                        .sizeRes(R.dimen.icon_size_normal)
                        .color(giftButton.getCurrentTextColor()),
                null,
                new IconicsDrawable(getContext(),
                        SvgFont.Icon.svg_chevron_right)
                        .sizeRes(R.dimen.icon_size_small)
                        .color(giftButton.getCurrentTextColor()),
                null);
        cancelTransferButton.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        cancelTransferButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mProductOrder != null) {
                    confirmCancelTransfer();
                }

            }
        });
        ticketActionButtonLayout.addView(cancelTransferButton);

        tncContainer = new LinearLayout(ticketActionButtonLayout.getContext());
        tncContainer.setOrientation(LinearLayout.VERTICAL);

        // ticketTncBtn is an inherited field and is replaced here by a new button. Like the other
        // section headers, it lets taps fall through to tncContainer.
        ticketTncBtn = new IconicsButton(ticketActionButtonLayout.getContext());
        ticketTncBtn.setBackground(null);
        ticketTncBtn.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        ticketTncBtn.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        ticketTncBtn.setText(getString(R.string.ticket_tnc));
        ticketTncBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        ticketTncBtn.setGravity(Gravity.CENTER_VERTICAL);
        ticketTncBtn.setClickable(false);
        IconicsDrawable leftTncIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_document);
        leftTncIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_normal));
        leftTncIcon.color(ticketTncBtn.getCurrentTextColor());
        IconicsDrawable rightTncIcon = new IconicsDrawable(getContext(),
                SvgFont.Icon.svg_chevron_down);
        rightTncIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
        rightTncIcon.color(ticketTncBtn.getCurrentTextColor());
        ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(leftTncIcon, null,
                rightTncIcon, null);
        ticketTncBtn.setCompoundDrawablePadding(
                getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        tncContainer.addView(ticketTncBtn);

        tacDetailTv = new TextView(tncContainer.getContext());
        tacDetailTv.setPadding(contentPadding, 0, contentPadding,
                getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal));
        tacDetailTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        tacDetailTv.setMaxLines(2);
        tacDetailTv
                .setEllipsize(TextUtils.TruncateAt.END);
        tncContainer.addView(tacDetailTv);
        ((LinearLayout.LayoutParams) tacDetailTv.getLayoutParams())
                .setMargins(0, -getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal), 0, 0);

        tncContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same toggle as the other sections, keyed on tacDetailTv having a
                // maximum of two lines.
                if (tacDetailTv.getMaxLines() == 2) {
                    tacDetailTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                    tacDetailTv.setMaxLines(Integer.MAX_VALUE);
                    tacDetailTv.setEllipsize(null);

                    Drawable leftsvgIcon = ticketTncBtn.getCompoundDrawables()[0];
                    IconicsDrawable rightsvgIcon = new IconicsDrawable(getContext(),
                            SvgFont.Icon.svg_chevron_up);
                    rightsvgIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    rightsvgIcon.color(ticketTncBtn.getCurrentTextColor());
                    ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(leftsvgIcon, null,
                            rightsvgIcon, null);
                } else {
                    tacDetailTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
                    tacDetailTv.setMaxLines(2);
                    tacDetailTv.setEllipsize(TextUtils.TruncateAt.END);

                    Drawable leftsvgIcon = ticketTncBtn.getCompoundDrawables()[0];
                    IconicsDrawable rightsvgIcon = new IconicsDrawable(getContext(),
                            SvgFont.Icon.svg_chevron_down);
                    rightsvgIcon.sizePx(getAppResources().getDimensionPixelSize(R.dimen.icon_size_small));
                    rightsvgIcon.color(ticketTncBtn.getCurrentTextColor());
                    ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(leftsvgIcon, null,
                            rightsvgIcon, null);
                }
            }
        });

        ticketActionButtonLayout.addView(tncContainer);
    }

    /**
     * Cancels any running timer, then starts a new one only when there is an order with a refresh
     * interval and a status other than "E" or "G". It is called from bindTicketUi and onResume and
     * stopped in onPause; because it unsubscribes first, at most one countdown runs.
     */
    protected void startRefreshTimer() {
        unsubscribe(refreshSubscription);
        // setup redeem code refresh timer
        if (mProductOrder != null
                && mProductOrder.getRedeemCodeRefreshInterval() != null
                && !"E".equals(mProductOrder.getStatus())
                && !"G".equals(mProductOrder.getStatus())) {
            // reposition timer layout
            if (ticketPromotionTv != null) {
                // ticketPromotionTv becomes the countdown label. It is removed first, then
                // re-added at the index ticketChargePriceTv has after that removal, which places
                // it just before the price. If the price view is not in the same parent,
                // indexOfChild returns -1 and addView appends the label at the end.
                ViewGroup layout = (ViewGroup) ticketPromotionTv.getParent();
                layout.removeView(ticketPromotionTv);
                layout.addView(ticketPromotionTv, layout.indexOfChild(ticketChargePriceTv));

                ticketPromotionTv.setTypeface(Typeface.DEFAULT);
                ticketPromotionTv.setTextColor(ContextCompat.getColor(getContext(), R.color.hint_text_dark));
                ticketPromotionTv.setVisibility(View.VISIBLE);
            }

            // ZERO is today at midnight. Adding the remaining seconds and printing mm:ss turns the
            // count into a clock, so 90 shows 01:30 and 5 shows 00:05.
            final DateTime ZERO = new DateTime().withTime(0, 0, 0, 0);
            // Ticks every second starting at 0. With interval R, the map yields R - (tick % (R +
            // 1)), so for R = 30, ticks 0 to 30 give 30 down to 0 and tick 31 starts again at 30.
            // Each value updates the label, and only 0 passes the filter to trigger
            // loadRedeemCode, once every R + 1 seconds. R = 0 fetches a new code every second.
            // Ticks the main thread has not consumed are dropped.
            refreshSubscription = Observable
                    .interval(0L, 1L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .map((Long counter) -> mProductOrder
                            .getRedeemCodeRefreshInterval() - (counter % (mProductOrder
                            .getRedeemCodeRefreshInterval() + 1)))
                    .doOnNext((Long counter) -> {
                        if (ticketPromotionTv != null) {
                            ticketPromotionTv.post(() -> {
                                ticketPromotionTv.setText(ZERO
                                        .withTime(0, 0, 0, 0)
                                        .plusSeconds(counter.intValue())
                                        .toString("mm:ss"));
                            });
                        }
                    })
                    .filter((Long counter) -> counter == 0)
                    .subscribe(new ApiSubscriber<Long>() {
                        @Override
                        public void onSuccess(Long counter) {
                            loadRedeemCode();
                        }
                    });
        }
    }

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();
        // An order passed as the PRODUCT_ORDER extra takes precedence; without one, the field
        // keeps its current value.
        mProductOrder = (RackProductOrderProductDto) Optional
                .ofNullable((RackProductOrderProductDto) getIntent()
                        .getSerializableExtra("PRODUCT_ORDER")).orElse(mProductOrder);
    }

    @Override
    protected void loadOrRestore() {
        // Accepting an incoming transfer before loading requires both TRANSACTION and TICKET_ID.
        // If either is missing, the base class's normal load or restore runs instead.
        String transaction = getIntent().getStringExtra("TRANSACTION");
        String id = getIntent().getStringExtra("TICKET_ID");
        if (transaction != null && id != null) {
            acceptTransaction(transaction, id);
        } else {
            super.loadOrRestore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The product color is applied after the base setup. The detail-mode hiding below repeats
        // what bindTicketUi does in that mode.
        applyThemeColor(getAppResources().getColor(R.color.product));

        if ("ACTION_VIEW_DETAIL".equals(getIntentAction())) {
            setTitleText(getString(R.string.product_detail));
            if (ticketQrCodeLayout != null) {
                ticketQrCodeLayout.setVisibility(View.GONE);
            }
            if (ticketCodeTv != null) {
                ticketCodeTv.setVisibility(View.GONE);
            }
            if (giftButton != null) {
                giftButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the countdown that onPause stopped. startRefreshTimer does nothing when there is
        // no order or no refresh interval.
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the timer here means no redeem codes are fetched while the screen is paused.
        unsubscribe(refreshSubscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the permissions dispatcher, which decides whether openQrCodeScanner
        // runs.
        ProductEcouponTicketActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The countdown is already stopped in onPause. The remaining request subscriptions are
        // dropped here, before the base teardown.
        unsubscribe(giftCancelSubscription);
        unsubscribe(codeSubscription);
        unsubscribe(ticketSubscription);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every handled case sets RESULT_OK for the caller and refetches the order: a transfer
        // returning RESULT_OK or -4, request 42 with RESULT_OK, request 43 from the via-link gift
        // screen with -4, and a scan with RESULT_OK. For a successful transfer, the
        // IS_GIFT_VIA_LINK value leads to the same outcome either way.
        if (requestCode == REQUEST_TRANSFER_ACTION) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("IS_GIFT_VIA_LINK", true)) {
                    setResult(RESULT_OK);
                    reloadProductOrder(mProductOrder.getProductId());
                } else {
                    setResult(RESULT_OK);
                    reloadProductOrder(mProductOrder.getProductId());
                }
            } else if (resultCode == -4) {
                setResult(RESULT_OK);
                reloadProductOrder(mProductOrder.getProductId());
            }
        } else if (requestCode == 42) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                reloadProductOrder(mProductOrder.getProductId());
            }
        } else if (requestCode == 43) {
            if (resultCode == -4) {
                setResult(RESULT_OK);
                reloadProductOrder(mProductOrder.getProductId());
            }
        } else if (requestCode == REQUEST_REVERSE_SCAN_ACTION) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                reloadProductOrder(mProductOrder.getProductId());
            }
        }
    }

    private void reloadProductOrder(String productId) {
        // Refetches through the base fetchTicket. On failure, the local order is marked "IA" and
        // bindTicketUi runs again; for an order without a transaction id, this shows the
        // product_status_inactive overlay. On success, the payload goes to onTicketLoaded.
        fetchTicket(productId, new ApiSubscriber<GenericReplyData>(this, 300L) {

            @Override
            public boolean onFailure(GenericReplyData s, int status) {

                mProductOrder.setRedeemStatus("IA");
                bindTicketUi();

                return true;
            }

            @Override
            public void onSuccess(GenericReplyData payload) {
                onTicketLoaded(payload.getPayload());
            }
        });
    }


    @Override
    protected Observable createTicketRequest(String id) {
        // The product ticket is requested with the device id alongside the ticket id.
        return ticketService3.getProductTicket(id, appSettings.getDeviceId());
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        // Only RACK_PRODUCT events whose ticket id equals either the product id or the rack
        // product order id trigger a reload. The reload itself always uses the product id.
        if (event != null
                && event.getType() == ServiceType.RACK_PRODUCT
                && mProductOrder != null
                && event.getTicketId() != null
                && (event.getTicketId().equals(mProductOrder.getProductId())
                || event.getTicketId()
                .equals(mProductOrder.getRackProductOrderId()))) {
            reloadProductOrder(mProductOrder.getProductId());
        }
    }

    /**
     * A null title changes only the visibility and keeps the previous label, which is how the
     * hidden cases call it.
     */
    private void setGiftButton(String title, int visibility) {
        if (giftButton != null) {
            giftButton.setVisibility(visibility);
            if (title != null) {
                giftButton.setText(title);
            }
        }
    }

    @Override
    public void onTicketRefresh(String code) {
        super.onTicketRefresh(code);
        // The base handling runs first, then the QR bitmap is regenerated into ticketQrCode from
        // the full code.
        QrCodeGenerator.generate(code, ticketQrCode);
    }

    @Override
    public void onMessageAction(@Nullable String action, int visibility,
                                @Nullable SafeClickListener safeClickListener) {
        super.onMessageAction(action, visibility, safeClickListener);
        // A visible overlay makes the QR INVISIBLE rather than GONE, so it keeps its space beneath
        // the overlay text; hiding the overlay shows the QR again. The click listener is replaced
        // on every call, including with null.
        if (ticketQrCodeOverlayTv != null) {
            ticketQrCodeOverlayTv.setText(action);
        }
        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(visibility);
            ticketQrCodeOverlayLayout.setOnClickListener(safeClickListener);
            if (ticketQrCode != null) {
                ticketQrCode.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE :
                        View.VISIBLE);
            }
        }
    }


    private void acceptTransaction(String id, String ticketId) {
        // Marks the transaction with status "A" and a true flag, then loads the ticket only after
        // the update succeeds. Network errors and server failures instead show a dialog whose
        // callback finishes the activity, and then pass on to ApiSubscriber's own handling.
        unsubscribe(ticketSubscription);
        ticketSubscription = ticketService3.updateTransactionStatus(id, "A",
                Boolean.valueOf(true),
                appSettings.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onError(String s, Throwable e) {
                        confirmDialog.show(ProductEcouponTicketActivity.this, getString(R.string.msg_network_error),
                                dialog -> finish());
                        super.onError(s, e);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<String> s, int status) {
                        confirmDialog.show(ProductEcouponTicketActivity.this, s.getMessage(),
                                dialog -> finish());
                        return super.onFailure(s, status);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> payload) {
                        loadTicket(ticketId);
                    }
                });
    }
}
