/*
 * Receives Firebase Cloud Messaging callbacks and hands them to injected helpers. onCreate injects
 * the fields and initialises SystemInfoUtils, and it must run before any message or token callback
 * uses them. Each incoming data map goes straight to SystemInfoUtils.handleMessage. A new
 * non-empty token is saved locally under the "GMS" label and, when a user is signed in, registered
 * with the server.
 */
package com.velsavex.service;

import android.text.TextUtils;

import com.velsavex.MainApplication;
import com.velsavex.model.UserType;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.CacheCleaner;
import com.velsavex.util.PrefKeys;
import com.velsavex.util.SystemInfoUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class FCMMessagingService extends FirebaseMessagingService {
    @Inject CacheCleaner settings;
    @Inject ApiService apiService;
    @Inject
    SystemInfoUtils pushManager;
    @Inject
    PrefKeys deviceInfo;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        pushManager.handleMessage(remoteMessage.getData());
    }

    // Receives a newly issued push token
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        if(!TextUtils.isEmpty(token)) {
            SystemInfoUtils.savePushToken(token, "GMS");

            // The token goes to the server only when the cached user type is not NONE, together
            // with the stored session token; otherwise only the local copy is kept.
            if (settings.getUserType() != UserType.NONE) {
                apiService.registerPushToken(token, "GMS", deviceInfo.getSessionToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                            // The reply body is not used.
                            @Override public void onSuccess(GenericReplyData<String> data) {}
                        });
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.getAppComponent().inject(this);
        pushManager.init();
    }

}
