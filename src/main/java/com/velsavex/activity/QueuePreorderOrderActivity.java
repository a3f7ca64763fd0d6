package com.velsavex.activity;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobilePreorderPreviewDto;

import icepick.State;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import p.e_2;
import p.f_2;
import p.m.b.a_2;
import p.n.b_2;

import rx.schedulers.Schedulers;

/**
 * Preview and confirm screen for a queue-ticket preorder. Its result goes back to the menu screen.
 */
public class QueuePreorderOrderActivity extends TakeawayOrderActivity {

    @State String mRestName, mRestAddress, mRestImageUrl, mTicketId;


    @Override
    protected void onActionClicked() {
        // The basket is sent as JSON together with the ticket id and the app sign.
        String orderItems = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());
        String sign = appSettings.getSign();

        e_2<GenericReplyData<String>> observable = apiService
                .submitPreorder(mTicketId, orderItems, sign)
                .b(Schedulers.io())
                .a(a_2.b());

        observable.a(new ApiSubscriber<GenericReplyData<String>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<String> data) {
                // RESULT_OK (-1) makes the menu screen pass the result on and close as well.
                setResult(RESULT_OK);
                finish();
            }
        });

        analytics.logEvent(this, "PREORDER_PREVIEW_CONFIRM");
    }

    @Override
    public void openOrderForm() {
        // Finishing without setting a result returns RESULT_CANCELED, so the menu screen stays
        // open for editing.
        finish();
    }

    @Override
    protected void renderOrder() {

        submitOrder(new ApiSubscriber<GenericReplyData<MobilePreorderPreviewDto>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<MobilePreorderPreviewDto> data) {

                // Confirm is enabled only once a preview payload has arrived.
                if (data != null && data.getPayload() != null) {
                    setActionEnabled(true);
                }
            }
        });

    }

    @Override
    protected void initWrapper() {
        mTicketId = d.b.a.a.a.a.a_2.b(getIntent().getStringExtra("TICKET_ID")).a(mTicketId);
        mRestName = d.b.a.a.a.a.a_2.b(getIntent())
                .b(intent -> intent.getStringExtra("RESTAURANT_NAME"))
                .a(mRestName);
        mRestAddress = d.b.a.a.a.a.a_2.b(getIntent())
                .b(intent -> intent.getStringExtra("RESTAURANT_ADDRESS"))
                .a(mRestAddress);
        mRestImageUrl = d.b.a.a.a.a.a_2.b(getIntent())
                .b(intent -> intent.getStringExtra("RESTAURANT_IMAGE_URL"))
                .a(mRestImageUrl);
        mTicketId = d.b.a.a.a.a.a_2.b(getIntent()).b(intent -> intent.getStringExtra("TICKET_ID")).a(mTicketId);
        // The intent extras are read before super.initWrapper() runs.
        super.initWrapper();
    }

    @Override
    protected void initViews() {
        super.initViews();
        showRestaurantInfo(mRestName, mRestAddress, mRestImageUrl);
        actionBtn.setText(R.string.confirm);
        actionBtn.setCardBackgroundColor(ContextCompat.getColor(this, R.color.queue));
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.queue));
        // Coupons are not offered for preorders.
        couponBtn.setVisibility(View.GONE);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void trackScreen() {
        analytics.logScreenView(this);
    }

    @Override
    @ColorInt
    protected int getThemeColor() {
        return getAppResources().getColor(R.color.queue);
    }


    @Override
    public void submitOrder(@Nullable ApiSubscriber sub) {

        // Any pending preview is dropped before a new one is set up, so repeated calls do not
        // stack requests.
        cancelSubscription(subscription);

        // Serialized at call time, so the preview uses the basket as it was when submitOrder was
        // called, not as it is when the request fires.
        String orderItems = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());


        subscription = e_2.d(300, TimeUnit.MILLISECONDS)
                .a(a_2.b())
                .b(new b_2<Long>() {
                    @Override
                    public void a(Long aLong) {

                        // Request the order preview
                        p.s.a_2 subscription = p.s.a_2.n();
                        e_2<GenericReplyData<MobilePreorderPreviewDto>> observable = apiService.previewPreorder(mTicketId, orderItems, appSettings.getSign())
                                .b(Schedulers.io())
                                .a(a_2.b());

                        subscription.a(new ApiSubscriber<GenericReplyData<MobilePreorderPreviewDto>>(getActivity()) {
                            @Override
                            public void onSuccess(GenericReplyData<MobilePreorderPreviewDto> data) {
                                mTakeawayInfoWrapper.preorderPreview = data.getPayload();
                                // Sync items
                                mTakeawayInfoWrapper.menuBasket.updateByPreview(mTakeawayInfoWrapper.preorderPreview);
                                showPreviewItems(mTakeawayInfoWrapper.preorderPreview.getSelectedItemList(), new ArrayList<>());
                                setTotalPrice(PriceFormatter.format(mTakeawayInfoWrapper.preorderPreview.getTotalPrice()));
                                setActionText(String.format("%s %s", getString(R.string.confirm), PriceFormatter.format(mTakeawayInfoWrapper.preorderPreview.getTotalPrice())));
                            }
                        });

                        // The caller's subscriber is attached only when one is given, alongside
                        // the one that renders the preview.
                        if (sub != null) {
                            subscription.a(sub);
                        }
                        observable.a((f_2) subscription);
                    }
                });
    }

}
