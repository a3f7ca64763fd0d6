package com.evlerio.imadsdk.engage.util;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising ID, sent as idfa with ad and tracking requests. Reading it blocks, so
 * on the main thread the last value read is returned and a fresh read starts in the background.
 * Limited ad tracking, or no Google Play services, gives "".
 */
public final class AdvertisingIdProvider {

    private static volatile String cachedId;
    private static volatile boolean reading;

    private AdvertisingIdProvider() {
    }

    public static String getAdvertisingId(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            cachedId = read(appContext);
            return cachedId;
        }
        if (cachedId == null && !reading) {
            reading = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    cachedId = read(appContext);
                    reading = false;
                }
            }, "IMAdAdvertisingId");
            thread.setDaemon(true);
            thread.start();
        }
        return cachedId == null ? "" : cachedId;
    }

    private static String read(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info == null || info.isLimitAdTrackingEnabled() || info.getId() == null) {
                return "";
            }
            return info.getId();
        } catch (Exception e) {
            Log.d("IMAdSDK", "advertising id unavailable: " + e);
            return "";
        }
    }
}
