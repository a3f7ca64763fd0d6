/*
 * Shows one e-coupon as a ticket screen: a QR code with its code text and timer, collapsible
 * terms, a shop-list link, gift and cancel-transfer buttons, and a scan-to-redeem section, each
 * shown or hidden by the coupon's status string and the intent action. The coupon comes from the
 * ECOUPON_DETAIL extra or Icepick state, or is fetched by the promotion-code, transaction and
 * refresh requests, and bindTicketUi then lays the screen out from it. initViews must build the
 * action buttons and inflate both stubs before bindTicketUi runs, because bindTicketUi reads the
 * views those steps create. A countdown in ticketPromotionTv triggers startStatusPolling once
 * every 16 seconds, and each reply becomes the new QR content. onPause stops the countdown,
 * onResume restarts it, and onDestroy drops both subscriptions.
 */
package com.velsavex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.annotation.Persisted;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.ShareInfoWrapper;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ImageLoader;
import com.velsavex.util.QrCodeGenerator;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsButton;
import com.mikepenz.svg_font_typeface_library.SvgFont;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

import icepick.State;

import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EcouponTicketActivity extends TicketActivity {

    /**
     * Coupon on screen, saved through the Icepick helper; each status branch in bindTicketUi and
     * the countdown and polling guards read its status string.
     */
    @Persisted
    @State
    MobileEcouponDto mEcoupon;

    /**
     * Every coupon request in this class goes through this service: code polling, promotion and
     * transaction redemption, transfer cancelling and ticket lookup. injectDependencies fills it.
     */
    @Inject
    ApiService ticketService2;

    /**
     * Built in code by setupActionButtons rather than taken from a layout, so they are null until
     * it runs; bindTicketUi null-checks them before changing their visibility.
     */
    private IconicsButton giftButton;
    private IconicsButton cancelTransferButton;
    private TextView termsTv;
    private LinearLayout termsLayout;

    /**
     * Passed to getEcouponTicketCode and set to false in onFinish of the first status request, so
     * only that first request sends true. Icepick saves it, so a recreated activity keeps sending
     * false.
     */
    @State
    boolean mIsFirstRequest = true;
    /**
     * Hold the running requests so each restart can unsubscribe the previous one first, keeping at
     * most one of each alive.
     */
    private Subscription statusRequestSubscription;
    private Subscription countdownSubscription;

    @Nullable
    ViewStub qrCodeViewStub;
    @Nullable
    ImageView ecouponImageIv;
    @Nullable
    TextView ecouponTitleTv;
    @Nullable
    TextView ecouponExpiredDateTv;

    /**
     * Views from the reverse-scan layout, looked up only in inflateReverseScanStub, so they stay
     * null if qrCodeViewStub was null. The self-redeem branches of bindTicketUi set click
     * listeners on the scan buttons without null checks.
     */
    private View scanQrCodeRedeemBtn;
    private View scanActionBtn;
    private View redeemActionContainer;
    private View redeemResultContainer;
    private View selfRedeemLayout;

    @Override
    protected void loadThemeColor() {
        super.loadThemeColor();
        // An ECOUPON_DETAIL extra overrides a restored coupon. When the extra is absent, orElse
        // keeps whatever Icepick restored, which may be null.
        mEcoupon = Optional.ofNullable((MobileEcouponDto) getIntent().getSerializableExtra("ECOUPON_DETAIL"))
                .orElse(mEcoupon);
    }

    /**
     * Reshapes the base ticket layout for coupons: it removes the header, label and description,
     * inflates item_ecoupon into the base stub, then builds the buttons, starts the countdown and
     * inflates the reverse-scan stub.
     */
    @Override
    protected void initViews() {
        super.initViews();
        int defaultPadding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal);

        if (mainLayout != null) {
            mainLayout.removeView(headerLayout);
            mainLayout.removeView(ticketLabelLayout);
            mainLayout.removeView(descriptionLayout);
        }

        if (ticketCodeTv != null) {
            ticketCodeTv.setVisibility(View.VISIBLE);
        }
        if (ticketPromotionTv != null) {
            ticketPromotionTv.setTextColor(getAppResources().getColor(R.color.hint_text_dark));
            ticketPromotionTv.setTypeface(null);
            ticketPromotionTv.setVisibility(View.VISIBLE);
        }
        if (scrollView != null) {
            // Only the bottom padding is set; the top and sides are reset to 0.
            scrollView.setPadding(0, 0, 0, defaultPadding);
        }

        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.item_ecoupon);
            // inflate replaces the stub with item_ecoupon and returns its root, which gets a white
            // background. A ViewStub can be inflated only once.
            View inflatedView = viewStub.inflate();
            FrameLayout frameLayout = findViewById(R.id.frame_layout);
            TextView ecouponDetailTv = findViewById(R.id.ecoupon_detail_tv);
            inflatedView.setBackgroundColor(Color.WHITE);
            if (ecouponDetailTv != null) {
                ecouponDetailTv.setVisibility(View.GONE);
            }
            if (frameLayout != null) {
                frameLayout.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
                frameLayout.setBackgroundColor(getAppResources().getColor(R.color.white));
            }
        }

        // Runs after item_ecoupon is in the hierarchy, so lookups from that layout can find their
        // views. It runs before inflateReverseScanStub, which reads qrCodeViewStub.
        ButterKnife.bind(this);

        if (giftTv != null) {
            giftTv.setTextColor(getAppResources().getColor(R.color.ecoupon));
        }

        // Lets long titles wrap over any number of lines instead of being cut to one ellipsized
        // line.
        if (ecouponTitleTv != null) {
            ecouponTitleTv.setSingleLine(false);
            ecouponTitleTv.setMaxLines(Integer.MAX_VALUE);
            ecouponTitleTv.setEllipsize(null);
        }

        // setupActionButtons creates termsTv, termsLayout, giftButton and cancelTransferButton,
        // which bindTicketUi relies on. The reverse-scan views exist only after
        // inflateReverseScanStub.
        setupActionButtons();
        // Also called from onResume and bindTicketUi. startExpiryCountdown unsubscribes the
        // previous run first, so repeated calls leave a single countdown.
        startExpiryCountdown();
        inflateReverseScanStub();
    }

    /**
     * Inflates the reverse-scan layout and caches its views. The self-redeem section starts
     * hidden; bindTicketUi shows it only for self-redeem coupons.
     */
    private void inflateReverseScanStub() {
        if (qrCodeViewStub != null) {
            qrCodeViewStub.setLayoutResource(R.layout.view_stub_reverse_scan_ecoupon);
            qrCodeViewStub.inflate();

            // Nulling the field makes a second call do nothing, since the stub has already been
            // replaced and cannot be inflated again.
            qrCodeViewStub = null;

            scanQrCodeRedeemBtn = findViewById(R.id.scan_qr_code_redeem_btn);
            scanActionBtn = findViewById(R.id.scan_action_btn);
            redeemActionContainer = findViewById(R.id.redeem_action_container);
            redeemResultContainer = findViewById(R.id.redeem_result_container);
            selfRedeemLayout = findViewById(R.id.self_redeem_layout);

            selfRedeemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies mEcoupon to the screen and does nothing while it is null. It runs again after each
     * load, redemption or refresh. Each status branch sets the QR, code, timer, cancel, gift and
     * self-redeem visibilities explicitly, so a rebind after a status change overwrites the
     * previous layout; a null status changes none of them.
     */
    @Override
    protected void bindTicketUi() {
        if (mEcoupon != null) {
            ImageLoader.load(getContext(), mEcoupon.getEnlargeImageUrl(), ecouponImageIv);
            if (ecouponTitleTv != null) {
                ecouponTitleTv.setText(mEcoupon.getTitle());
            }
            if (ecouponExpiredDateTv != null) {
                // The expiry timestamp is turned into a Joda DateTime in the default time zone and
                // shown as yyyy-MM-dd inside expire_date_format.
                ecouponExpiredDateTv.setText(String.format(
                        getString(R.string.expire_date_format),
                        new DateTime(mEcoupon.getExpiredTimestamp()).toString("yyyy-MM-dd")));
            }
            if (termsTv != null) {
                termsTv.setText(mEcoupon.getTerms());
                // Hides the whole terms block, title row included, when the coupon has no terms.
                // termsLayout is created together with termsTv, so the termsTv check covers both.
                termsLayout.setVisibility(TextUtils.isEmpty(termsTv.getText()) ? View.GONE : View.VISIBLE);
            }

            if (giftTv != null) {
                // The label joins up to two lines with a newline. The first is the sender line,
                // added only when the coupon is transferred and has a sender nickname. The second
                // is added only for status "G": the gift-to line when transactionId is null,
                // otherwise the via-link line. A missing timestamp or recipient nickname becomes
                // an empty argument. With neither condition met, the label stays empty and giftTv
                // is hidden.
                String fromLabel = "";
                if (mEcoupon.isTransferred() && mEcoupon.getTransferFromNickname() != null) {
                    fromLabel = String.format(getString(R.string.gift_transfer_from),
                            mEcoupon.getTransferFromNickname());
                }
                if ("G".equals(mEcoupon.getStatus())) {
                    if (mEcoupon.getTransactionId() == null) {
                        fromLabel = (TextUtils.isEmpty(fromLabel) ? "" : fromLabel + "\n") +
                                String.format(getString(R.string.ecoupon_status_gift_to_format),
                                        mEcoupon.getTransferTimestamp() != null ?
                                                new DateTime(mEcoupon.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "",
                                        TextUtils.isEmpty(mEcoupon.getTransferToNickname()) ?
                                                "" : mEcoupon.getTransferToNickname());
                    } else {
                        fromLabel = (TextUtils.isEmpty(fromLabel) ? "" : fromLabel + "\n") +
                                String.format(getString(R.string.ecoupon_status_gift_via_link_format),
                                        mEcoupon.getTransferTimestamp() != null ?
                                                new DateTime(mEcoupon.getTransferTimestamp()).toString("yyyy-MM-dd HH:mm") : "");
                    }
                }
                if (!TextUtils.isEmpty(fromLabel)) {
                    giftTv.setText(fromLabel);
                    giftTv.setVisibility(View.VISIBLE);
                } else {
                    giftTv.setVisibility(View.GONE);
                }
            }

            // statusMessage becomes the QR overlay text and showStatus decides whether the overlay
            // is shown. The "P" branch, the self-redeem "R" branch and a null status switch it
            // off.
            String statusMessage = "";
            boolean showStatus = true;
            // The detail action shows a summary only: the QR, code, timer text, cancel, gift and
            // self-redeem views are hidden. This branch neither touches the overlay nor restarts
            // the countdown; both happen only in the else branch.
            if ("ACTION_VIEW_DETAIL".equals(getIntentAction())) {
                setTitleText(getString(R.string.ecoupon_detail));

                // Only shows overview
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
                    selfRedeemLayout.setVisibility(View.GONE);
                }

                setGiftButtonState(null, View.GONE);

                if (termsLayout != null) {
                    // termsTv starts at two lines, so the simulated click runs the toggle listener
                    // and expands the terms fully.
                    termsLayout.performClick();
                }
            } else {
                setTitleText(getString(R.string.ecoupon_redeem_by_ticket));

                // Status "P" shows the QR code, code text and timer. The gift button appears only
                // when a transfer is available: labelled gift_external_gift_via_link when a
                // transactionId exists, ecoupon_transfer otherwise.
                if ("P".equals(mEcoupon.getStatus())) {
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

                    if (mEcoupon.isTransferAvailable()) {
                        setGiftButtonState(mEcoupon.getTransactionId() != null ?
                                getString(R.string.gift_external_gift_via_link) :
                                getString(R.string.ecoupon_transfer), View.VISIBLE);
                    } else {
                        setGiftButtonState(null, View.GONE);
                    }

                    // Show self-redeem info
                    if (mEcoupon.isSelfRedeem()) {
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

                        // A self-redeem coupon swaps the QR section for the scan section. Both
                        // scan buttons go through EcouponTicketActivityPermissionsDispatcher,
                        // whose permission result is forwarded in onRequestPermissionsResult.
                        // These buttons are not null-checked, so this path needs
                        // inflateReverseScanStub to have found them.
                        scanQrCodeRedeemBtn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                EcouponTicketActivityPermissionsDispatcher.openQrCodeScannerWithPermissionCheck(EcouponTicketActivity.this);
                            }
                        });

                        scanActionBtn.setOnClickListener(new SafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                EcouponTicketActivityPermissionsDispatcher.openQrCodeScannerWithPermissionCheck(EcouponTicketActivity.this);
                            }
                        });
                    } else {
                        if (selfRedeemLayout != null) {
                            selfRedeemLayout.setVisibility(View.GONE);
                        }
                    }
                    // No overlay for "P", so the QR image stays visible rather than masked.
                    showStatus = false;
                } else if ("G".equals(mEcoupon.getStatus())) {
                    // Status "G" shows the QR under an overlay with ecoupon_status_gift and offers
                    // cancel transfer. The gift button stays only for a transferable coupon that
                    // has a transactionId, labelled as gift via link.
                    statusMessage = getString(R.string.ecoupon_status_gift);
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

                    if (mEcoupon.isTransferAvailable() && mEcoupon.getTransactionId() != null) {
                        setGiftButtonState(getString(R.string.gift_external_gift_via_link), View.VISIBLE);
                    } else {
                        setGiftButtonState(null, View.GONE);
                    }
                } else if ("R".equals(mEcoupon.getStatus())
                        && mEcoupon.isSelfRedeem()) {
                    // Tested before the generic switch. A self-redeem coupon in status "R" shows
                    // the redeem-result section and a button that opens RedeemResultActivity. An
                    // "R" coupon without self-redeem falls through to the switch and gets
                    // ecoupon_status_redeemed in the overlay instead.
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
                        redeemActionContainer.setVisibility(View.GONE);
                    }
                    if (redeemResultContainer != null) {
                        redeemResultContainer.setVisibility(View.VISIBLE);
                    }

                    if (cancelTransferButton != null) {
                        cancelTransferButton.setVisibility(View.GONE);
                    }

                    setGiftButtonState(null, View.GONE);

                    // Not null-checked; the button must come from the inflated reverse-scan
                    // layout.
                    findViewById(R.id.redeem_detail_action_btn).setOnClickListener(new SafeClickListener() {
                        @Override
                        public void onSafeClick(View v) {
                            Intent redeemResultIntent = new Intent(getContext(), RedeemResultActivity.class);
                            redeemResultIntent.putExtra("REDEEM_RESULT",
                                    mEcoupon.getMobileRedeemResultDto());
                            redeemResultIntent.putExtra("SERVICE_TYPE",
                                    ServiceType.ECOUPON.name());
                            startActivity(redeemResultIntent);
                        }
                    });
                    showStatus = false;
                } else if (mEcoupon.getStatus() != null) {
                    // Any other non-null status shows the QR under an overlay carrying its
                    // message. An unlisted status leaves statusMessage empty but still shows the
                    // overlay; for example "X" gives a visible overlay with no text.
                    switch (mEcoupon.getStatus()) {
                        case "R":
                            statusMessage = getString(R.string.ecoupon_status_redeemed);
                            break;
                        case "D":
                            statusMessage = getString(R.string.ecoupon_status_deleted);
                            break;
                        case "IA":
                            statusMessage = getString(R.string.ecoupon_status_inactive);
                            break;
                        case "E":
                            statusMessage = getString(R.string.ecoupon_status_expired);
                            break;
                        case "S":
                            statusMessage = getString(R.string.ecoupon_status_sending);
                            break;
                        case "H":
                            statusMessage = getString(R.string.ecoupon_status_hold);
                            break;
                        default:
                            break;
                    }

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

                    setGiftButtonState(null, View.GONE);
                } else {
                    // A null status shows no overlay and leaves every visibility as it was.
                    showStatus = false;
                }

                // Passes a null click listener, which clears any listener an earlier bind left on
                // the overlay.
                onMessageAction(statusMessage, showStatus ? View.VISIBLE : View.GONE, null);

                // Restarts the countdown when the screen was opened for a transaction, or when no
                // countdown exists yet. startExpiryCountdown itself skips "E" and "G" coupons.
                if (getIntent().getStringExtra("TRANSACTION") != null ||
                        countdownSubscription == null) {
                    startExpiryCountdown();
                }
            }
        }
    }

    private void setGiftButtonState(String text, int visibility) {
        if (giftButton != null) {
            giftButton.setVisibility(visibility);
            // A null text changes only the visibility and keeps the current label, which the hide
            // calls rely on.
            if (text != null) {
                giftButton.setText(text);
            }
        }
    }

    @Override
    public void onMessageAction(@Nullable String messageText, int visibility, @Nullable SafeClickListener clickListener) {
        super.onMessageAction(messageText, visibility, clickListener);

        // The overlay text and visibility mirror what the base class received.
        if (ticketQrCodeOverlayTv != null) {
            ticketQrCodeOverlayTv.setText(messageText);
        }
        if (ticketQrCodeOverlayLayout != null) {
            ticketQrCodeOverlayLayout.setVisibility(visibility);
            ticketQrCodeOverlayLayout.setOnClickListener(clickListener);
            // Hide the original image when shows overlay
            if (ticketQrCode != null) {
                // While the overlay is visible, the QR image becomes INVISIBLE rather than GONE,
                // so it keeps its space and the layout does not shift.
                ticketQrCode.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    protected void setupActionButtons() {
        if (ticketActionButtonLayout != null) {
            // Clearing first means a repeated call rebuilds the row instead of adding duplicates.
            // Only this call is null-guarded; the rest of the method dereferences
            // ticketActionButtonLayout, so it must exist.
            ticketActionButtonLayout.removeAllViews();
        }

        // The rows are added in this order: terms, shop list, gift, cancel transfer.
        int padding = getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large);

        // Setup view for terms:
        termsLayout = new LinearLayout(ticketActionButtonLayout.getContext());
        termsLayout.setOrientation(LinearLayout.VERTICAL);
        ticketTncBtn = new IconicsButton(ticketActionButtonLayout.getContext());
        ticketTncBtn.setBackground(null);
        ticketTncBtn.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        ticketTncBtn.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        ticketTncBtn.setText(getString(R.string.ticket_tnc));
        ticketTncBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        ticketTncBtn.setGravity(Gravity.CENTER_VERTICAL);
        ticketTncBtn.setClickable(false); // Disable button click so it doesn't interfere parent view
        IconicsDrawable tncDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_document);
        tncDrawable.sizeRes(R.dimen.icon_size_normal);
        tncDrawable.color(ticketTncBtn.getCurrentTextColor());
        IconicsDrawable chevronDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down);
        chevronDrawable.sizeRes(R.dimen.icon_size_small);
        chevronDrawable.color(ticketTncBtn.getCurrentTextColor());
        ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(tncDrawable, null, chevronDrawable, null);
        ticketTncBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        termsLayout.addView(ticketTncBtn);
        termsTv = new TextView(termsLayout.getContext());
        termsTv.setPadding(padding, 0, padding, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_normal));
        termsTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        termsTv.setMaxLines(2);
        termsTv.setEllipsize(TextUtils.TruncateAt.END);
        termsLayout.addView(termsTv);
        // The line limit doubles as the toggle state. At 2, a click expands to unlimited lines in
        // the primary colour with an up chevron. Any other value collapses back to two ellipsized
        // lines with a down chevron. The left icon is reused, so only the chevron is replaced.
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable leftDrawable = ticketTncBtn.getCompoundDrawables()[0];
                IconicsDrawable rightDrawable;
                if (termsTv.getMaxLines() == 2) {
                    termsTv.setTextColor(getAppResources().getColor(R.color.primary_text_dark));
                    termsTv.setMaxLines(Integer.MAX_VALUE);
                    termsTv.setEllipsize(null);
                    rightDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_up);
                    rightDrawable.sizeRes(R.dimen.icon_size_small);
                    rightDrawable.color(ticketTncBtn.getCurrentTextColor());

                } else {
                    termsTv.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
                    termsTv.setMaxLines(2);
                    termsTv.setEllipsize(TextUtils.TruncateAt.END);
                    rightDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_down);
                    rightDrawable.sizeRes(R.dimen.icon_size_small);
                    rightDrawable.color(ticketTncBtn.getCurrentTextColor());
                }

                ticketTncBtn.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
            }
        });
        ticketActionButtonLayout.addView(termsLayout);


        // Setup button for list of redemption shops
        IconicsButton shopListBtn = new IconicsButton(ticketActionButtonLayout.getContext());
        // Clicks before mEcoupon is set do nothing; once it is set, the coupon is passed to
        // RedemptionShopListActivity as ECOUPON_DETAIL.
        shopListBtn.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        shopListBtn.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        shopListBtn.setText(getString(R.string.ecoupon_redemption_shop_list));
        shopListBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        shopListBtn.setGravity(Gravity.CENTER_VERTICAL);
        IconicsDrawable shopListDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_home);
        shopListDrawable.sizeRes(R.dimen.icon_size_normal);
        shopListDrawable.color(shopListBtn.getCurrentTextColor());
        IconicsDrawable nextDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        nextDrawable.sizeRes(R.dimen.icon_size_small);
        nextDrawable.color(shopListBtn.getCurrentTextColor());
        shopListBtn.setCompoundDrawablesWithIntrinsicBounds(
                shopListDrawable, null, nextDrawable, null);
        shopListBtn.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        shopListBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mEcoupon != null) {
                    Intent intent = new Intent(EcouponTicketActivity.this, RedemptionShopListActivity.class);
                    intent.putExtra("ECOUPON_DETAIL", mEcoupon);
                    startActivity(intent);
                }
            }
        });
        ticketActionButtonLayout.addView(shopListBtn);


        // Setup button for gift
        giftButton = new IconicsButton(ticketActionButtonLayout.getContext());
        // Hidden until bindTicketUi decides through setGiftButtonState that a transfer is
        // available.
        giftButton.setVisibility(View.GONE);
        // Its text is set later by setGiftButtonState; only the icons and styling are fixed here.
        giftButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        giftButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        giftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        giftButton.setGravity(Gravity.CENTER_VERTICAL);
        IconicsDrawable giftDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_gift);
        giftDrawable.sizeRes(R.dimen.icon_size_normal);
        giftDrawable.color(giftButton.getCurrentTextColor());
        IconicsDrawable giftChevronDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        giftChevronDrawable.sizeRes(R.dimen.icon_size_small);
        giftChevronDrawable.color(giftButton.getCurrentTextColor());
        giftButton.setCompoundDrawablesWithIntrinsicBounds(giftDrawable, null, giftChevronDrawable, null);
        giftButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        giftButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mEcoupon != null) {
                    // Status "G" opens EcouponGiftViaLinkActivity under request code 33. Any other
                    // status opens FriendListActivity under request code 13. onActivityResult
                    // branches on both codes.
                    if ("G".equals(mEcoupon.getStatus())) {
                        Intent giftViaLinkIntent = new Intent(EcouponTicketActivity.this,
                                EcouponGiftViaLinkActivity.class);
                        giftViaLinkIntent.putExtra("ECOUPON_DETAIL",
                                SerializableWrapper.wrap(mEcoupon));
                        giftViaLinkIntent.putExtra("THEME_COLOR",
                                getAppResources().getColor(R.color.ecoupon));
                        startActivityForResult(giftViaLinkIntent, 33);
                    } else {
                        ShareInfoWrapper shareInfoWrapper = new ShareInfoWrapper();
                        // maxShare of 1 limits the friend picker to a single recipient.
                        shareInfoWrapper.maxShare = 1;
                        shareInfoWrapper.serviceType = ServiceType.ECOUPON;
                        shareInfoWrapper.refId = mEcoupon.getInfoId();
                        shareInfoWrapper.title = mEcoupon.getTitle();

                        Intent intent = new Intent(EcouponTicketActivity.this, FriendListActivity.class);
                        intent.putExtra("SHARE_INFO_WRAPPER",
                                SerializableWrapper.wrap(shareInfoWrapper));
                        intent.putExtra("THEME_COLOR",
                                ContextCompat.getColor(getContext(), R.color.ecoupon));
                        intent.putExtra("TITLE", getString(R.string.ecoupon_transfer));
                        startActivityForResult(intent, 13);
                    }
                }
            }
        });
        ticketActionButtonLayout.addView(giftButton);

        // Cancel transfer
        cancelTransferButton = new IconicsButton(ticketActionButtonLayout.getContext());
        cancelTransferButton.setText(R.string.gift_transfer_cancel);
        cancelTransferButton.setVisibility(View.GONE);
        cancelTransferButton.setPadding(getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large),
                0, getAppResources().getDimensionPixelSize(R.dimen.item_spaces_extra_large), 0);
        cancelTransferButton.setTextColor(getAppResources().getColor(R.color.secondary_text_dark));
        cancelTransferButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getAppResources().getDimensionPixelSize(R.dimen.text_size_normal));
        cancelTransferButton.setGravity(Gravity.CENTER_VERTICAL);
        IconicsDrawable cancelTransferDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_gift);
        cancelTransferDrawable.sizeRes(R.dimen.icon_size_normal);
        // Copies giftButton's text colour, so giftButton must be built before this button. Both
        // use secondary_text_dark, so the colours match.
        cancelTransferDrawable.color(giftButton.getCurrentTextColor());
        IconicsDrawable cancelTransferShareDrawable = new IconicsDrawable(getContext(), SvgFont.Icon.svg_chevron_right);
        cancelTransferShareDrawable.sizeRes(R.dimen.icon_size_small);
        cancelTransferShareDrawable.color(giftButton.getCurrentTextColor());
        cancelTransferButton.setCompoundDrawablesWithIntrinsicBounds(
                cancelTransferDrawable, null, cancelTransferShareDrawable, null);
        cancelTransferButton.setCompoundDrawablePadding(getAppResources().getDimensionPixelOffset(R.dimen.item_spaces_normal));
        // Clicks do nothing while mEcoupon is null.
        cancelTransferButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (mEcoupon != null) {
                    showCancelTransferDialog();
                }
            }
        });
        ticketActionButtonLayout.addView(cancelTransferButton);
    }

    /**
     * Asks for confirmation, then cancels the transfer for this coupon's infoId and device. Both
     * success and failure set RESULT_OK for the calling screen, and only success refetches the
     * coupon through refreshTicketAfterChange.
     */
    protected void showCancelTransferDialog() {
        confirmDialog.showConfirmDialog(this,
                getString(R.string.gift_transfer_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The coupon is checked again at confirm time because the dialog may be
                        // answered after a reload.
                        if (mEcoupon != null) {
                            ticketService2.cancelEcouponTransfer(mEcoupon.getInfoId(), appSettings.getDeviceId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(EcouponTicketActivity.this) {

                                        @Override
                                        public boolean onFailure(GenericReplyData<String> replyData, int errorCode) {
                                            setResult(RESULT_OK);
                                            return super.onFailure(replyData, errorCode);
                                        }

                                        @Override
                                        public void onSuccess(GenericReplyData<String> replyData) {
                                            setResult(RESULT_OK);
                                            refreshTicketAfterChange(mEcoupon.getInfoId());
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Called by the permissions dispatcher after its check. It sends the code shown in
     * ticketCodeTv, which startStatusPolling keeps current, along with the coupon. The result
     * returns under request code 46, which this class's onActivityResult does not branch on; only
     * the super call sees it.
     */
    public void openQrCodeScanner() {
        if (mEcoupon != null) {
            Intent commentIntent = new Intent(getContext(), CouponQrCodeScannerActivity.class);
            // ticketCodeTv is read without a null check.
            commentIntent.putExtra("REDEEM_CODE", ticketCodeTv.getText().toString());
            commentIntent.putExtra("SERVICE_TYPE", ServiceType.ECOUPON.name());
            commentIntent.putExtra("ECOUPON_DETAIL", mEcoupon);
            startActivityForResultWithTransition(commentIntent, 46, R.anim.fade_up_in, R.anim.hold);
        }
    }

    /**
     * Counts 15 down to 0 in ticketPromotionTv and polls the code at each 0. startWith(15) maps to
     * 15 - 15 % 16 = 0, so the first poll fires at once. interval then emits 0, 1, 2 and so on,
     * which map to 15, 14, 13; tick 15 maps to 0 and polls, and tick 16 maps back to 15. That
     * gives a poll every 16 seconds. Coupons in status "E" or "G" get no countdown, but any
     * earlier run is still cancelled.
     */
    protected void startExpiryCountdown() {
        unsubscribe(countdownSubscription);

        if (mEcoupon != null && !"E".equals(mEcoupon.getStatus())
                && !"G".equals(mEcoupon.getStatus())) {
            // Midnight plus val seconds, formatted as mm:ss, turns the number into a clock label;
            // for example 9 becomes 00:09.
            final DateTime dateTime = new DateTime().withTime(0, 0, 0, 0);
            countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .startWith(Long.valueOf(15L))
                    .map(u -> 15L - u % 16L)
                    .doOnNext((Action1<Long>) val -> {
                        if (ticketPromotionTv != null) {
                            // post queues the text change on the view's UI thread.
                            ticketPromotionTv.post(() -> {
                                ticketPromotionTv.setText(dateTime.withTime(0, 0, val.intValue(), 0).toString("mm:ss"));
                            });
                        }
                    })
                    .filter(val -> val == 0)
                    .subscribe(new ApiSubscriber<Long>() {
                        // Only the zero ticks pass the filter, so this runs once per cycle.
                        @Override
                        public void onSuccess(Long val) {
                            // Request status only when time remaining is 0
                            startStatusPolling();
                        }
                    });
        }
    }

    protected void startStatusPolling() {
        // Sends one code request per call; the repeats come from the countdown. Any pending
        // request is cancelled first. It is skipped for "E" coupons but, unlike the countdown,
        // still runs for "G".
        unsubscribe(statusRequestSubscription);
        if (mEcoupon != null && !"E".equals(mEcoupon.getStatus())) {
            String transactionId = mEcoupon.getInfoId();
            String deviceId = appSettings.getDeviceId();
            statusRequestSubscription = ticketService2.getEcouponTicketCode(transactionId, mIsFirstRequest, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false, false) {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs on every finish, so after the first request every later one
                            // sends false.
                            mIsFirstRequest = false;
                        }

                        @Override
                        public void onSuccess(GenericReplyData<String> genericReplyData) {
                            if (genericReplyData != null && genericReplyData.getPayload() != null) {
                                // The QR encodes the payload behind the literal FG2: prefix, while
                                // ticketCodeTv shows the bare payload; for example payload abc
                                // gives QR content FG2:abc.
                                onTicketRefresh(String.format("FG2:%s", genericReplyData.getPayload()));
                                ticketCodeTv.setText(genericReplyData.getPayload());
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs the base handling first, then refreshes the coupon for the codes below. Each
        // refresh also sets RESULT_OK for this screen's caller. mEcoupon is assumed non-null here.
        super.onActivityResult(requestCode, resultCode, data);

        // Request 13 refreshes on RESULT_OK or -4, 29 only on RESULT_OK, and 33 only on -4. Any
        // other pairing does nothing here.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                if (data.getBooleanExtra("IS_GIFT_VIA_LINK", true)) {
                    // Transfer by link
                    setResult(RESULT_OK);
                    refreshTicketAfterChange(mEcoupon.getInfoId());
                } else {
                    // Transfer to user
                    setResult(RESULT_OK);
                    refreshTicketAfterChange(mEcoupon.getInfoId());
                }
            } else if (resultCode == -4) {
                setResult(RESULT_OK);
                refreshTicketAfterChange(mEcoupon.getInfoId());
            }
        } else if (requestCode == 29) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                refreshTicketAfterChange(mEcoupon.getInfoId());
            }
        } else if (requestCode == 33) {
            if (resultCode == -4) {
                setResult(RESULT_OK);
                refreshTicketAfterChange(mEcoupon.getInfoId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied after super.onCreate, with the same ecoupon colour that is passed to the gift
        // screens.
        applyThemeColor(getAppResources().getColor(R.color.ecoupon));
    }

    @Override
    protected void injectDependencies() {
        // Fills ticketService2 from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are dropped so their callbacks stop running against a destroyed
        // activity.
        unsubscribe(statusRequestSubscription);
        unsubscribe(countdownSubscription);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the countdown stops here; a status request already in flight can still complete.
        // onResume restarts the countdown, which polls at once.
        unsubscribe(countdownSubscription);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher receives the grant results and decides whether openQrCodeScanner runs.
        EcouponTicketActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the countdown, which fires an immediate status poll for an eligible coupon.
        startExpiryCountdown();
    }

    @Override
    protected void loadOrRestore() {
        String transactionId = getIntent().getStringExtra("TRANSACTION");
        String promotionCode = getIntent().getStringExtra("PROMOTION_CODE");
        // PROMOTION_CODE takes priority over TRANSACTION; if both extras are present, only
        // redeemByPromotionCode runs. With neither extra, the base class loads or restores the
        // ticket.
        if (promotionCode != null) {
            redeemByPromotionCode(promotionCode);
        } else if (transactionId != null) {
            redeemByTransactionId(transactionId);
        } else {
            super.loadOrRestore();
        }
    }

    @Override
    public void onTicketRefresh(String qrCodeContent) {
        super.onTicketRefresh(qrCodeContent);
        // Draws the given content as a QR image into ticketQrCode after the base handling.
        QrCodeGenerator.generate(qrCodeContent, ticketQrCode);
    }

    protected void redeemByPromotionCode(String promotionCode) {
        String deviceId = appSettings.getDeviceId();
        // Redeems a promotion code for this device, then adopts the returned coupon, polls for its
        // code, binds the screen and logs the redemption.
        ticketService2.redeemEcouponPromotion(promotionCode, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponDto>>(this, false) {
                    @Override
                    public void onSuccess(GenericReplyData<MobileEcouponDto> genericReplyData) {
                        // The payload is used without a null check, so a successful reply must
                        // carry a coupon.
                        MobileEcouponDto ecouponDto = genericReplyData.getPayload();
                        mEcoupon = ecouponDto;

                        startStatusPolling();
                        bindTicketUi();

                        // Optional guards against a null intent; when the FROM extra is absent,
                        // null goes to analytics.
                        String from = Optional.ofNullable(EcouponTicketActivity.this.getIntent())
                                .map(intent -> intent.getStringExtra("FROM"))
                                .orElse(null);
                        analytics.logPromotionCodeRedeem(
                                getContext(),
                                mEcoupon.getCode(),
                                mEcoupon.getTitle(),
                                promotionCode,
                                from);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<MobileEcouponDto> replyData, int errorCode) {
                        // Error code 2 still carries a coupon in its payload. The message is shown
                        // in a dialog whose callback finishes the activity, while the coupon is
                        // polled, bound and logged as on success. Returning true reports the
                        // failure as handled; every other code returns false.
                        if (errorCode == 2) {
                            confirmDialog.show(EcouponTicketActivity.this,
                                    replyData.getMessage(),
                                    dialog -> EcouponTicketActivity.this.finish());
                            mEcoupon = replyData.getPayload();

                            startStatusPolling();
                            bindTicketUi();

                            String from = Optional.ofNullable(EcouponTicketActivity.this.getIntent())
                                    .map(intent -> intent.getStringExtra("FROM"))
                                    .orElse(null);
                            analytics.logPromotionCodeRedeem(
                                    getContext(),
                                    mEcoupon.getCode(),
                                    mEcoupon.getTitle(),
                                    promotionCode,
                                    from);
                            return true;
                        }
                        return false;
                    }
                });
    }

    protected void redeemByTransactionId(String transactionId) {
        String deviceId = appSettings.getDeviceId();
        // Sends the transaction with status "A" and true for this device. On success it loads the
        // ticket named by the TICKET_ID extra.
        ticketService2.updateTransactionStatus(transactionId, "A", true, deviceId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onRequestError(String message, Throwable exception) {
                        // A network error and a failure reply both show a dialog whose callback
                        // finishes the activity, then defer to the base handler.
                        confirmDialog.show(EcouponTicketActivity.this,
                                getString(R.string.msg_network_error),
                                dialog -> EcouponTicketActivity.this.finish());
                        super.onRequestError(message, exception);
                    }

                    @Override
                    public boolean onFailure(GenericReplyData<String> replyData, int errorCode) {
                        confirmDialog.show(EcouponTicketActivity.this,
                                replyData.getMessage(),
                                dialog -> EcouponTicketActivity.this.finish());
                        return super.onFailure(replyData, errorCode);
                    }

                    @Override
                    public void onSuccess(GenericReplyData<String> genericReplyData) {
                        String ticketId = EcouponTicketActivity.this.getIntent().getStringExtra("TICKET_ID");
                        loadTicket(ticketId);
                    }
                });
    }

    protected void refreshTicketAfterChange(String ticketId) {
        // Refetches the coupon through fetchTicket and passes the payload to onTicketLoaded.
        fetchTicket(ticketId, new ApiSubscriber<GenericReplyData>(this, 300L, (dialog, data) -> EcouponTicketActivity.this.finish()) {
            @Override
            public boolean onFailure(GenericReplyData replyData, int errorCode) {
                // A failed refetch is handled here. The coupon is marked "IA" and rebound, which
                // shows the ecoupon_status_inactive overlay and hides the code, gift, cancel and
                // self-redeem controls. Returning true reports the failure as handled. This step
                // assumes mEcoupon is non-null.
                mEcoupon.setStatus("IA");
                bindTicketUi();
                return true;
            }

            @Override
            public void onSuccess(GenericReplyData replyData) {
                EcouponTicketActivity.this.onTicketLoaded(replyData.getPayload());
            }
        });
    }

    @Override
    protected Observable createTicketRequest(String ticketId) {
        // Looks the coupon up by ticketId and device only; the three leading arguments are passed
        // as null.
        return ticketService2.getEcoupon(null, null, null, ticketId, appSettings.getDeviceId());
    }

    @Override
    protected void onTicketUpdate(TicketUpdateEvent event) {
        // Ignores events for other coupons and events that arrive before a coupon is loaded. The
        // comparison assumes the loaded coupon's infoId is non-null.
        if (mEcoupon == null || !mEcoupon.getInfoId().equals(event.getTicketId())) {
            return;
        }
        refreshTicketAfterChange(mEcoupon.getInfoId());
    }
}
