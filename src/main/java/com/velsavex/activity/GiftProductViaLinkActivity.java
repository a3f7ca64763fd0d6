/*
 * Product version of the gift-by-link screen. It reads a title, product type, ref id and
 * transaction id from the intent, shows the title and a download link built from them, and shares
 * text made from the same values. It can also cancel the gift on the server after the user
 * confirms. The parent's onCreate calls readIntentExtras before populateViews and shareLink, so
 * both of those already see the four values.
 */
package com.velsavex.activity;

import com.velsavex.R;
import com.velsavex.module.WebUrls;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.welrorex.share.dto.GenericReplyData;

import icepick.State;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GiftProductViaLinkActivity extends GiftViaLinkActivity {

    @State
    String mTitle;

    @State
    String mProductType;

    @State
    String mRefId;

    @State
    String mTransactionId;

    @Override
    protected void populateViews() {
        titleTv.setText(mTitle);
        // The three values are placed into the link as they are, and a missing extra appears as
        // the text null through String.format.
        urlTv.setText(WebUrls.page(this, String.format("http://www.giftshop.example/download.html?gift=serviceType=RACK_PRODUCT&type=%s&refId=%s&code=%s", mProductType, mRefId, mTransactionId)));
    }

    @Override
    protected void shareLink() {
        // The share text comes from ListUtils using the same four values plus the app settings,
        // and the share sheet is titled with gift_external_title.
        String shareUrl = ListUtils.buildGiftShareText(getContext(), appSettings, mTitle, mProductType, mRefId, mTransactionId);
        PriceFormatter.share(this, getString(R.string.gift_external_title), shareUrl,null);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        mTitle = getIntent().getStringExtra("TITLE");
        mProductType = getIntent().getStringExtra("PRODUCT_TYPE");
        mRefId = getIntent().getStringExtra("REF_ID");
        mTransactionId = getIntent().getStringExtra("TRANSACTION");
    }

    @Override
    protected void cancelGift() {

        // Nothing is sent until the user accepts the dialog, whose message is the cancel question
        // with a trailing question mark.
        confirmDialog.showConfirmDialog(this,
                String.format("%s?", this.getString(R.string.gift_external_cancel_send)),
                (dialog, which) -> {

                    // mRefId is read when the user confirms, not when the dialog opens.
                    final String refId = mRefId;
                    final String deviceId = appSettings.getDeviceId();

                    giftService.cancelProductGift(refId, deviceId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber<GenericReplyData<String>>(this, false) {

                                @Override
                                public boolean onFailure(GenericReplyData<String> reply, int errorCode) {
                                    return super.onFailure(reply, errorCode);
                                }

                                @Override
                                public void onSuccess(GenericReplyData<String> reply) {

                                    // Returns -4 rather than the RESULT_OK that back press sets,
                                    // so the caller gets a different result code after a
                                    // cancellation.
                                    setResult(-4);

                                    finish();
                                }
                            });
                }
        );
    }
}
