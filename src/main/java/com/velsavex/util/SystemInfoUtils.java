package com.velsavex.util;

import android.os.Build;

/**
 * Describes the device and its system for device registration and authentication.
 */
public class SystemInfoUtils {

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
            return Build.getSerial();
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
