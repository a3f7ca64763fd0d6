/*
 * Payment-method screen for rack product orders, filling in the hooks of PaymentMethodActivity.
 * The product info and an optional existing order are read from the intent. Without an order, Next
 * only hands the chosen payment type back to the caller. createPaymentSubscription either creates
 * the order through createPaymentOrder or changes its payment type through updatePaymentMethod. In
 * both paths a cash reply goes straight to sendPaymentResult and any other reply goes to
 * startPayment. mProductOrder and mProductInfoWrapper are the shared state that every step reads
 * and replaces, and they are kept across recreation by the companion state helper.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.velsavex.util.ConfirmDialog;
import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.item.ListItem;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CartManager;
import com.velsavex.util.ListUtils;
import com.velsavex.util.SerializableWrapper;
import com.google.android.gms.common.util.CollectionUtils;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.PaymentCode;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RedeemGroupDto;
import com.welrorex.share.dto.RedeemLocationDto;
import com.welrorex.share.dto.mobile.MobileRackProductOrderDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewItemDto;
import com.welrorex.share.dto.mobile.MobileRestaurantDto;

import java.util.Optional;

import eu.davidea.flexibleadapter.SelectableAdapter;

import icepick.State;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.inject.Inject;

import jodd.bean.BeanCopy;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class ProductPaymentMethodActivity extends PaymentMethodActivity {

    /**
     * Stays null until an order arrives in the intent or a server reply supplies one. Whether it
     * is null decides if Next returns a selection or proceeds, and if payment creates a new order
     * or updates this one.
     */
    @State
    MobileRackProductOrderDto mProductOrder;

    /**
     * Holds the preview, customer details and delivery choice. It must be set before onNextClicked
     * picks a type or createPaymentOrder runs, since both dereference it directly.
     */
    @State
    ProductInfoWrapper mProductInfoWrapper;

    /**
     * Supplies the company name and the billing and shipping addresses for a new order, and is
     * cleared once the server creates one.
     */
    @Inject
    CartManager cartManager;

    @Override
    protected String getCloseAction() {
        return "product_close_all";
    }

    @Override
    protected List<PaymentTypeDto> getPaymentTypes() {
        // Payment types come from the preview in the product info, or null before that info has
        // been read.
        return mProductInfoWrapper != null ? mProductInfoWrapper.productPreview.getPaymentTypeList() : null;
    }

    @Override
    protected String getTransactionId() {
        // This and getTransactionToken both return null until an order exists; they read two
        // different charge ids from the order.
        return mProductOrder != null ? mProductOrder.getChargeRestUrlId() : null;
    }

    @Override
    protected ServiceType getServiceType() {
        return ServiceType.RACK_PRODUCT;
    }

    @Override
    protected int getThemeColor() {
        return ContextCompat.getColor(getContext(), R.color.product);
    }

    @Override
    protected String getTransactionToken() {
        return mProductOrder != null ? mProductOrder.getChargeTransactionId() : null;
    }

    @Override
    protected MobileRestaurantDto getRestaurant() {
        // Do Nothing
        return null;
    }

    @Override
    protected void setupNextButton() {
        super.setupNextButton();

        // Under request code 8 the Next button is relabelled Confirm after the base setup has run.
        if (8 == getRequestCode()) {
            nextBtn.setText(getString(R.string.confirm));
        }
    }

    @Override
    protected void onNextClicked() {
        if (mProductOrder == null) {
            // no order yet: hand the selected payment type back to the caller
            PaymentTypeDto paymentTypeDto = Optional.ofNullable(adapter)
                    .map(SelectableAdapter::getSelectedPositions)
                    .filter(x -> !x.isEmpty())
                    .map(x -> x.get(0))
                    .map(x -> (ListItem<PaymentTypeDto>) adapter.getItem(x))
                    .map(ListItem::getData)
                    .orElse(null);
            // The chain above yields null when there is no adapter or no row is selected, and Next
            // then does nothing. Only the first selected position counts.
            if (paymentTypeDto != null) {
                // MPAY needs Android 6.0 (API level M). On older devices a dialog shows "6.0" in
                // the minimum-version message, and dismissing it leaves the screen open with
                // nothing stored.
                if ("MPAY".equals(paymentTypeDto.getPaymentCode()) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    new ConfirmDialog().show(getContext(), null,
                            String.format(getString(R.string.msg_system_min_version_format),
                                    "6.0"),
                            false,
                            (dialog, whichButton) -> {
                                // close dialog
                                dialog.dismiss();
                            },
                            null, true);
                } else {
                    // Records the choice on the product info and closes with RESULT_OK, without
                    // creating an order.
                    mProductInfoWrapper.paymentType = paymentTypeDto;
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } else {
            // With an order already present, the base class handles Next.
            super.onNextClicked();
        }
    }

    @Override
    protected void loadPaymentTypes() {
        // Cancelling the previous request first means only the latest response fills the list.
        unsubscribe(paymentTypesSub);
        String transactionId = getTransactionId();
        String serviceType = String.valueOf(getServiceType());
        // orderId is null before an order exists, so the server is asked for types by transaction
        // and service type alone.
        String orderId = Optional.ofNullable(mProductOrder).map(MobileRackProductOrderDto::getId).orElse(null);
        String deviceId = ListUtils.getDeviceId();
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where showPaymentTypes touches the UI.
        paymentTypesSub = api.getPaymentTypeList(transactionId, serviceType, orderId, deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<List<PaymentTypeDto>>>(getContext()) {
                    @Override
                    public void onSuccess(GenericReplyData<List<PaymentTypeDto>> t) {
                        List<PaymentTypeDto> paymentTypes = t.getPayload();
                        showPaymentTypes(paymentTypes);
                    }
                });
    }

    @Override
    protected void readIntentExtras() {
        // A missing intent, a missing extra or a holder with a null value keeps the current field
        // value, such as one restored from saved state. The product info arrives wrapped in a
        // SerializableHolder, while the order is a plain serializable extra.
        mProductInfoWrapper = Optional.ofNullable(getIntent())
                .map(x -> (SerializableWrapper.SerializableHolder) x.getSerializableExtra("PRODUCT_INFO_WRAPPER"))
                .map(holder -> (ProductInfoWrapper) holder.getValue())
                .orElse(mProductInfoWrapper);
        mProductOrder = Optional.ofNullable(getIntent())
                .map(x -> (MobileRackProductOrderDto) x.getSerializableExtra("PRODUCT_ORDER"))
                .orElse(mProductOrder);
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, including cartManager, from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    /**
     * Builds the order request from the preview, the product info and the cart. It returns the
     * live subscription, or null without calling the server when the preview is null or a required
     * value is missing.
     */
    private Subscription createPaymentOrder(PaymentTypeDto paymentTypeDto) {
        MobileRackProductPreviewDto previewDto = mProductInfoWrapper.productPreview;
        if (null != previewDto) {
            // call api
            String items = gson.toJson(previewDto.getPreviewProductList());
            // A non-empty list is re-serialized from copies whose rack product group config is
            // nulled. The preview's own items are left unchanged because each copy is a new bean.
            if (!CollectionUtils.isEmpty(previewDto.getPreviewProductList())) {
                List<MobileRackProductPreviewItemDto> removeRackProductGroupConfigList =
                        ListUtils.map(previewDto.getPreviewProductList(), x -> {
                            MobileRackProductPreviewItemDto item = new MobileRackProductPreviewItemDto();
                            BeanCopy.beans(x, item)
                                    .copy();
                            item.setRackProductGroupConfig(null);
                            return item;
                        });
                items = gson.toJson(removeRackProductGroupConfigList);
            }

            BigDecimal totalPrice = previewDto.getTotalPrice();
            BigDecimal chargePrice = previewDto.getChargePrice();
            String paymentCode = paymentTypeDto.getPaymentCode();
            String cardType = paymentTypeDto.getCardType();
            String deviceId = ListUtils.getDeviceId();

            String restUrlId = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.redeemLocation)
                    .map(RedeemLocationDto::getRestUrlId)
                    .orElse(null);
            // Falls back to pickupDate when pickupTime is null.
            Long pickupTime = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.pickupTime)
                    .orElse(mProductInfoWrapper.pickupDate);
            String email = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.email)
                    .orElse(null);
            String name = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.name)
                    .orElse(null);
            String mobile = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.mobile)
                    .orElse(null);
            String companyName = cartManager.companyName;
            // Both addresses are sent as JSON of the cart manager's objects.
            String shipToBillingAddressGid = gson.toJson(cartManager.shipToBillingAddress);
            String billingAddressGid = gson.toJson(cartManager.billingAddress);
            String deliveryType = Optional.ofNullable(mProductInfoWrapper)
                    .map(x -> x.deliveryType)
                    .orElse(null);
            String deliveryAddress = null;
            String deliveryLocationCode = null;
            // DELIVERY and CASH_ON_DELIVERY add the redeem group's delivery charge to both prices,
            // treating a missing group or charge as zero. For example, a total of 100 and a charge
            // of 90 with a delivery charge of 20 become 120 and 110.
            if (DeliveryType.DELIVERY.toString().equals(deliveryType)
                    || DeliveryType.CASH_ON_DELIVERY.toString().equals(deliveryType)) {
                deliveryAddress = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.deliveryAddress)
                        .orElse(null);
                BigDecimal deliveryCharge = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.productPreview)
                        .map(MobileRackProductPreviewDto::getRedeemGroup)
                        .map(RedeemGroupDto::getDeliveryChargePrice)
                        .orElse(BigDecimal.ZERO);
                totalPrice = totalPrice.add(deliveryCharge);
                chargePrice = chargePrice.add(deliveryCharge);
                // Cash on delivery overrides the selected payment code with the delivery type's
                // own name, and that code then steers the success handling.
                if (DeliveryType.CASH_ON_DELIVERY.toString().equals(deliveryType)) {
                    paymentCode = DeliveryType.CASH_ON_DELIVERY.toString();
                }
            } else if (DeliveryType.DELIVERY_CHARGE_ON_DELIVERY.toString().equals(deliveryType)) {
                deliveryAddress = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.deliveryAddress)
                        .orElse(null);
            } else if (DeliveryType.LOCKER.toString().equals(deliveryType)) {
                deliveryAddress = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.deliveryAddress)
                        .orElse(null);
                deliveryLocationCode = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.deliveryLocationCode)
                        .orElse(null);

                BigDecimal deliveryLocationCharge = Optional.ofNullable(mProductInfoWrapper)
                        .map(x -> x.productPreview)
                        .map(MobileRackProductPreviewDto::getRedeemGroup)
                        .map(RedeemGroupDto::getDeliveryLocationChargePrice)
                        .orElse(BigDecimal.ZERO);
                totalPrice = totalPrice.add(deliveryLocationCharge);
                chargePrice = chargePrice.add(deliveryLocationCharge);
            }

            // The order is sent only when all four values are present; otherwise nothing is sent
            // and the method returns null.
            if (items != null && totalPrice != null && chargePrice != null && paymentCode != null) {
                final String fiPaymentCode = paymentCode;
                // Cancels any earlier create request so that only one is in flight.
                unsubscribe(paymentSub);
                paymentSub = api.createRackProductOrder(email, name, mobile,
                        deliveryAddress, deliveryLocationCode, deliveryType,
                        items, totalPrice, chargePrice,
                        restUrlId, pickupTime,
                        paymentCode, cardType,
                        companyName, shipToBillingAddressGid, billingAddressGid,
                        deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext(), true) {
                            // Set in onSuccess for WeChat Pay and Stripe so that the base onFinish
                            // handling is skipped; it only has an effect when onFinish runs after
                            // onSuccess.
                            boolean skipFinish = false;

                            @Override
                            public void onFinish() {
                                // skip the default finish handling for WeChat Pay and Stripe payments
                                if (!skipFinish) {
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onSuccess(GenericReplyData<MobileRackProductOrderDto> t) {
                                if ("WECHAT_PAY".equals(fiPaymentCode) || PaymentCode.STRIPE.toString().equals(fiPaymentCode)) {
                                    skipFinish = true;
                                }
                                // The cart is cleared on every successful reply, even one whose
                                // payload is null.
                                cartManager.clear();
                                mProductOrder = t.getPayload();
                                // A null payload stops here, with no payment step, badge refresh
                                // or ticket event.
                                if (mProductOrder == null) {
                                    return;
                                }
                                // Cash needs no payment step and goes straight to the result flow.
                                // Other codes, including the cash-on-delivery override, pass the
                                // new order's charge ids to startPayment.
                                if ("CASH".equals(fiPaymentCode)) {
                                    // proceed to next step
                                    sendPaymentResult(RESULT_OK);
                                } else {
                                    PaymentTypeDto paymentType = paymentTypeDto;
                                    startPayment(paymentType, mProductOrder.getChargeTransactionId(), mProductOrder.getChargeRestUrlId());
                                }

                                // Refreshes the badges, then posts a ticket update for the new
                                // order's id so the ticket screen reloads.
                                MainApplication.getInstance().fetchMyBadges();

                                // notify ticket screen to update
                                ProductPaymentMethodActivity.this.ticketUpdateEventBus.post(new TicketUpdateEvent(mProductOrder.getId(), ServiceType.RACK_PRODUCT));
                            }
                        });
                return paymentSub;
            }
        }
        return null;
    }

    /**
     * Changes the payment type of the existing order, so mProductOrder must be non-null. It
     * returns null without a request when the type, the order id or the payment code is null.
     * Unlike creation, it leaves the cart alone.
     */
    private Subscription updatePaymentMethod(PaymentTypeDto paymentTypeDto) {
        if (paymentTypeDto != null) {
            // call api to update
            String id = mProductOrder.getId();
            String paymentCode = paymentTypeDto.getPaymentCode();
            String cardType = paymentTypeDto.getCardType();
            String deviceId = ListUtils.getDeviceId();

            if (id != null && paymentCode != null) {
                final String fiPaymentCode = paymentCode;
                // The subscription is held in gatewaySub, separate from the paymentSub used by
                // creation.
                gatewaySub = api.updateRackProductOrderPayment(id, paymentCode, cardType, deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(getContext()) {
                            // Same role as in createPaymentOrder: WeChat Pay and Stripe replies
                            // skip the base onFinish.
                            boolean skipFinish = false;

                            @Override
                            public void onFinish() {
                                // skip the default finish handling for WeChat Pay and Stripe payments
                                if (!skipFinish) {
                                    super.onFinish();
                                }
                            }

                            @Override
                            public void onSuccess(GenericReplyData<MobileRackProductOrderDto> t) {
                                if ("WECHAT_PAY".equals(fiPaymentCode) || PaymentCode.STRIPE.toString().equals(fiPaymentCode)) {
                                    skipFinish = true;
                                }
                                // The reply replaces the order even when null. In that case no
                                // follow-up runs, and mProductOrder is left null for later calls.
                                mProductOrder = t.getPayload();

                                if (mProductOrder != null) {
                                    PaymentTypeDto paymentType = paymentTypeDto;

                                    // Cash finishes through sendPaymentResult; any other code
                                    // starts the payment with the updated order's charge ids.
                                    if ("CASH".equals(fiPaymentCode)) {
                                        // proceed to next step
                                        sendPaymentResult(RESULT_OK);
                                    } else {
                                        startPayment(paymentType, mProductOrder.getChargeTransactionId(), mProductOrder.getChargeRestUrlId());
                                    }

                                    // Refreshes the badges and tells the ticket screen that this
                                    // order changed.
                                    MainApplication.getInstance().fetchMyBadges();

                                    // notify ticket screen to update
                                    ProductPaymentMethodActivity.this.ticketUpdateEventBus.post(new TicketUpdateEvent(mProductOrder.getId(), ServiceType.RACK_PRODUCT));
                                }
                            }
                        });
                return gatewaySub;
            }
        }
        return null;
    }

    @Override
    protected Subscription createPaymentSubscription(PaymentTypeDto paymentTypeDto) {
        // Without an order a new one is created; otherwise the existing order's payment type is
        // changed.
        if (mProductOrder == null) {
            return createPaymentOrder(paymentTypeDto);
        } else {
            return updatePaymentMethod(paymentTypeDto);
        }
    }

    @Override
    protected Subscription sendPaymentResult(int resultCode) {
        final int fiResultCode = resultCode;
        if (10 != getRequestCode()) {
            String deviceId = ListUtils.getDeviceId();

            // Drops any earlier fetch so that only one reply navigates.
            unsubscribe(pendingSub);
            pendingSub = api.getRackProductOrder(mProductOrder.getId(), deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductOrderDto>>(this) {

                        @Override
                        public void onError(String errorMsg, Throwable t) {
                            // After the base error handling the order screen still opens, given
                            // only the order id, so the user is not left on this screen.
                            super.onError(errorMsg, t);

                            Intent intent = new Intent(getContext(), ProductOrderActivity.class);
                            intent.putExtra("PRODUCT_ORDER_ID", mProductOrder.getId());
                            ProductPaymentMethodActivity.this.setResult(fiResultCode);
                            ProductPaymentMethodActivity.this.finish();
                            startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                        }

                        @Override
                        public void onSuccess(GenericReplyData<MobileRackProductOrderDto> t) {
                            // A reply with no payload neither finishes nor navigates.
                            Optional<MobileRackProductOrderDto> payload = Optional.ofNullable(t)
                                    .map(GenericReplyData::getPayload);
                            if (payload.isPresent()) {
                                Intent intent = new Intent(ProductPaymentMethodActivity.this, ProductOrderActivity.class);
                                // The cast selects the Serializable overload of putExtra, so the
                                // whole fetched order is passed on.
                                intent.putExtra("PRODUCT_ORDER", (Serializable) payload.get());
                                ProductPaymentMethodActivity.this.setResult(fiResultCode);
                                ProductPaymentMethodActivity.this.finish();
                                startActivityWithAnimation(intent, R.anim.fade_up_in, R.anim.hold);
                            }
                        }
                    });
            return pendingSub;
        } else {
            // With request code 10 the caller gets the result code directly and no order screen is
            // opened.
            setResult(fiResultCode);
            finish();
        }
        return null;
    }
}
