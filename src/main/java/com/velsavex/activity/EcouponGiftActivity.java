/*
 * Sends an e-coupon gift to the contacts picked in the inherited share screen. sendGift gathers
 * the reference id, the contacts' member ids joined with commas, and the typed message, and it
 * calls the gift service only when all three are non-null. The request runs on the io scheduler
 * and its reply is handled on the main thread. On success the screen shows a toast, reports
 * RESULT_OK to its caller and closes.
 */
package com.velsavex.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.model.custom.MobileContact;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.ListUtils;
import com.welrorex.share.dto.GenericReplyData;

import java.util.Optional;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EcouponGiftActivity extends GiftMessageActivity {

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }
    @Override
    void sendGift() {
        if(shareInfoWrapper != null) {
            String infoId = Optional.ofNullable(shareInfoWrapper.refId).orElse((String) null);
            // Each contact is mapped to its member id and the ids are joined with commas, so
            // contacts with ids 7 and 9 give "7,9"; a null contact list leaves mobileId null.
            String mobileId = Optional.ofNullable(shareInfoWrapper.mobileContactList).map(list -> ListUtils.map(list, MobileContact::getMemberId)).map(list -> TextUtils.join(",", list)).orElse((String) null);
            String message = Optional.ofNullable(messageInput).map(EditText::getText).map(CharSequence::toString).orElse((String) null);
            String deviceId = appSettings.getDeviceId();
            // If any of the three values is null, nothing is sent and the user gets no feedback.
            if(infoId != null
                    && mobileId != null
                    && message != null) {
                giftService.sendEcouponGift(infoId, mobileId, message, deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                            @Override
                            public void onSuccess(GenericReplyData<String> genericReplyData) {
                                Toast.makeText(EcouponGiftActivity.this, getString(R.string.msg_share_success), Toast.LENGTH_SHORT).show();
                                // The result code is set before finish so the caller learns that
                                // the gift went out.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        });
            }
        }
    }
}
