package com.velsavex;

import com.google.android.gms.maps.model.LatLng;

/**
 * Constant request values that the app sends to its backend.
 */
public class AppConstants {

    /** Identifies this client to getLanding: 1 is the Android app. */
    public static final Integer CLIENT_TYPE = 1;

    /** The notification action kinds that fetchNotificationActions asks for. */
    public static final String NOTIFICATION_ACTION_TYPE = "ALL";

    /** The service landing layout this client renders, sent to getServiceLanding. */
    public static final String LANDING_VERSION = "1";

    /** Where the maps start without a location: Hong Kong. */
    public static final LatLng DEFAULT_LAT_LNG = new LatLng(22.302711, 114.177216);

    /** The same place for the Huawei map. */
    public static final com.huawei.hms.maps.model.LatLng DEFAULT_HMS_LAT_LNG =
            new com.huawei.hms.maps.model.LatLng(22.302711, 114.177216);
}
