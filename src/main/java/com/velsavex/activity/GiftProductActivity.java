/*
 * Sends the product gift for the message screen. It gathers the ref id, the comma-joined recipient
 * member ids, the typed comment and the device id, then calls giftProduct on an IO thread. On
 * success it shows a toast, returns RESULT_OK to the caller and closes. giftService and
 * appSettings are only filled once injectDependencies has run through the app component.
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

public class GiftProductActivity extends GiftMessageActivity {

    @Override
    protected void injectDependencies() {
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    void sendGift() {
        if (shareInfoWrapper != null) {

            String refId = Optional.ofNullable(shareInfoWrapper.refId).orElse((String)null);

            // Maps each contact to its member id and joins them with commas, so ids 11 and 42
            // become "11,42". An empty list gives an empty string, which still passes the null
            // check below.
            String memberIds = Optional.ofNullable(shareInfoWrapper.mobileContactList)
                    .map(contacts -> ListUtils.map(contacts, MobileContact::getMemberId))
                    .map(ids -> TextUtils.join(",", ids))
                    .orElse((String)null);

            String comment = Optional.ofNullable(messageInput)
                    .map(EditText::getText)
                    .map(CharSequence::toString)
                    .orElse((String)null);

            String deviceId = appSettings.getDeviceId();

            // If any value is missing, the tap does nothing: no request is sent and no message is
            // shown.
            if (refId != null && memberIds != null && comment != null) {

                // The request runs on the IO scheduler and the callbacks run on the main thread,
                // so the toast, setResult and finish happen on the UI thread.
                giftService.giftProduct(refId, memberIds, comment, deviceId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>(this) {
                            @Override
                            public void onSuccess(GenericReplyData<String> reply) {

                                Toast.makeText(GiftProductActivity.this, getString(R.string.msg_share_success), Toast.LENGTH_SHORT).show();

                                setResult(Activity.RESULT_OK);

                                finish();
                            }
                        });
            }
        }
    }
}
