/*
 * Builds device and OS descriptions from Build and the application's resources, stores the push
 * token in the app preferences, and turns push message data into notifications. On Android 8 and
 * later, init has to run before handleMessage, because notifications posted to a channel that
 * doesn't exist are not shown. handleMessage posts one notification per message. It chooses the
 * tap target from the data and can add confirm and cancel actions aimed at PushBroadcastReceiver.
 * It then posts a ticket update and asks the application to refresh its notifications.
 */
package com.velsavex.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.activity.HomeActivity;
import com.velsavex.event.TicketUpdateEvent;
import com.velsavex.service.PushBroadcastReceiver;
import com.welrorex.share.constants.ServiceType;

import java.util.Map;

/**
 * Describes the device and its system for device registration and authentication, and shows the
 * push messages the app receives.
 */
public class SystemInfoUtils {

    /**
     * Used both by init, which creates the channel, and by the notification builder, so the two
     * ids must match.
     */
    private static final String PUSH_CHANNEL_ID = "push";

    /** For example "Android 15 (SDK 35)". */
    public static String getSystemInfo() {
        return "Android " + getOsVersion() + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /** For example "Google Pixel 8". */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The hardware serial where the app may read it, else "unknown".
     */
    public static String getSerialNumber() {
        try {
            // Throws SecurityException when the app lacks the permission to read the serial; the
            // catch turns that into "unknown".
            return Build.getSerial();
        } catch (SecurityException e) {
            return "unknown";
        }
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** For example "1080x2400". */
    public static String getResolutionInfo() {
        // Pixel sizes as the application's resources report them.
        DisplayMetrics metrics = MainApplication.getInstance().getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getPackageName() {
        return MainApplication.getInstance().getPackageName();
    }

    public static int getNotificationIcon(Context context) {
        return R.drawable.ic_notification;
    }

    /** Keeps the push token and its provider ("GMS" or "HMS") for the device registration. */
    public static void savePushToken(String token, String provider) {
        PrefKeys prefs = MainApplication.getPrefs();
        prefs.put(PrefKeys.deviceToken, token);
        prefs.put(PrefKeys.pushProvider, provider);
    }

    /** Creates the channel push notifications are shown in. */
    public void init() {
        // Notification channels exist only from Android 8 (O); earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = MainApplication.getInstance();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // High importance lets the notification appear as a heads-up; creating a channel again
            // with the same id keeps the user's own settings for it.
            manager.createNotificationChannel(new NotificationChannel(PUSH_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Shows a push message: "title" and "message", opening "url" as a deep link when given, else
     * Home. A message about a ticket ("serviceType" and "refId") also updates that ticket, and a
     * reservation offer ("reservationId" and "bookingCode") gets confirm and cancel buttons.
     */
    public void handleMessage(Map<String, String> data) {
        // With no data nothing is posted, and the ticket event and the refresh are skipped too.
        if (data == null) {
            return;
        }
        Context context = MainApplication.getInstance();
        // Masking clears the sign bit, so the id is never negative. The same value is the tap
        // intent's request code, which keeps each notification's extras apart from earlier ones
        // under FLAG_UPDATE_CURRENT.
        int notificationId = (int) (System.currentTimeMillis() & 0x7fffffff);

        Intent open = new Intent(context, HomeActivity.class);
        // NEW_TASK is required because the activity is started from the application context;
        // CLEAR_TOP brings an existing HomeActivity back to the top.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A url takes precedence over serviceType; with neither, the tap just opens Home.
        if (!TextUtils.isEmpty(data.get("url"))) {
            open.setAction("ACTION_REDIRECT_DEEP_LINK");
            open.setData(Uri.parse(data.get("url")));
        } else if (!TextUtils.isEmpty(data.get("serviceType"))) {
            open.setAction("ACTION_REDIRECT_TICKET_LIST");
            open.putExtra("SERVICE_TYPE", data.get("serviceType"));
            open.putExtra("TICKET_ID", data.get("refId"));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PUSH_CHANNEL_ID)
                .setSmallIcon(getNotificationIcon(context))
                .setContentTitle(TextUtils.isEmpty(data.get("title")) ? context.getString(R.string.app_name) : data.get("title"))
                .setContentText(data.get("message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("message")))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        String reservationId = data.get("reservationId");
        String bookingCode = data.get("bookingCode");
        // Both values are needed; if either is missing the notification has no buttons.
        if (!TextUtils.isEmpty(reservationId) && !TextUtils.isEmpty(bookingCode)) {
            builder.addAction(0, context.getString(R.string.confirm),
                    reservationAction(context, "com.velsavex.CONFIRM_RESERVE", reservationId, "A", notificationId));
            builder.addAction(0, context.getString(R.string.cancel),
                    reservationAction(context, "com.velsavex.CANCEL_RESERVE", reservationId, "R", notificationId));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());

        // Posted even when a url chose the tap target; a missing or unknown service type gives
        // null, and then no event is posted.
        ServiceType serviceType = toServiceType(data.get("serviceType"));
        if (serviceType != null) {
            MainApplication.getTicketEventBus().post(new TicketUpdateEvent(data.get("refId"), serviceType));
        }
        // Runs for every non-null message, after the notification is shown.
        MainApplication.getInstance().fetchNotifications();
    }

    /** "A" confirms the reservation and "R" cancels it, as on the pending-actions screen. */
    private static PendingIntent reservationAction(Context context, String action, String reservationId,
                                                   String response, int notificationId) {
        Intent intent = new Intent(context, PushBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("RESERVATION_ID", reservationId);
        intent.putExtra("RESERVATION_RESPONSE", response);
        intent.putExtra("NOTIFICATION_ID", notificationId);
        // Intents that differ only in their extras count as equal, so the notification id in the
        // request code keeps an earlier notification's buttons tied to its own reservation.
        return PendingIntent.getBroadcast(context, (action + notificationId).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static ServiceType toServiceType(String name) {
        try {
            // Enum.valueOf throws NullPointerException on null, hence the guard, and
            // IllegalArgumentException on names the enum lacks, which is caught.
            return name == null ? null : ServiceType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
