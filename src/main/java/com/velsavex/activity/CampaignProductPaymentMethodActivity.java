/*
 * Drives the payment step for a campaign product order on top of the PaymentMethodActivity hooks.
 * The product wrapper and any existing order come from intent extras, falling back to values
 * already held, such as state restored by Icepick. While the screen is resumed, a one-second
 * ticker shows the time left until the campaign ends and closes the screen once it runs out.
 * Paying creates a new order when mProductOrder is null and otherwise pays the existing one. Cash
 * then goes straight to sendPaymentResult, while other codes go to startPayment. sendPaymentResult
 * either only returns a result or refetches the order and opens ProductOrderActivity.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.CampaignProductInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import icepick.State;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.Optional;

public class CampaignProductPaymentMethodActivity extends PaymentMethodActivity {

    /**
     * Created in onResume and cancelled in onPause, so the ticker runs only while the screen is in
     * the foreground.
     */
    private Subscription countdownSubscription;

    LinearLayout headerRestInfoLayout;
    TextView purchaseTimeCountdownTv;

    @State
    CampaignProductInfoWrapper mCampaignProductInfoWrapper;
    @State
    MobileRackProductOrderDto mProductOrder;

    /**
     * The ticker emits at once and then every second on the main thread; ticks that arrive while
     * the main thread lags are dropped. Each tick dereferences mCampaignProductInfoWrapper, so the
     * wrapper must be set before onResume.
     */
    private void startCountdown() {

        countdownSubscription =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .defaultIfEmpty(0L)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // dayTime keeps days as the largest unit, so 40 days stay 40 days
                                // rather than becoming months. For example, with the end 1 day, 2
                                // h, 3 min and 4 s away, the formatter below prints "1 day
                                // 02:03:04".
                                Period period = new Period(new DateTime(), mCampaignProductInfoWrapper.endDateTime, PeriodType.dayTime());
                                purchaseTimeCountdownTv.setText(
                                        String.format(
                                                getString(R.string.campaign_product_purchase_time_remaining_format),
                                                period.toString(periodFormatter)));
                                // Zero or a negative remaining time both count as expired.
                                if (period.toStandardDuration().getMillis() <= 0) {
                                    // The ticker is stopped before the dialog is shown, so later
                                    // ticks cannot open a second dialog.
                                    unsubscribe(countdownSubscription);
                                    confirmDialog.show(getContext(), null, getString(R.string.msg_session_expired), false,
                                            ((dialog, which) -> {
                                                // result code for an expired session
                                                setResult(-4);
                                                finish();
                                            }), null, false);
                                }
                            }
                        });
    }

    private void cancelCountdown() {
        unsubscribe(countdownSubscription);
    }

    /**
     * Days appear only when non-zero, with a singular or plural suffix. From hours on, zero fields
     * are printed as two digits: 5 minutes left prints "00:05:00", and 2 days and 3 hours print "2
     * days 03:00:00".
     */
    private PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
            .appendDays()
            .appendSuffix(" day", " days")
            .appendSeparator(" ")
            .printZeroAlways()
            .minimumPrintedDigits(2)
            .appendHours()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .appendMinutes()
            .appendSeparator(":")
            .minimumPrintedDigits(2)
            .appendSeconds()
            .toFormatter();

    @Override
    protected String getCloseAction() {
        return "product_close_all";
    }

    /**
     * No restaurant applies to campaign products. initViews passes this null to
     * initRestaurantInfo.
     */
    @Override
    protected MobileRestaurantDto getRestaurant() {
        return null;
    }

    @Override
    protected List<PaymentTypeDto> getPaymentTypes() {
        // Returns null until readIntentExtras has set the wrapper.
        return mCampaignProductInfoWrapper != null ? mCampaignProductInfoWrapper.campaignProduct.getPaymentTypeList() : null;
    }

    /**
     * Returns the charge REST URL id of the current order, or null before any order exists.
     */
    @Override
    protected String getTransactionId() {
        if (mProductOrder != null) {
            return mProductOrder.getChargeRestUrlId();
        }
        return null;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.RACK_PRODUCT;
    }

    @Override
    protected int getThemeColor() {
        return ContextCompat.getColor(getContext(), R.color.product);
    }

    /**
     * The token is the order's charge transaction id, the same value passed first to startPayment.
     */
    @Override
    protected String getTransactionToken() {
        return mProductOrder != null ? mProductOrder.getChargeTransactionId() : null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelCountdown();
    }

    /**
     * Restarting on resume recomputes the remaining time from the current clock, so the time spent
     * paused is not lost from the display.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCountdown();
    }

    /**
     * getSerializableExtra yields null when an extra is absent, and Optional.map then becomes
     * empty. In that case each field keeps whatever value it already held.
     */
    @Override
    protected void readIntentExtras() {
        mCampaignProductInfoWrapper = Optional.ofNullable(getIntent())
                .map(i -> (CampaignProductInfoWrapper) i.getSerializableExtra("CAMPAIGN_PRODUCT_INFO_WRAPPER"))
                .orElse(mCampaignProductInfoWrapper);

        mProductOrder = Optional.ofNullable(getIntent())
                .map(i -> (MobileRackProductOrderDto) i.getSerializableExtra("PRODUCT_ORDER"))
                .orElse(mProductOrder);
    }

    /**
     * setContentView must come before ButterKnife.bind, and the bind must happen before nextBtn
     * and titleTv are touched. The button text needs a non-null wrapper for chargePrice.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_campaign_product_payment_method);
        ButterKnife.bind(this);
        initToolbar();
        initPaymentTypeList();
        initRestaurantInfo(getRestaurant());

        nextBtn.setRoundButton(false);
        nextBtn.setRadius(getAppResources().getDimension(R.dimen.corner_radius));
        titleTv.setVisibility(View.GONE);

        nextBtn.setBackground(PriceFormatter.createRoundedBackground(getAppResources().getColor(R.color.product),
                (float) nextBtn.getMinimumHeight() / 2,
                ListUtils.dpToPx(2f),
                ContextCompat.getColor(getContext(), R.color.black)));


        nextBtn.setText(String.format("%s {svg_check}", PriceFormatter.format(mCampaignProductInfoWrapper.chargePrice)));
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * The order's presence decides the request: a null mProductOrder means no order has been
     * created yet on this screen.
     */
    @Override
    protected Subscription createPaymentSubscription(PaymentTypeDto paymentType) {

        if (mProductOrder == null) {
            return createPaymentForNewOrder(paymentType);
        } else {
            return createPaymentForExistingOrder(paymentType);
        }
    }

    /**
     * Returns null and sends nothing when paymentType or any of the required values is null.
     * Otherwise it replaces paymentSub and returns the new subscription.
     */
    private Subscription createPaymentForNewOrder(PaymentTypeDto paymentType) {
        if (paymentType != null) {
            String productIds = gson.toJson(mCampaignProductInfoWrapper.productPreviewProductList);
            BigDecimal totalPrice = mCampaignProductInfoWrapper.totalPrice;
            BigDecimal chargePrice = mCampaignProductInfoWrapper.chargePrice;
            String paymentCode = paymentType.getPaymentCode();
            String cardType = paymentType.getCardType();
            String token = mCampaignProductInfoWrapper.token;
            String deviceId = appSettings.getDeviceId();
            String email = mCampaignProductInfoWrapper.email;
            String address = mCampaignProductInfoWrapper.address;
            String name = mCampaignProductInfoWrapper.name;
            String phone = mCampaignProductInfoWrapper.phone;
            String deliveryType = mCampaignProductInfoWrapper.deliveryType;
            // An outlet code is sent only for locker delivery. Every other delivery type sends
            // null.
            String restOutletCode = DeliveryType.LOCKER.toString().equals(mCampaignProductInfoWrapper.deliveryType) ? mCampaignProductInfoWrapper.deliveryLocationCode : null;

            if (productIds != null &&
                    totalPrice != null &&
                    chargePrice != null &&
                    paymentCode != null) {
                // Cancels any earlier create request so only one is in flight.
                unsubscribe(paymentSub);
                paymentSub = api.createRackProductOrder(
                        token,
                        deviceId,
                        paymentCode,
                        cardType,
                        totalPrice,
                        chargePrice,
                        productIds,
                        deliveryType,
                        email,
                        name,
                        phone,
                        address,
                        restOutletCode,
                        null, null, null, null, null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext()) {

                            // This flag is set in onSuccess for WeChat Pay and Stripe. For those
                            // codes, onFinish then skips the base class behaviour.
                            boolean hasPendingPayment = false;

                            @Override
                            public void onFinish() {
                                if (!hasPendingPayment) {
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onSuccess(GenericReplyData<MobileRackProductOrderDto> reply) {
                                if ("WECHAT_PAY".equals(paymentCode) ||
                                        PaymentCode.STRIPE.toString().equals(paymentCode)) {
                                    hasPendingPayment = true;
                                }
                                // The payload replaces the order even when null. A null payload
                                // stops here, and the next attempt creates a new order.
                                mProductOrder = reply.getPayload();
                                if (mProductOrder == null) {
                                    return;
                                }
                                // Cash needs no gateway and is treated as paid at once. Other
                                // codes hand the order's charge ids to startPayment.
                                if ("CASH".equals(paymentCode)) {
                                    sendPaymentResult(Activity.RESULT_OK);
                                } else {
                                    startPayment(paymentType, mProductOrder.getChargeTransactionId(), mProductOrder.getChargeRestUrlId());
                                }

                                // Runs after either branch: badges are refreshed and a ticket
                                // update for the order id is posted.
                                MainApplication.getInstance().fetchMyBadges();

                                ticketUpdateEventBus.post(new TicketUpdateEvent(mProductOrder.getId(), ServiceType.RACK_PRODUCT));
                            }
                        });
                return paymentSub;
            }
        }
        return null;
    }

    /**
     * Pays an already created order by its id. Like the new-order path, it returns null without a
     * request when paymentType, the order id or the payment code is null.
     */
    private Subscription createPaymentForExistingOrder(PaymentTypeDto paymentType) {
        if (paymentType != null) {
            String productOrderId = mProductOrder.getId();
            String paymentCode = paymentType.getPaymentCode();
            String cardType = paymentType.getCardType();
            String deviceId = appSettings.getDeviceId();

            if (productOrderId != null &&
                    paymentCode != null) {
                gatewaySub = api.payRackProductOrder(
                        productOrderId,
                        paymentCode,
                        cardType,
                        deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext()) {

                            boolean hasPendingPayment = false;

                            @Override
                            public void onFinish() {
                                if (!hasPendingPayment) {
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onSuccess(GenericReplyData<MobileRackProductOrderDto> reply) {
                                if ("WECHAT_PAY".equals(paymentCode) ||
                                        PaymentCode.STRIPE.toString().equals(paymentCode)) {
                                    hasPendingPayment = true;
                                }
                                // A null payload here also clears mProductOrder, so the next
                                // attempt goes down the new-order path.
                                mProductOrder = reply.getPayload();
                                if (mProductOrder != null) {
                                    if ("CASH".equals(paymentCode)) {
                                        sendPaymentResult(Activity.RESULT_OK);
                                    } else {
                                        startPayment(paymentType, mProductOrder.getChargeTransactionId(), mProductOrder.getChargeRestUrlId());
                                    }
                                    MainApplication.getInstance().fetchMyBadges();

                                    ticketUpdateEventBus.post(new TicketUpdateEvent(mProductOrder.getId(), ServiceType.RACK_PRODUCT));

                                }
                            }
                        });


                return gatewaySub;
            }
        }
        return null;
    }

    /**
     * Outside launch mode 10, the method refetches the order and opens ProductOrderActivity. This
     * requires mProductOrder to be set.
     */
    @Override
    protected Subscription sendPaymentResult(int resultCode) {
        // in launch mode 10 the screen only returns the result
        if (10 != getRequestCode()) {
            String deviceId = appSettings.getDeviceId();

            // Drops an earlier fetch so only the latest result opens the order screen.
            unsubscribe(pendingSub);
            pendingSub =
                    api.getRackProductOrder(
                            mProductOrder.getId(),
                            deviceId
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext()) {
                                @Override
                                public void onError(String errorMsg, Throwable t) {
                                    // Runs when the order can't be fetched. It sets the
                                    // result, finishes, and opens the order screen with only the
                                    // order id.
                                    super.onError(errorMsg, t);
                                    Intent intent = new Intent(CampaignProductPaymentMethodActivity.this, ProductOrderActivity.class);
                                    intent.putExtra("PRODUCT_ORDER_ID", mProductOrder.getId());
                                    // The result is set before finish so the caller receives it.
                                    // The order screen is started after this one finishes.
                                    setResult(resultCode);
                                    finish();
                                    startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                                }

                                @Override
                                public void onSuccess(GenericReplyData<MobileRackProductOrderDto> reply) {
                                    // A null reply or a null payload leaves the Optional empty. In
                                    // that case no result is set and this screen stays open.
                                    Optional<MobileRackProductOrderDto> payload = Optional.ofNullable(reply)
                                            .map(r -> r.getPayload());
                                    if (payload.isPresent()) {
                                        Intent intent = new Intent(CampaignProductPaymentMethodActivity.this, ProductOrderActivity.class);
                                        // The cast picks the Serializable overload of putExtra.
                                        intent.putExtra("PRODUCT_ORDER", (Serializable) payload.get());
                                        setResult(resultCode);
                                        finish();
                                        startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                                    }
                                }
                            });
            return pendingSub;
        } else {
            setResult(resultCode);
            finish();
        }
        return null;
    }

}
