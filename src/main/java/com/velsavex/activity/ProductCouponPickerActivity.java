/*
 * Lets the user pick products and e-coupons and a promotion code for the items in the cart, then
 * checks the choice with a preview request. initContent posts the cart as JSON to fetch the
 * eligible products and coupons, shows them and preselects those whose ids CartManager already
 * holds. Confirming gathers the selected rows, the promotion code and the payment details, logs an
 * analytics event and requests a preview; only a non-null reply returns the lists, the code and
 * the preview as an OK result. Both request subscriptions are kept in fields so a newer request,
 * and onDestroy, can cancel them.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsavex.util.Analytics;
import com.velsavex.MainApplication;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.ProductInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CartManager;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PreviewAttributeFactory;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.google.gson.Gson;
import com.welrorex.share.constants.DeliveryType;
import com.welrorex.share.constants.ServiceType;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.PaymentTypeDto;
import com.welrorex.share.dto.RackProductDetailDto;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.RackProductPreviewAttributeDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponProductListDto;
import com.welrorex.share.dto.mobile.MobileRackProductPreviewDto;

import java.util.Optional;

import icepick.State;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.tuple.Triple;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductCouponPickerActivity extends CouponPickerActivity {
    @State
    ProductInfoWrapper mProductInfoWrapper;

    /**
     * Source of the cart items, read by index as a Triple, and of the promotion code, product ids
     * and coupon info ids chosen before.
     */
    @Inject
    CartManager couponState;

    @Inject
    Gson gson;

    /**
     * Holds the one preview request in flight; confirmSelection cancels it before starting
     * another, and onDestroy cancels it.
     */
    Subscription previewSubscription;

    /**
     * Only logs an analytics event: for every selected row, a product contributes its product code
     * and a coupon its coupon code, while rows of the other type map to null.
     */
    private void submitPromotionCode() {
        List<String> productNames = ListUtils.map(adapter.getSelectedPositions(), position -> Optional.ofNullable(position)
                .map(pos -> adapter.getItem((Integer) pos)).map(item -> item instanceof ListItem ? ((ListItem) item) : null)
                .map(listItem -> listItem.getData() instanceof RackProductOrderProductDto ? ((RackProductOrderProductDto) listItem.getData()) : null)
                .map(RackProductOrderProductDto::getProductCode).orElse(null), true);

        List<String> couponNames = ListUtils.map(adapter.getSelectedPositions(), position -> Optional.ofNullable(position)
                .map(pos -> adapter.getItem((Integer) pos)).map(item -> item instanceof ListItem ? ((ListItem) item) : null)
                .map(listItem -> listItem.getData() instanceof MobileEcouponDto ? ((MobileEcouponDto) listItem.getData()) : null)
                .map(MobileEcouponDto::getCode).orElse(null), true);

        // Codes are joined with commas, e.g. "A1" and "B2" become "A1,B2", and sent with the text
        // typed in the promotion code field.
        Analytics.logCouponSelect(this, ServiceType.RACK_PRODUCT, promotionCodeEt.getText().toString()
                , TextUtils.join(",", productNames), TextUtils.join(",", couponNames));
    }

    private void restorePromotionCode() {
        // A saved code is put back into the field and any row selection is cleared; the view state
        // is refreshed either way.
        if (!TextUtils.isEmpty(couponState.promotionCode)) {
            promotionCodeEt.setText(couponState.promotionCode);
            adapter.clearSelection();
        }
        refreshViewState();
    }

    @Override
    protected void initContent() {
        // With no CartManager or an empty cart, no request is made and the list is not filled
        // here.
        if (couponState != null && !couponState.isEmpty()) {
            // Cancels an earlier fetch so only the latest reply fills the list.
            unsubscribe(disposables);

            List<Object> previewAttributeDtoList = new ArrayList<>();
            for (int i = 0; i < couponState.getItemCount(); i++) {
                Triple<RackProductDetailDto, Integer, ArrayList<RackProductPreviewAttributeDto>> cartItem = couponState.getItem(i);
                // Each cart item becomes one request object built from its detail, its middle
                // value and its attribute list, in cart order.
                Object previewAttributeDto = PreviewAttributeFactory.create(cartItem.getLeft(), cartItem.getMiddle(), cartItem.getRight());
                previewAttributeDtoList.add(previewAttributeDto);
            }

            String requestBody = gson.toJson(previewAttributeDtoList);
            String deviceId = ListUtils.getDeviceId();

            disposables = apiService.fetchEcouponProductList(requestBody, deviceId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponProductListDto>>() {
                        @Override
                        public void onSuccess(GenericReplyData<MobileEcouponProductListDto> data) {
                            // A null reply or payload is passed to showCouponList as null.
                            MobileEcouponProductListDto productListDto = Optional.ofNullable(data).map(GenericReplyData::getPayload).orElse(null);
                            showCouponList(productListDto);
                            // Runs after showCouponList so the rows exist when the applied ones
                            // are selected.
                            removeAppliedItems();
                        }
                    });
        }
    }

    protected void confirmSelection() {
        List<RackProductOrderProductDto> selectedProducts;
        List<MobileEcouponDto> selectedCoupons;

        List<String> productIdList;
        List<String> couponInfoIdList;
        List<String> productNameList;
        List<String> couponNameList;

        // When adapter.getSelectedPositions() is empty, all four lists are null. The ids are then sent as null rather
        // than as an empty JSON array.
        if (adapter.getSelectedPositions().size() > 0) {
            // Each selected position is resolved twice, once keeping only product rows and once
            // only coupon rows, so a row yields a value only in the list for its own type.
            selectedProducts = ListUtils.map(adapter.getSelectedPositions(),
                    position -> Optional.ofNullable(position).map(pos -> adapter.getItem((Integer) pos)).map(item -> item instanceof ListItem ? ((ListItem) item) : null)
                            .map(listItem -> listItem.getData() instanceof RackProductOrderProductDto ? ((RackProductOrderProductDto) listItem.getData()) : null)
                            .orElse(null), true);
            selectedCoupons = ListUtils.map(adapter.getSelectedPositions(),
                    position -> Optional.ofNullable(position).map(pos -> adapter.getItem((Integer) pos)).map(item -> item instanceof ListItem ? ((ListItem) item) : null)
                            .map(listItem -> listItem.getData() instanceof MobileEcouponDto ? ((MobileEcouponDto) listItem.getData()) : null)
                            .orElse(null), true);

            // Ids and display names are read from the same selected products and coupons; a null
            // entry gives null.
            productIdList = ListUtils.map(selectedProducts, item -> Optional.ofNullable(item).map(RackProductOrderProductDto::getProductId).orElse(null), true);
            couponInfoIdList = ListUtils.map(selectedCoupons, item -> Optional.ofNullable(item).map(MobileEcouponDto::getInfoId).orElse(null), true);
            productNameList = ListUtils.map(selectedProducts, item -> Optional.ofNullable(item).map(RackProductOrderProductDto::getProductName).orElse(null), true);
            couponNameList = ListUtils.map(selectedCoupons, item -> Optional.ofNullable(item).map(MobileEcouponDto::getTitle).orElse(null), true);
        } else {
            productIdList = null;
            couponInfoIdList = null;
            productNameList = null;
            couponNameList = null;
        }

        final String promotionCode;
        // The code is sent only when the field is enabled and not empty; a disabled field's text
        // is ignored.
        if (!promotionCodeEt.isEnabled() || TextUtils.isEmpty(promotionCodeEt.getText())) {
            promotionCode = null;

        } else {
            promotionCode = promotionCodeEt.getText().toString();
        }

        // With an empty cart nothing is sent and no result is set, so the activity stays open.
        if (couponState.getItemCount() > 0) {
            List<Object> previewAttributeDtoList = new ArrayList<>();
            for (int i = 0; i < couponState.getItemCount(); i++) {
                Triple<RackProductDetailDto, Integer, ArrayList<RackProductPreviewAttributeDto>> cartItem = couponState.getItem(i);
                Object previewAttributeDto = PreviewAttributeFactory.create(cartItem.getLeft(), cartItem.getMiddle(), cartItem.getRight());
                previewAttributeDtoList.add(previewAttributeDto);
            }

            String previewAttributes = gson.toJson(previewAttributeDtoList);
            String deviceId = ListUtils.getDeviceId();
            // Picked ids are serialized as JSON arrays of strings, e.g. ["12","34"].
            final String selectedProductIdList = productIdList == null ? null : gson.toJson(productIdList);
            final String selectedCouponInfoIdList = couponInfoIdList == null ? null : gson.toJson(couponInfoIdList);
            final String finalPromotionCode = promotionCode;

            // Payment code and card type are null when the wrapper or its payment type is missing.
            String paymentCode = Optional.ofNullable(mProductInfoWrapper).map(wrapper -> wrapper.paymentType)
                    .map(PaymentTypeDto::getPaymentCode)
                    .orElse(null);
            String cardType = Optional.ofNullable(mProductInfoWrapper).map(wrapper -> wrapper.paymentType)
                    .map(PaymentTypeDto::getCardType)
                    .orElse(null);

            // Cash on delivery replaces the payment code with DeliveryType.CASH_ON_DELIVERY's
            // string and drops the card type; this check reads mProductInfoWrapper directly, so it
            // must be set here.
            if (DeliveryType.CASH_ON_DELIVERY.toString().equals(mProductInfoWrapper.deliveryType)) {
                paymentCode = DeliveryType.CASH_ON_DELIVERY.toString();
                cardType = null;
            }

            // The analytics event is logged before the request, whatever its outcome.
            submitPromotionCode();

            // A second confirm cancels the first preview, so only one reply can finish the
            // activity.
            unsubscribe(previewSubscription);
            previewSubscription = apiService.previewRackProduct(previewAttributes, null, null, false, promotionCode, selectedProductIdList, selectedCouponInfoIdList, paymentCode, cardType, deviceId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileRackProductPreviewDto>>(this, false) {
                        @Override
                        public void onSuccess(GenericReplyData<MobileRackProductPreviewDto> data) {
                            // A null reply leaves the activity open with no result set.
                            if (data != null) {
                                Intent intent = new Intent();
                                // The lists go under these literal keys for the caller to read;
                                // the promotion code extra may be null.
                                intent.putExtra("RESULT_EXTRA_PRODUCT_ID_LIST", (Serializable) productIdList);
                                intent.putExtra("RESULT_EXTRA_ECOUPON_INFO_ID_LIST", (Serializable) couponInfoIdList);
                                intent.putExtra("RESULT_EXTRA_PRODUCT_TITLE_LIST", (Serializable) productNameList);
                                intent.putExtra("RESULT_EXTRA_ECOUPON_TITLE_LIST", (Serializable) couponNameList);
                                intent.putExtra("RESULT_EXTRA_PROMOTION_CODE", finalPromotionCode);
                                intent.putExtra("RESULT_EXTRA_PRODUCT_PREVIEW", data.getPayload());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(String errorMsg, Throwable t) {
                            super.onError(errorMsg, t);
                            // After the base error handling, the wrapper's productPreview is
                            // cleared.
                            mProductInfoWrapper.productPreview = null;
                        }
                    });

        }
    }

    /**
     * Passes to adapter.addSelection every row whose product id is in couponState.productIds or whose coupon
     * info id is in couponState.couponInfoIds.
     */
    protected void removeAppliedItems() {
        // Every row is checked; rows that match neither id set keep their current selection, since
        // nothing here deselects.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = Optional.ofNullable(i).map(pos -> adapter.getItem(pos))
                    .map(dto -> dto instanceof ListItem ? ((ListItem) dto) : null)
                    .map(ListItem::getData)
                    .orElse(null);

            if (item instanceof RackProductOrderProductDto && couponState.productIds.contains(((RackProductOrderProductDto) item).getProductId())) {
                adapter.addSelection(i);
            }

            if (item instanceof MobileEcouponDto && couponState.couponInfoIds.contains(((MobileEcouponDto) item).getInfoId())) {
                adapter.addSelection(i);
            }
        }
        // Refreshes the view after all matching rows are selected.
        refreshViewState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and uses promotionCodeEt and adapter, so both must exist by
        // then.
        restorePromotionCode();
    }

    @Override
    protected void onDestroy() {
        // Both requests are cancelled before super.onDestroy.
        unsubscribe(previewSubscription);
        unsubscribe(disposables);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The wrapper arrives inside a SerializableHolder under "PRODUCT_INFO_WRAPPER"; when the
        // extra or its value is missing, the restored value is kept.
        mProductInfoWrapper = Optional.ofNullable(getIntent())
                .map(intent -> (SerializableWrapper.SerializableHolder) intent.getSerializableExtra("PRODUCT_INFO_WRAPPER"))
                .map(holder -> (ProductInfoWrapper) holder.getValue())
                .orElse(mProductInfoWrapper);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupConfirmListener() {
        // Confirming runs confirmSelection, which finishes the activity only after a successful
        // preview.
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                confirmSelection();
            }
        });
    }
}
