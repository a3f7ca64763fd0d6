/*
 * Lets the user pick products, e-coupons and a promotion code for a takeaway order, and returns a
 * takeaway preview to the caller. The order data arrives as a wrapper in the intent or from saved
 * state. initContent fetches the items offered for the basket and then reselects those already
 * chosen in the wrapper. On confirm, submitTakeaway sends the selections, basket and delivery
 * details for a preview and, on a non-null reply, hands them back through the result intent and
 * finishes. Each of the two requests (disposables for the list, subscription for the preview)
 * cancels the earlier one of its kind, and onDestroy cancels both.
 */
package com.velsavex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velsavex.MainApplication;
import com.velsavex.item.ListItem;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.SerializableWrapper;
import com.velsavex.view.SafeClickListener;
import com.google.gson.Gson;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.RackProductOrderProductDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileEcouponProductListDto;
import com.welrorex.share.dto.mobile.MobileTakeawayPreviewDto;

import java.util.Optional;

import icepick.State;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TakeawayCouponPickerActivity extends CouponPickerActivity {

    /**
     * Saved and restored across recreation by the generated Icepick class; initContent does
     * nothing while it, its basket or its restaurant is null.
     */
    @State
    TakeawayInfoWrapper mTakeawayInfoWrapper;

    @Inject
    Gson gson;
    /**
     * Handle for the preview request, kept apart from disposables, which tracks the coupon list
     * request.
     */
    Subscription subscription;

    @Override
    protected void initContent() {
        if (mTakeawayInfoWrapper != null && mTakeawayInfoWrapper.menuBasket != null && mTakeawayInfoWrapper.restaurant != null) {
            // Cancels any earlier list request, so only the newest reply fills the list.
            unsubscribe(disposables);
            String menuBasketRequestJson = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());
            String restUrlId = mTakeawayInfoWrapper.restaurant.getRestUrlId();
            String deviceId = appSettings.getDeviceId();
            disposables = apiService.getTakeawayEcouponProductList(menuBasketRequestJson, restUrlId, deviceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileEcouponProductListDto>>() {
                        @Override
                        public void onSuccess(GenericReplyData<MobileEcouponProductListDto> data) {
                            // A null reply becomes a null payload instead of an exception, and
                            // showCouponList receives it as is.
                            MobileEcouponProductListDto payload = Optional.ofNullable(data).map(GenericReplyData::getPayload).orElse(null);
                            showCouponList(payload);
                            // Runs after showCouponList because it walks the adapter's current
                            // items to reselect earlier choices.
                            removeSelectedItems();
                        }
                    });
        }
    }

    private void applyPromotionCode() {
        // Example: a promotion code of "" or null leaves the field untouched and keeps the
        // selection, while "ABC" is written into the field and clears any selected items.
        if (!TextUtils.isEmpty(mTakeawayInfoWrapper.promotionCode)) {
            promotionCodeEt.setText(mTakeawayInfoWrapper.promotionCode);
            adapter.clearSelection();
        }
        // Runs in both cases so the screen reflects the current field and selection.
        refreshViewState();
    }

    protected void submitTakeaway() {

        List<String> selectedProductIdList = null;
        List<String> selectedInfoIdList = null;
        // Both lists stay null when nothing is selected, and are then sent and returned as null,
        // not as empty JSON arrays.
        if (adapter.getSelectedPositions().size() > 0) {
            // A position yields a product id only when its item is a ListItem holding a
            // RackProductOrderProductDto; otherwise the chain gives null. So with one product and
            // one e-coupon selected, each position gives a value in just one of the two lists.
            selectedProductIdList = ListUtils.map(adapter.getSelectedPositions(), position -> {
                return Optional.ofNullable(position)
                        .map(index -> adapter.getItem(index))
                        .map(item -> item instanceof ListItem ? (ListItem) item : null)
                        .map(listItem -> listItem.getData() instanceof RackProductOrderProductDto ? (RackProductOrderProductDto) listItem.getData() : null)
                        .map(RackProductOrderProductDto::getProductId)
                        .orElse(null);

            }, true);

            selectedInfoIdList = ListUtils.map(adapter.getSelectedPositions(), position -> {
                return Optional.ofNullable(position)
                        .map(index -> adapter.getItem(index))
                        .map(item -> item instanceof ListItem ? (ListItem) item : null)
                        .map(listItem -> listItem.getData() instanceof MobileEcouponDto ? (MobileEcouponDto) listItem.getData() : null)
                        .map(MobileEcouponDto::getInfoId)
                        .orElse(null);

            }, true);
        }


        String promotionCode = null;

        // The code is sent only when the field is enabled and non-empty; otherwise null is sent.
        if (promotionCodeEt.isEnabled() && !TextUtils.isEmpty(promotionCodeEt.getText())) {
            promotionCode = promotionCodeEt.getText().toString();
        }
        String menuBasketRequestJson = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());
        // Here the restaurant id comes from takeawayMenu, while initContent takes it from
        // restaurant.
        String restUrlId = mTakeawayInfoWrapper.takeawayMenu.getRestUrlId();

        String takeawayType = mTakeawayInfoWrapper.takeawayType;
        String menuCode = mTakeawayInfoWrapper.takeawayMenu.getMenuCode();
        String selectedProductIdListJson = selectedProductIdList != null ? gson.toJson(selectedProductIdList) : null;
        String selectedEcouponInfoIdListJson = selectedInfoIdList != null ? gson.toJson(selectedInfoIdList) : null;

        Double deliveryAddressLatitude = null;
        Double deliveryAddressLongitude = null;
        String deliveryAddressStr = null;

        // Coordinates and address text are sent only for a delivery order, on a menu that offers
        // delivery, with an address set; in all other cases all three go out as null.
        if (mTakeawayInfoWrapper.takeawayMenu.isDeliveryAvailable() && mTakeawayInfoWrapper.isDelivery && mTakeawayInfoWrapper.deliveryAddress != null) {
            deliveryAddressLatitude = mTakeawayInfoWrapper.deliveryAddress.getLatitude();
            deliveryAddressLongitude = mTakeawayInfoWrapper.deliveryAddress.getLongitude();
            deliveryAddressStr = mTakeawayInfoWrapper.deliveryAddress.toString();
        }

        // If any of these is null, the confirm click sends nothing and the screen stays open.
        if (restUrlId != null && takeawayType != null && menuCode != null && menuBasketRequestJson != null) {
            // Drops any earlier preview request still in flight, so repeated confirms leave one
            // pending reply.
            unsubscribe(subscription);

            // These are effectively final copies, because the original locals are reassigned above
            // and the anonymous subscriber can capture only effectively final variables.
            List<String> fSelectedProductIdList = selectedProductIdList;
            List<String> fSelectedInfoIdList = selectedInfoIdList;
            String fPromotionCode = promotionCode;

            subscription = apiService.getTakeawayPreview(restUrlId, takeawayType, menuCode, menuBasketRequestJson, promotionCode, selectedProductIdListJson, selectedEcouponInfoIdListJson, deliveryAddressLatitude, deliveryAddressLongitude, deliveryAddressStr, appSettings.getDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<MobileTakeawayPreviewDto>>(getContext()) {
                        @Override
                        public void onSuccess(GenericReplyData<MobileTakeawayPreviewDto> data) {
                            // On a null reply nothing is returned and the activity stays open.
                            if (data != null) {
                                Intent intent = new Intent();
                                // A null list, meaning nothing was selected, is stored as a null
                                // extra under its key.
                                intent.putExtra("RESULT_EXTRA_PRODUCT_ID_LIST", (Serializable) fSelectedProductIdList);
                                intent.putExtra("RESULT_EXTRA_ECOUPON_INFO_ID_LIST", (Serializable) fSelectedInfoIdList);
                                intent.putExtra("RESULT_EXTRA_PROMOTION_CODE", fPromotionCode);
                                intent.putExtra("RESULT_EXTRA_TAKEAWAY_PREVIEW", data.getPayload());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    });

        }
    }

    // Marks the products and e-coupons already chosen in the wrapper.
    protected void removeSelectedItems() {
        // Example: with productIdList ["P1"] and position 3 holding a product whose id is P1,
        // position 3 is selected. E-coupons are matched the same way against ecouponInfoIdList.
        // Rows that are not ListItems give null and match neither branch.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = Optional.ofNullable(i).map(index -> adapter.getItem(index)).map(eItem -> eItem instanceof ListItem ? (ListItem) eItem : null).map(ListItem::getData).orElse(null);
            if (item instanceof RackProductOrderProductDto) {
                if (mTakeawayInfoWrapper.productIdList.contains(((RackProductOrderProductDto) item).getProductId())) {
                    adapter.addSelection(i);
                }
            }

            if (item instanceof MobileEcouponDto) {
                if (mTakeawayInfoWrapper.ecouponInfoIdList.contains(((MobileEcouponDto) item).getInfoId())) {
                    adapter.addSelection(i);
                }
            }
        }
        // Refreshed once after all selections are added.
        refreshViewState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and reads mTakeawayInfoWrapper directly, so the wrapper must
        // already be set by then.
        applyPromotionCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both requests stops their callbacks from updating or finishing the activity
        // after it is destroyed.
        unsubscribe(subscription);
        unsubscribe(disposables);
        super.onDestroy();
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // Unwraps the extra from its SerializableHolder; if the intent, the extra or its value is
        // null, the current field value is kept.
        mTakeawayInfoWrapper = Optional.ofNullable(getIntent())
                .map(intent -> (SerializableWrapper.SerializableHolder) intent.getSerializableExtra("EXTRA_APPOINTMENT_INFO_WRAPPER"))
                .map(appointmentInfoWrapper -> (TakeawayInfoWrapper) appointmentInfoWrapper.getValue())
                .orElse(mTakeawayInfoWrapper);
    }

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields, such as gson, from the application component.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void setupConfirmListener() {
        // Confirm clicks reach submitTakeaway through SafeClickListener's onSafeClick.
        confirmBtn.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                submitTakeaway();
            }
        });
    }


}
