/*
 * Lets the user choose how to pay for a takeaway order. The order is either created from a preview
 * first or is an existing one being paid. readIntentExtras fills mTakeawayInfoWrapper and
 * mTakeaway from the intent or from restored state, and onCreate uses them to set the title and
 * compute isRepay. createPaymentSubscription picks creation or payment. Each success handler
 * stores the returned takeaway in both mTakeaway and the wrapper. A cash payment then goes to
 * sendPaymentResult, and any other code goes to startPayment. sendPaymentResult either simply
 * returns a result in repay mode or calls finishTakeaway and opens the ticket screen.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.SerializableWrapper;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import icepick.State;

import java.util.List;
import java.util.Optional;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class TakeawayPaymentMethodActivity extends PaymentMethodActivity {

    /**
     * The server-side takeaway. While it is null, createPaymentSubscription creates a new takeaway
     * instead of paying this one.
     */
    @State
    MobileTakeawayDto       mTakeaway;

    /**
     * Holds the order details collected earlier, such as the preview, restaurant, contact data and
     * delivery address. Once readIntentExtras has run it is never null.
     */
    @State
    TakeawayInfoWrapper     mTakeawayInfoWrapper;

    /**
     * When this is true, sendPaymentResult only sets the result and closes the screen, with no
     * finishTakeaway call.
     */
    @State
    boolean                 isRepay;

    @Override
    protected List<PaymentTypeDto> getPaymentTypes() {
        // Returns null when the wrapper has no preview, for example when the wrapper was built
        // from the restaurant extra alone.
        MobileTakeawayPreviewDto takeawayPreview = mTakeawayInfoWrapper.takeawayPreview;
        return takeawayPreview != null ? takeawayPreview.getPaymentTypeList() : null;
    }

    // restaurant URL id from the wrapper, else from the intent's restaurant
    @Override
    protected String getTransactionId() {
        // The chain is empty if the wrapper, its restaurant or the id is null. In each of those
        // cases the RESTAURANT extra is tried, and the result is null if that also gives nothing.
        Optional<String> restUrlId = Optional.ofNullable(mTakeawayInfoWrapper)
                .map(takeawayInfo -> takeawayInfo.restaurant)
                .map(MobileRestaurantDto::getRestUrlId);
        return restUrlId.isPresent() ? restUrlId.get() : Optional.ofNullable(getIntent())
                .map(intent -> (MobileRestaurantDto) intent.getSerializableExtra("RESTAURANT"))
                .map(MobileRestaurantDto::getRestUrlId).orElse(null);
    }

    @Override
    protected MobileRestaurantDto getRestaurant() {
        // Unlike getTransactionId, a non-null wrapper whose restaurant is null returns null here
        // and does not fall back to the intent.
        return mTakeawayInfoWrapper != null ?
                mTakeawayInfoWrapper.restaurant : (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.TAKEAWAY;
    }

    @Override
    protected int getThemeColor() {
        return ContextCompat.getColor(getActivity(), R.color.takeaway_dark);
    }

    @Override
    protected String getTransactionToken() {
        // Stays null until a create or pay call returns a takeaway.
        return mTakeaway != null ? mTakeaway.getChargeTransactionId() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A preview title takes priority over a takeaway title. With neither of them the title is
        // left unchanged.
        if (mTakeawayInfoWrapper.takeawayPreview != null) {
            setTitleFromWrapper(mTakeawayInfoWrapper);
        } else if (mTakeaway != null) {
            setTitleFromTakeaway(mTakeaway);
        }

        // This is true only when getRequestCode returns 10. It is recomputed on every onCreate.
        isRepay = 10 == getRequestCode();
    }

    @Override
    protected void readIntentExtras() {
        // A wrapper passed in the intent's holder wins. Without one, the current
        // mTakeawayInfoWrapper is kept, which may be restored state. The holder's value must be a
        // TakeawayInfoWrapper or the cast fails.
        TakeawayInfoWrapper takeawayInfoWrapper = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(serializableHolder -> (TakeawayInfoWrapper) serializableHolder.getValue())
                .orElse(mTakeawayInfoWrapper);

        if (takeawayInfoWrapper != null) {
            this.mTakeawayInfoWrapper = takeawayInfoWrapper;
            // Overwrites mTakeaway even when the wrapper holds none. The onSuccess handlers copy
            // each new takeaway into the wrapper so this still finds it.
            this.mTakeaway = takeawayInfoWrapper.takeaway;
        } else {
            // With no wrapper at all, a minimal one holding only the RESTAURANT extra is built so
            // that later code can dereference it. mTakeaway keeps its current value.
            MobileRestaurantDto restaurant = (MobileRestaurantDto) getIntent().getSerializableExtra("RESTAURANT");
            mTakeawayInfoWrapper = new TakeawayInfoWrapper();
            mTakeawayInfoWrapper.restaurant = restaurant;
        }
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    private void setTitleFromTakeaway(MobileTakeawayDto takeaway) {
        getActivity().setTitle(ListUtils.buildTitle(this, takeaway));
    }

    @Override
    protected String getCloseAction() {
        return "takeaway_close_all";
    }

    @Override
    protected Subscription createPaymentSubscription(final PaymentTypeDto item) {
        // The first attempt creates the takeaway. After a successful call mTakeaway is set, so a
        // retry pays that takeaway instead of creating another.
        return mTakeaway == null ? createTakeawayPayment(item) : payExistingTakeaway(item);
    }

    private void setTitleFromWrapper(TakeawayInfoWrapper takeAwayInfo) {
        getActivity().setTitle(ListUtils.buildTitle(this, takeAwayInfo));
    }

    private Subscription payExistingTakeaway(PaymentTypeDto item) {
        final String deviceId = ListUtils.getDeviceId();
        final String paymentCode = item.getPaymentCode();

        // Cancels any earlier pay call so that only one response can update mTakeaway.
        unsubscribe(gatewaySub);
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // handlers below may touch the activity.
        gatewaySub = api.payTakeaway(this.mTakeaway.getId(), item.getPaymentCode(), item.getCardType(), deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDto>>(this, true) {

                    // Set in onSuccess and read in onFinish, so it relies on onSuccess running
                    // first for the same response.
                    boolean deferCompletion = false;

                    @Override
                    public void onFinish() {
                        // For the deferred payment codes the base finish handling is skipped, and
                        // completion is left to the later payment flow.
                        if (!deferCompletion) {
                            super.onFinish();
                        }
                    }

                    @Override
                    public void onSuccess(GenericReplyData<MobileTakeawayDto> data) {
                        if ("WECHAT_PAY".equals(paymentCode) || PaymentCode.STRIPE.toString().equals(paymentCode)) {
                            // WeChat Pay and Stripe payments complete later
                            deferCompletion = true;
                        }

                        // A null payload leaves mTakeaway and the wrapper unchanged, and no result
                        // or payment follows.
                        if (data.getPayload() != null) {
                            TakeawayPaymentMethodActivity.this.mTakeaway = data.getPayload();
                            TakeawayPaymentMethodActivity.this.mTakeawayInfoWrapper.takeaway = TakeawayPaymentMethodActivity.this.mTakeaway;

                            // send the payment result according to payment type
                            if("CASH".equals(item.getPaymentCode())) {
                                // Cash needs no payment step, so the screen moves straight on to
                                // finishing the takeaway, or to returning the result in repay
                                // mode.
                                sendPaymentResult(Activity.RESULT_OK);
                            } else {
                                // refresh the member before starting the payment
                                MainApplication.getInstance().refreshMember();
                                // Uses the charge id and restaurant id from the returned takeaway,
                                // not from the intent.
                                startPayment(item, mTakeaway.getChargeTransactionId(), mTakeaway.getRestUrlId());
                            }
                        }
                    }
                });
        return gatewaySub;
    }

    private Subscription createTakeawayPayment(final PaymentTypeDto item) {
        // The takeaway preview must be present in the wrapper here. A null menu code is sent as an
        // empty string.
        String restUrlId = mTakeawayInfoWrapper.takeawayPreview.getRestUrlId();
        String takeawayType = mTakeawayInfoWrapper.takeawayPreview.getTakeawayType();
        String menuCode = Optional.ofNullable(mTakeawayInfoWrapper.takeawayPreview.getMenuCode()).orElse("");
        String selectedItems = gson.toJson(mTakeawayInfoWrapper.takeawayPreview.getSelectedItemList());
        String remarks = mTakeawayInfoWrapper.remarks;
        Long time = mTakeawayInfoWrapper.time;
        String address = mTakeawayInfoWrapper.address;
        // Coordinates are sent only for a delivery with an address set. Otherwise both are null.
        Double lat = mTakeawayInfoWrapper.deliveryAddress != null && mTakeawayInfoWrapper.isDelivery ? mTakeawayInfoWrapper.deliveryAddress.getLatitude() : null;
        Double longitude = mTakeawayInfoWrapper.deliveryAddress != null && mTakeawayInfoWrapper.isDelivery ? mTakeawayInfoWrapper.deliveryAddress.getLongitude() : null;
        String tableNumber = mTakeawayInfoWrapper.tableNumber;
        String email = mTakeawayInfoWrapper.email;
        // The country code and number are joined with no separator. For example, "44" and "7000"
        // give "447000". A null part is written as "null".
        String mobile = String.format("%s%s", mTakeawayInfoWrapper.countryCode, mTakeawayInfoWrapper.mobile);
        final String paymentCode = item.getPaymentCode();
        String cardType = item.getCardType();
        String groupPromoCode = mTakeawayInfoWrapper.promotionCode;
        // Gson turns a null list into the text "null" rather than omitting it.
        String productIds = gson.toJson(mTakeawayInfoWrapper.productIdList);
        String eCouponInfoIdList = gson.toJson(mTakeawayInfoWrapper.ecouponInfoIdList);

        // Returns null and sends no request if any of these values is null.
        if (restUrlId == null || takeawayType == null || menuCode == null || selectedItems == null) {
            return null;
        }

        // Cancels any earlier create call so that two takeaways are not created from overlapping
        // taps.
        unsubscribe(paymentSub);
        paymentSub = api.createTakeaway(restUrlId, takeawayType, menuCode, selectedItems, remarks, time, address, lat, longitude, tableNumber, mobile, email, paymentCode, cardType,
                "MOBILE", groupPromoCode, productIds, eCouponInfoIdList, ListUtils.getDeviceId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDto>>(getActivity(), true) {
                boolean deferCompletion = false;

                @Override
                public void onFinish() {
                    if (!deferCompletion) {
                        super.onFinish();
                    }
                }

                @Override
                public void onSuccess(GenericReplyData<MobileTakeawayDto> data) {
                    if ("WECHAT_PAY".equals(paymentCode) || PaymentCode.STRIPE.toString().equals(paymentCode)) {
                        // WeChat Pay and Stripe payments complete later
                        deferCompletion = true;
                    }

                    // Unlike the pay path, a null payload is stored too. That clears mTakeaway, so
                    // the next attempt creates again.
                    TakeawayPaymentMethodActivity.this.mTakeaway = data.getPayload();
                    TakeawayPaymentMethodActivity.this.mTakeawayInfoWrapper.takeaway = TakeawayPaymentMethodActivity.this.mTakeaway;

                    if (TakeawayPaymentMethodActivity.this.mTakeawayInfoWrapper.takeaway != null) {
                        // send the payment result according to payment type
                        if("CASH".equals(paymentCode)) {
                            sendPaymentResult(Activity.RESULT_OK);
                        } else {
                            startPayment(item, mTakeaway.getChargeTransactionId(), mTakeaway.getRestUrlId());
                        }

                        // update badges
                        MainApplication.getInstance().fetchMyBadges();
                        // Only a successfully created takeaway refreshes the badges and posts a
                        // ticket update with its id.
                        eventBus.post(new TicketUpdateEvent(data.getPayload().getId(), ServiceType.TAKEAWAY));
                    }
                }
            });

        return paymentSub;
    }

    @Override
    protected Subscription sendPaymentResult(final int resultCode) {

        // In repay mode the result goes straight back to the caller and no subscription is
        // returned.
        if(isRepay) {
                setResult(resultCode);
                finish();
                return null;
        }

        final String deviceId = ListUtils.getDeviceId();
        // Cancels any earlier finish call, since each one would open a ticket screen.
        unsubscribe(pendingSub);
        // mTakeaway must be set by this point, because its id identifies the takeaway to finish.
        pendingSub = api.finishTakeaway(this.mTakeaway.getId(), deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayDto>>(this) {

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // onSuccess has already opened the ticket.
                            if (isFinishing()) return;

                            // go to the takeaway ticket by its id
                            Intent intent = new Intent(TakeawayPaymentMethodActivity.this, TakeawayTicketActivity.class);
                            // Opens the ticket by id from mTakeaway, while onSuccess below passes
                            // the returned takeaway itself.
                            intent.putExtra("TICKET_ID", mTakeaway.getId());
                            intent.putExtra("IS_FROM_REQUEST_TICKET", true);

                            // The result is set before finish so that it reaches the caller.
                            setResult(resultCode);
                            finish();
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        }

                        @Override
                        public void onSuccess(GenericReplyData<MobileTakeawayDto> data) {
                            // Passes the returned takeaway object to the ticket screen. finish
                            // here makes the later onFinish skip its own navigation.
                            MobileTakeawayDto takeaway = data.getPayload();

                            // go to the takeaway ticket with the returned takeaway
                            Intent intent = new Intent(TakeawayPaymentMethodActivity.this, TakeawayTicketActivity.class);
                            intent.putExtra("TAKEAWAY", takeaway);
                            intent.putExtra("IS_FROM_REQUEST_TICKET", true);

                            setResult(resultCode);
                            finish();
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        }
                    });
        // The caller receives the same subscription that is held in pendingSub.
        return pendingSub;
    }
}
