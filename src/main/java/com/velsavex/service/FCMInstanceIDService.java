package com.velsavex.service;

import com.velsavex.MainApplication;
import com.velsavex.b.AppComponent;
import com.velsavex.d.VelsavexApiService;
import com.velsavex.d.ReplySubscriber;
import com.velsavex.e.ComponentProvider;
import com.velsavex.e.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FCMInstanceIDService extends FirebaseInstanceIdService {

    @Inject
    VelsavexApiService apiService;

    @Inject
    Preferences userSession;

    @Inject
    ComponentProvider pushSettings;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        // With AppComponent.NONE, the refreshed token is not sent to the server at all.
        if (pushSettings.getAppComponent() != AppComponent.NONE) {
            apiService
                    .updateFcmToken(
                            FirebaseInstanceId.getInstance().d(),
                            userSession.getAccessToken()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ReplySubscriber<GenericReplyData<String>>() {
                        // The reply is not used. Nothing here retries the upload if it does not
                        // succeed.
                        @Override
                        public void handleReply(GenericReplyData<String> response) {

                        }
                    });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android calls onCreate before any other callback, so the injected fields are set before
        // onTokenRefresh reads them.
        MainApplication.getComponent().inject(this);
    }
}
