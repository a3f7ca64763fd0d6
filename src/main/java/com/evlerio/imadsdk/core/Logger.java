package com.evlerio.imadsdk.core;

import android.util.Log;

/**
 * The IMAd SDK's log. Every line goes to logcat at debug level under its tag; set enabled to
 * false to silence the SDK.
 */
public final class Logger {

    public static volatile boolean enabled = true;

    private Logger() {
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.d(tag, String.valueOf(message), throwable);
        }
    }
}
