/*
 * Handles the two reservation actions sent from a notification, CANCEL_RESERVE and
 * CONFIRM_RESERVE, by sending the reservation id and the code from the intent extras to the server
 * with the stored session token. Both actions follow the same path. The notification whose id came
 * in the intent is dismissed only after the server call succeeds, and any other action is ignored.
 */
package com.velsavex.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velsavex.MainApplication;
import com.velsavex.network.ApiService;
import com.velsavex.network.ApiSubscriber;
import com.velsavex.util.PrefKeys;
import com.welrorex.share.dto.GenericReplyData;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

public class PushBroadcastReceiver extends BroadcastReceiver {
    @Inject
    ApiService apiService;
    @Inject
    PrefKeys sessionStore;

    /**
     * Dependencies are injected in the constructor, so they are ready before onReceive runs.
     */
    public PushBroadcastReceiver(){
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String targetBookingCode = intent.getStringExtra("RESERVATION_RESPONSE");
        String targetReservationId = intent.getStringExtra("RESERVATION_ID");
        // A missing NOTIFICATION_ID gives -1, which cancelNotification treats as nothing to
        // cancel.
        Integer notificationId = intent.getIntExtra("NOTIFICATION_ID", -1);

        switch (intent.getAction()){
            case "com.velsavex.CANCEL_RESERVE": {
                respondToReservation(context, targetReservationId, targetBookingCode, notificationId);
                break;
            }
            case "com.velsavex.CONFIRM_RESERVE": {
                respondToReservation(context, targetReservationId, targetBookingCode, notificationId);
                break;
            }
        }
    }

    private void cancelNotification(Context context, Integer notificationId){
        // Only positive ids are cancelled: 7 is cancelled, while -1 or 0 leaves the notification
        // in place.
        if(notificationId > 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    private void respondToReservation(Context context, String targetReservationId, String targetBookingCode, Integer notificationId){
        String sessionId = sessionStore.getSessionToken();
        // The request runs on the io scheduler and its onSuccess runs on the main thread; the
        // notification is cancelled only from onSuccess.
        apiService.respondReservation(targetReservationId, targetBookingCode, sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                       @Override public void onSuccess(GenericReplyData<String> data) {
                           cancelNotification(context, notificationId);
                       }
                   });
    }
}
