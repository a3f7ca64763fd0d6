/*
 * Runs the order review for a queue ticket preorder, taking the ticket and restaurant details from
 * intent extras with restored state as fallback. Shortly after each request it asks the server to
 * preview the basket's items, then syncs the basket and shows the priced result. Confirming
 * submits the same items as JSON with the session token. A successful submit sets RESULT_OK and
 * finishes, and the menu screen forwards that result and closes as well.
 */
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
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class QueuePreorderOrderActivity extends TakeawayOrderActivity {

    /**
     * These are filled from intent extras in initWrapper, falling back to values restored by
     * Icepick.
     */
    @State String mRestName, mRestAddress, mRestImageUrl, mTicketId;


    /**
     * Sends the basket, serialized by gson the same way as for the preview, under the ticket id;
     * only a successful reply sets RESULT_OK and finishes. The analytics event is logged on tap,
     * before any reply arrives.
     */
    @Override
    protected void onActionClicked() {
        String orderItems = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());
        String sign = appSettings.getSessionToken();

        Observable<GenericReplyData<String>> observable = apiService
                .submitPreorder(mTicketId, orderItems, sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        observable.subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<String> data) {
                setResult(RESULT_OK);
                finish();
            }
        });

        analytics.logEvent(this, "PREORDER_PREVIEW_CONFIRM");
    }

    @Override
    public void openOrderForm() {
        finish();
    }

    /**
     * The confirm action is enabled only when the preview reply carries a payload.
     */
    @Override
    protected void renderOrder() {

        submitOrder(new ApiSubscriber<GenericReplyData<MobilePreorderPreviewDto>>(this, false) {
            @Override
            public void onSuccess(GenericReplyData<MobilePreorderPreviewDto> data) {

                if (data != null && data.getPayload() != null) {
                    setActionEnabled(true);
                }
            }
        });

    }

    /**
     * An extra overrides a field only when it is present; a missing extra keeps the restored
     * value.
     */
    @Override
    protected void initWrapper() {
        mTicketId = Optional.ofNullable(getIntent().getStringExtra("TICKET_ID")).orElse(mTicketId);
        mRestName = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_NAME"))
                .orElse(mRestName);
        mRestAddress = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_ADDRESS"))
                .orElse(mRestAddress);
        mRestImageUrl = Optional.ofNullable(getIntent())
                .map(intent -> intent.getStringExtra("RESTAURANT_IMAGE_URL"))
                .orElse(mRestImageUrl);
        mTicketId = Optional.ofNullable(getIntent()).map(intent -> intent.getStringExtra("TICKET_ID")).orElse(mTicketId);
        super.initWrapper();
    }

    @Override
    protected void initViews() {
        super.initViews();
        showRestaurantInfo(mRestName, mRestAddress, mRestImageUrl);
        // This plain label is replaced by the label with the total once a preview arrives.
        actionBtn.setText(R.string.confirm);
        actionBtn.setCardBackgroundColor(ContextCompat.getColor(this, R.color.queue));
        titleLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.queue));
        couponBtn.setVisibility(View.GONE);
    }

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    protected void trackScreen() {
        analytics.logScreen(this);
    }

    @Override
    @ColorInt
    protected int getThemeColor() {
        return getAppResources().getColor(R.color.queue);
    }


    /**
     * Each call cancels the pending timer or in-flight request held in the field, then waits 300
     * ms, so calls 100 ms apart send one request for the last. The JSON is built at call time, so
     * the request carries the basket as it was when submitOrder ran.
     */
    @Override
    public void submitOrder(@Nullable ApiSubscriber sub) {

        unsubscribe(subscription);

        String orderItems = gson.toJson(mTakeawayInfoWrapper.menuBasket.generateMenuSelectedItemList());


        subscription = Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {

                        // Request the order preview
                        PublishSubject subscription = PublishSubject.create();
                        // The local PublishSubject shadows the field of the same name, which is
                        // why the assignment below is qualified; it fans the reply out to the
                        // internal subscriber and the optional caller.
                        Observable<GenericReplyData<MobilePreorderPreviewDto>> observable = apiService.previewPreorder(mTicketId, orderItems, appSettings.getSessionToken())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());

                        subscription.subscribe(new ApiSubscriber<GenericReplyData<MobilePreorderPreviewDto>>(getActivity()) {
                            @Override
                            public void onSuccess(GenericReplyData<MobilePreorderPreviewDto> data) {
                                // The basket is brought in line with the preview before the items
                                // and total are drawn from it.
                                mTakeawayInfoWrapper.preorderPreview = data.getPayload();
                                // Sync items
                                mTakeawayInfoWrapper.menuBasket.updateByPreview(mTakeawayInfoWrapper.preorderPreview);
                                showPreviewItems(mTakeawayInfoWrapper.preorderPreview.getSelectedItemList(), new ArrayList<>());
                                setTotalPrice(PriceFormatter.format(mTakeawayInfoWrapper.preorderPreview.getTotalPrice()));
                                // The action reads the confirm string, a space, then the formatted
                                // total.
                                setActionText(String.format("%s %s", getString(R.string.confirm), PriceFormatter.format(mTakeawayInfoWrapper.preorderPreview.getTotalPrice())));
                            }
                        });

                        if (sub != null) {
                            subscription.subscribe(sub);
                        }
                        // Storing the request subscription in place of the timer handle lets the
                        // next submitOrder cancel an in-flight preview as well.
                        QueuePreorderOrderActivity.this.subscription = observable.subscribe((Observer) subscription);
                    }
                });
    }

}
