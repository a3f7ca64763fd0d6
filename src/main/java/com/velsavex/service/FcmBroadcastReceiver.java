/*
 * A receiver for the confirm and cancel actions on reservation notifications. It reads the reply
 * text, the reservation id and the notification id from the intent extras and sends the reply to
 * the server with the current session token. When the server call reports success, it removes the
 * notification. Dependencies are injected in the constructor, so they are ready before onReceive
 * runs.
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

public class FcmBroadcastReceiver extends BroadcastReceiver {

    @Inject
    ApiService apiService;

    @Inject
    PrefKeys userSession;

    public FcmBroadcastReceiver() {
        super();
        // The receiver injects itself when constructed because it has no later lifecycle hook that
        // runs before onReceive.
        MainApplication.getAppComponent().inject(this);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String response = intent.getStringExtra("RESERVATION_RESPONSE");
        final String reservationId = intent.getStringExtra("RESERVATION_ID");
        // When the extra is missing, the id defaults to -1 and is boxed into an Integer.
        // cancelNotification then skips it, because -1 is not greater than 0.
        final Integer notificationId = intent.getIntExtra("NOTIFICATION_ID", -1);

        // Both actions send the reservation response to the server
        switch (intent.getAction()) {
            // Action strings must match exactly. Any other action matches no case and is ignored.
            case "com.velsavex.CONFIRM_RESERVE":
                respondToReservation(context, reservationId, response, notificationId);
                break;
            case "com.velsavex.CANCEL_RESERVE":
                respondToReservation(context, reservationId, response, notificationId);
                break;
        }
    }

    private void cancelNotification(Context context, Integer notificationId) {
        // Only positive ids are cancelled: an id of 7 removes notification 7, while 0 or the
        // default -1 leaves everything as it is.
        if (notificationId > 0) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);
        }
    }

    private void respondToReservation(final Context context,
                                      String reservationId,
                                      String response,
                                      final Integer notificationId) {
        // The session token is read when the reply is sent, not when the notification was built.
        String accessToken = userSession.getSessionToken();
        // The reply and reservation id come straight from the intent extras. getStringExtra gives
        // null for a missing extra, and that null is passed to the server call unchanged.
        apiService
                .replyReservation(reservationId, response, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GenericReplyData<String>>() {
                    @Override
                    public void onSuccess(GenericReplyData<String> response) {
                        // The notification is removed only from onSuccess, on the main thread.
                        // It stays visible while the request is pending and whenever onSuccess
                        // is not called.
                        cancelNotification(context, notificationId);
                    }
                });
    }
}
