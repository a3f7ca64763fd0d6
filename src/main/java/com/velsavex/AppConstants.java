package com.velsavex;

/**
 * Constant request values that the app sends to its backend.
 */
public class AppConstants {

    /** Identifies this client to getLanding: 1 is the Android app. */
    public static final Integer CLIENT_TYPE = 1;

    /** The notification action kinds that fetchNotificationActions asks for. */
    public static final String NOTIFICATION_ACTION_TYPE = "ALL";
}
