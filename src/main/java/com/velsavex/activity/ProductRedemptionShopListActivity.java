/*
 * Shows the shops where one product can be redeemed, reusing the shop list screen and marking this
 * origin as "PRODUCT". readIntentExtras takes the product code. loadData then either shows again a
 * list already held in mShopList, or fetches the list through the API on an IO thread and shows it
 * on the main thread. The request's subscription is kept in a field so it can be passed to
 * unsubscribe on reload and on destroy.
 */
package com.velsavex.activity;

import android.content.Intent;

import com.velsavex.MainApplication;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileRestaurantSummaryDto;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shops where a product (PRODUCT_CODE) can be redeemed; screens opened from here are tagged with
 * "PRODUCT" as their origin.
 */
public class ProductRedemptionShopListActivity extends ShopListActivity {

    @Inject
    ApiService api;

    /**
     * Product code from the PRODUCT_CODE extra; when it is null and no list is held, loadData
     * fetches nothing and shows nothing.
     */
    private String mProductCode;

    private Subscription subscription;

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mProductCode = getIntent().getStringExtra("PRODUCT_CODE");
    }

    @Override
    protected void loadData() {
        from = "PRODUCT";
        // A list already held is shown again without a new request.
        if (mShopList != null) {
            showShops(mShopList);
        } else if (mProductCode != null) {
            // The earlier subscription is handed to unsubscribe before the field is overwritten,
            // so its reference is not lost.
            unsubscribe(subscription);
            subscription = api.getProductRestaurants(mProductCode, 0, ListUtils.getLanguage())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<ArrayList<MobileRestaurantSummaryDto>>>(this) {
                        @Override
                        public void onSuccess(GenericReplyData<ArrayList<MobileRestaurantSummaryDto>> reply) {
                            // The payload is kept so a later loadData call reuses it instead of
                            // calling the API again.
                            mShopList = reply.getPayload();
                            showShops(mShopList);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The pending request is passed to unsubscribe before the base class runs its own
        // teardown.
        unsubscribe(subscription);
        super.onDestroy();
    }

    @Override
    protected void launchIntent(Intent intent) {
        // Every screen opened from this list gets the same origin tag that loadData sets in from.
        intent.putExtra("FROM", "PRODUCT");
        super.launchIntent(intent);
    }
}
