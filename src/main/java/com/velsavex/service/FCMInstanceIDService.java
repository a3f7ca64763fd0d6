/*
 * A Firebase service that reports a refreshed push token to the server. Dependencies are injected
 * in onCreate. onTokenRefresh then sends the current FCM token together with the stored session
 * token through apiService. The request runs on the io scheduler and delivers its result on the
 * main thread, where the success reply is ignored.
 */
package com.velsavex.service;

import com.velsavex.MainApplication;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.PrefKeys;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Inject
    ApiService apiService;

    @Inject
    PrefKeys userSession;

    /**
     * Despite its name, this CacheCleaner field is read here only to supply the user type that
     * gates the token upload.
     */
    @Inject
    CacheCleaner pushSettings;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // With UserType.NONE, the refreshed token is not sent to the server at all.
        if (pushSettings.getUserType() != UserType.NONE) {
            apiService
                    .updateFcmToken(
                            FirebaseInstanceId.getInstance().getToken(),
                            userSession.getSessionToken()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                        // The reply body is discarded, and nothing on the device changes after a
                        // successful update.
                        @Override
                        public void onSuccess(GenericReplyData<String> response) {

                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection has to happen here, before any onTokenRefresh call; otherwise apiService,
        // userSession and pushSettings are still null when they are used.
        MainApplication.getAppComponent().inject(this);
    }
}
