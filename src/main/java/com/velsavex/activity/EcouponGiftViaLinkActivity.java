/*
 * Shows an e-coupon that is being gifted through a shareable link and lets the user share or
 * cancel that link. readIntentExtras takes the coupon from the intent, falls back to the current
 * mEcoupon and then to an empty coupon, and so leaves mEcoupon non-null. populateViews fills the
 * title and a download link built from the coupon's info id and transaction id. shareLink builds
 * share text from the coupon and passes it to the share helper. cancelGift asks for confirmation,
 * then asks the gift service to cancel the transfer and closes the screen with result code -4.
 */
package com.velsavex.activity;

import android.content.DialogInterface;

import com.velsavex.R;
import com.velsavex.module.WebUrls;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.velsavex.util.PriceFormatter;
import com.velsavex.util.SerializableWrapper;
import com.welrorex.share.dto.GenericReplyData;
import com.welrorex.share.dto.mobile.MobileEcouponDto;

import java.util.Optional;

import icepick.State;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcouponGiftViaLinkActivity extends GiftViaLinkActivity {

    /**
     * Saved and restored by the Icepick helper; readIntentExtras uses the current value as its
     * fallback when the intent has no coupon.
     */
    @State
    MobileEcouponDto mEcoupon;

    @Override
    protected void populateViews() {
        titleTv.setText(mEcoupon.getTitle());
        // The two %s slots take the info id and then the transaction id, so info id A1 and
        // transaction T9 end the URL in refId=A1&code=T9.
        urlTv.setText(WebUrls.page(this, String.format("http://www.app.example/download.html?gift=serviceType=ECOUPON&refId=%s&code=%s", mEcoupon.getInfoId(), mEcoupon.getTransactionId())));
    }

    @Override
    protected void shareLink() {
        String content = ListUtils.buildGiftShareText(getContext(), appSettings, mEcoupon);
        String title = getString(R.string.gift_external_title);
        PriceFormatter.share(EcouponGiftViaLinkActivity.this, title, content, null);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        // The extra must be a SerializableHolder that wraps a MobileEcouponDto; a missing extra
        // falls back to the existing mEcoupon.
        MobileEcouponDto detail = Optional.ofNullable((SerializableWrapper.SerializableHolder) getIntent().getSerializableExtra("ECOUPON_DETAIL"))
                .map(holder -> (MobileEcouponDto) holder.getValue())
                .orElse(mEcoupon);
        if (detail != null) {
            mEcoupon = detail;
        }
        else {
            // An empty coupon keeps mEcoupon non-null for populateViews, shareLink and cancelGift.
            mEcoupon = new MobileEcouponDto();
        }
    }

    @Override
    protected void cancelGift() {
        // The prompt is the cancel-send string followed by "?", and the cancel request is made
        // only after the user confirms.
        confirmDialog.showConfirmDialog(this, String.format("%s?", getString(R.string.gift_external_cancel_send)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String infoId = mEcoupon.getInfoId();
                String deviceId = appSettings.getDeviceId();
                giftService.cancelEcouponTransfer(infoId, deviceId).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>(EcouponGiftViaLinkActivity.this, false) {
                            @Override
                            public boolean onFailure(GenericReplyData<String> result, int resultCode) {
                                return super.onFailure(result, resultCode);
                            }

                            @Override
                            public void onSuccess(GenericReplyData<String> stringGenericReplyData) {
                                // result code reported when the gift was cancelled
                                setResult(-4);
                                finish();
                            }
                        });
            }
        });
    }
}
