/*
 * Huawei Mobile Services counterpart of the Firebase messaging service. onCreate injects the
 * fields and initialises SystemInfoUtils. Each message's data map goes to
 * SystemInfoUtils.handleMessage, and a new non-empty token is saved under the "HMS" label. The
 * token is registered with the server, together with the stored session token, only when the
 * cached user type is not NONE.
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
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class HMSMessagingService extends HmsMessageService {

    @Inject CacheCleaner settings;
    @Inject ApiService apiService;
    @Inject
    SystemInfoUtils pushManager;
    @Inject
    PrefKeys deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.getAppComponent().inject(this);
        pushManager.init();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getDataOfMap turns the HMS payload into a String-to-String map, the same form the
        // Firebase path passes, so one handler serves both.
        pushManager.handleMessage(remoteMessage.getDataOfMap());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if(!TextUtils.isEmpty(token)) {
            SystemInfoUtils.savePushToken(token, "HMS");

            if (settings.getUserType() != UserType.NONE) {
                // The request runs on the io scheduler, and its empty onSuccess is observed on the
                // main thread.
                apiService.registerPushToken(token, "HMS", deviceInfo.getSessionToken())                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                            @Override public void onSuccess(GenericReplyData<String> data) {}
                        });
            }
        }
    }
}
