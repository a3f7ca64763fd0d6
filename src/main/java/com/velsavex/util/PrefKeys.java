/*
 * Wraps one SharedPreferences object in typed keys. Each Key constant holds an entry name, a value
 * type and a default, and get and put switch on that type to pick the matching typed getter or
 * editor call. The nested classes only group keys: a key has no store of its own, so every read
 * and write goes to whichever preferences this object holds at the time. get also writes
 * firstLaunchTime with the current time the first time it is read. The language and device-id
 * helpers add fallbacks on top of plain reads.
 */
package com.velsavex.util;

import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Typed key/value store over SharedPreferences. Each key knows its value type and its default, so
 * get returns the default for a key that was never written and put null removes the key.
 */
public class PrefKeys {

    /**
     * A stored value: its name in the store, its type and the value read while none is stored.
     */
    public static class Key<T> {
        private final String name;
        private final Class<T> type;
        private final T defaultValue;
        /**
         * Only the private constructor sets this to true. Among the keys shown, only
         * firstLaunchTime uses it.
         */
        private final boolean stampOnFirstRead;

        /**
         * Keys made through this constructor are never stamped: an unwritten key just returns
         * defaultValue.
         */
        Key(String name, Class<T> type, T defaultValue) {
            this(name, type, defaultValue, false);
        }

        private Key(String name, Class<T> type, T defaultValue, boolean stampOnFirstRead) {
            this.name = name;
            this.type = type;
            this.defaultValue = defaultValue;
            this.stampOnFirstRead = stampOnFirstRead;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * String keys default to null, so get returns null until a value is written.
     */
    private static Key<String> string(String name) {
        return new Key<>(name, String.class, null);
    }

    /**
     * Time keys default to 0, so an unwritten timestamp reads as 0 rather than null.
     */
    private static Key<Long> time(String name) {
        return new Key<>(name, Long.class, 0L);
    }

    /**
     * Counters start at 0, so a tutorial count that was never written reads as not yet shown.
     */
    private static Key<Integer> count(String name) {
        return new Key<>(name, Integer.class, 0);
    }

    private static Key<Boolean> flag(String name, boolean defaultValue) {
        return new Key<>(name, Boolean.class, defaultValue);
    }

    public static final Key<String> LANGUAGE = string("LANGUAGE");
    public static final Key<String> SHORTCUT_ACTION = string("SHORTCUT_ACTION");
    /** Whether the user accepted the location settings prompt; the prompt shows while true. */
    public static final Key<Boolean> LOCATION_ENABLED = flag("LOCATION_ENABLED", true);
    public static final Key<Long> LAST_LOCATION_PROMPT_TIME = time("LAST_LOCATION_PROMPT_TIME");
    /**
     * Unlike the string() keys, REGION has a non-null default, so an unwritten region reads as
     * "HK".
     */
    public static final Key<String> REGION = new Key<>("REGION", String.class, "HK");
    public static final Key<String> SEARCH_HISTORY = string("SEARCH_HISTORY");
    public static final Key<String> ADDRESS_HISTORY = string("ADDRESS_HISTORY");
    public static final Key<String> DELIVERY_ADDRESS_HISTORY = string("DELIVERY_ADDRESS_HISTORY");
    public static final Key<Boolean> IS_LOGGED_IN = flag("IS_LOGGED_IN", false);
    public static final Key<Boolean> MARKETING_NOTIFICATION = flag("MARKETING_NOTIFICATION", true);
    public static final Key<Boolean> SHOW_APP_RATING = flag("SHOW_APP_RATING", true);
    public static final Key<Boolean> TICKET_TUTORIAL_ENABLED = flag("TICKET_TUTORIAL_ENABLED", true);
    public static final Key<Boolean> TICKET_ACTION_ENABLED = flag("TICKET_ACTION_ENABLED", true);
    public static final Key<Boolean> TICKET_DELETABLE = flag("TICKET_DELETABLE", false);
    public static final Key<Boolean> TICKET_BADGE_HIDDEN = flag("TICKET_BADGE_HIDDEN", false);
    public static final Key<Integer> NOTIFICATION_UNREAD_COUNT = count("NOTIFICATION_UNREAD_COUNT");
    public static final Key<String> LAST_NOTIFICATION_ID = string("LAST_NOTIFICATION_ID");
    public static final Key<String> LATEST_NOTIFICATION_ID = string("LATEST_NOTIFICATION_ID");
    public static final Key<Integer> ADD_REVIEW_TUTORIAL_COUNT = count("ADD_REVIEW_TUTORIAL_COUNT");
    public static final Key<Integer> REVIEW_TUTORIAL_SHOWN_COUNT = count("REVIEW_TUTORIAL_SHOWN_COUNT");
    public static final Key<Integer> LOCATION_SEARCH_TUTORIAL_COUNT = count("LOCATION_SEARCH_TUTORIAL_COUNT");
    public static final Key<Integer> SERVICE_TUTORIAL_COUNT = count("SERVICE_TUTORIAL_COUNT");
    public static final Key<Integer> SERVICE_SCROLL_TUTORIAL_COUNT = count("SERVICE_SCROLL_TUTORIAL_COUNT");
    public static final Key<Long> ECOUPON_TAB_LAST_CLICKED = time("ECOUPON_TAB_LAST_CLICKED");
    public static final Key<Long> PRODUCT_TAB_LAST_CLICKED = time("PRODUCT_TAB_LAST_CLICKED");
    public static final Key<Long> FRIEND_LIST_UPDATED_AT = time("FRIEND_LIST_UPDATED_AT");
    public static final Key<Long> LAST_AD_SHOWN_TIME = time("LAST_AD_SHOWN_TIME");
    public static final Key<Long> lastTransitionAdTime = time("lastTransitionAdTime");
    /** Seconds between two transition ads; not sent by the server configuration, so 0 (no wait). */
    public static final Key<Integer> transitionAdInterval = count("transitionAdInterval");
    public static final Key<String> deviceToken = string("deviceToken");
    /** "GMS" or "HMS": the push service that issued deviceToken. */
    public static final Key<String> pushProvider = string("pushProvider");
    public static final Key<String> sessionToken = string("sessionToken");
    public static final Key<String> userType = string("userType");
    public static final Key<String> memberId = string("memberId");
    public static final Key<String> actionListKey = string("actionListKey");
    public static final Key<String> landingJson = string("landingJson");
    public static final Key<Long> ticketUpdateTime = time("ticketUpdateTime");
    /**
     * The default is null rather than 0, so get returns null until the first sync is stored,
     * unlike the time() keys.
     */
    public static final Key<Long> serverConfigSyncTime = new Key<>("serverConfigSyncTime", Long.class, null);
    public static final Key<Long> deviceSyncTime = time("deviceSyncTime");
    public static final Key<Long> notificationsSyncTime = time("notificationsSyncTime");
    public static final Key<Long> myBadgesStartTime = time("myBadgesStartTime");
    /**
     * The default is the largest long, so an unwritten end time reads as Long.MAX_VALUE, not 0.
     */
    public static final Key<Long> myBadgesEndTime = new Key<>("myBadgesEndTime", Long.class, Long.MAX_VALUE);
    /** Written with the current time the first time it is read, so it holds the first launch. */
    public static final Key<Long> firstLaunchTime = new Key<>("firstLaunchTime", Long.class, null, true);
    public static final Key<Boolean> longTermUser = flag("longTermUser", false);
    public static final Key<Integer> ignoredVersion = new Key<>("ignoredVersion", Integer.class, 0);

    /** The server configuration, as saved by MainApplication.saveServerConfig. */
    public static class AppPrefKeys {
        public static final Key<String> mqttHost = string("mqttHost");
        /**
         * Defaults to null, so get returns null rather than 0 while the server configuration has
         * not stored a port.
         */
        public static final Key<Integer> mqttPort = new Key<>("mqttPort", Integer.class, null);
        public static final Key<String> mobileAuthPhoneNo = string("mobileAuthPhoneNo");
        public static final Key<String> queueAdsText = string("queueAdsText");
        public static final Key<String> reservationAdsText = string("reservationAdsText");
        public static final Key<String> appointmentAdsText = string("appointmentAdsText");
        public static final Key<String> takeawayAdsText = string("takeawayAdsText");
        /**
         * Defaults to null, like mqttPort, until the configuration writes a value.
         */
        public static final Key<Integer> crazyAdLimitSecond = new Key<>("crazyAdLimitSecond", Integer.class, null);
        public static final Key<String> crazyAdUnitId = string("crazyAdUnitId");
        public static final Key<String> transitionAdUnitId = string("transitionAdUnitId");
        public static final Key<String> crazyAdSid = string("crazyAdSid");
        public static final Key<String> transitionAdSid = string("transitionAdSid");
        public static final Key<String> restaurantInfoBannerAdUnitId = string("restaurantInfoBannerAdUnitId");
        public static final Key<String> searchPageFirstBannerAdUnitId = string("searchPageFirstBannerAdUnitId");
        public static final Key<String> searchPageSecondBannerAdUnitId = string("searchPageSecondBannerAdUnitId");
        public static final Key<String> folderPageFirstBannerAdUnitId = string("folderPageFirstBannerAdUnitId");
        public static final Key<String> folderPageSecondBannerAdUnitId = string("folderPageSecondBannerAdUnitId");
        public static final Key<String> ticketListBannerAdUnitId = string("ticketListBannerAdUnitId");
        public static final Key<String> homePageFirstBannerAdUnitId = string("homePageFirstBannerAdUnitId");
        public static final Key<String> homePageSecondBannerAdUnitId = string("homePageSecondBannerAdUnitId");
        public static final Key<String> serviceHomePageFirstBannerAdUnitId = string("serviceHomePageFirstBannerAdUnitId");
        public static final Key<String> serviceHomePageSecondBannerAdUnitId = string("serviceHomePageSecondBannerAdUnitId");
        public static final Key<String> shareRestaurantAdsText = string("shareRestaurantAdsText");
        public static final Key<String> shareQueueAdsText = string("shareQueueAdsText");
        public static final Key<String> shareReservationAdsText = string("shareReservationAdsText");
        public static final Key<String> giftCouponAdsText = string("giftCouponAdsText");
        public static final Key<String> giftProductAdsText = string("giftProductAdsText");
        public static final Key<String> minVersion = string("minVersion");
        public static final Key<String> appVersion = string("appVersion");
        public static final Key<Boolean> campaignAvailable = flag("campaignAvailable", false);
        public static final Key<String> campaignHost = string("campaignHost");
        public static final Key<String> campaignLandingType = string("campaignLandingType");
        public static final Key<String> campaignLandingUrl = string("campaignLandingUrl");
        public static final Key<String> campaignLandingObj = string("campaignLandingObj");
        public static final Key<Boolean> smsAvailable = flag("smsAvailable", true);
        /** Not sent by the server configuration; stays null, so that placement shows no ad. */
        public static final Key<String> ticketQrBannerAdUnitId = string("ticketQrBannerAdUnitId");
    }

    /** The signed-in member's profile, as refreshed by MainApplication.fetchMember. */
    public static class PrefKey {
        public static final Key<String> countryCode = string("countryCode");
        public static final Key<String> mobile = string("mobile");
        public static final Key<String> email = string("email");
        public static final Key<String> gender = string("gender");
        public static final Key<String> nickname = string("nickname");
        public static final Key<String> imageUrl = string("imageUrl");
        public static final Key<String> ageGroup = string("ageGroup");
        public static final Key<String> bio = string("bio");
        /** Long.MIN_VALUE while no birthday is stored. */
        public static final Key<Long> birthday = new Key<>("birthday", Long.class, Long.MIN_VALUE);
        public static final Key<String> averageDinePerWeek = string("averageDinePerWeek");
        /** The sign-in name, as returned with the authentication. */
        public static final Key<String> username = string("username");
    }

    /** Keys of the old platform's store, read to migrate its session. */
    public static class UserPrefKeys {
        public static final Key<String> SESSION_ID = string("SESSION_ID");
        public static final Key<String> REF_CODE = string("REF_CODE");
        public static final Key<Boolean> OPT_OUT = flag("OPT_OUT", false);
        /**
         * This key has the same entry name as the top-level deviceToken key, so in the same store
         * both read and write one entry.
         */
        public static final Key<String> deviceToken = string("deviceToken");
        public static final Key<String> EMAIL = string("EMAIL");
        public static final Key<String> DEVICE_ID = string("DEVICE_ID");
    }

    /**
     * This is not final: setPreferences swaps the store, and every later get and put uses the new
     * one.
     */
    private SharedPreferences preferences;

    public PrefKeys(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Whether any value can be read. Encrypted stores that share one file read the values written
     * under another key as null, so only readable values count.
     */
    public boolean hasData() {
        // Values written under another encryption key come back as null here, so a file with only
        // such entries still counts as empty.
        for (Object value : preferences.getAll().values()) {
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // The contains check runs first, so the fallback arguments given to the typed getters
        // below (0, false, null) are never returned for a missing entry. Missing entries only ever
        // yield key.defaultValue.
        if (!preferences.contains(key.name)) {
            if (key.stampOnFirstRead) {
                // The value is boxed as a Long, matching firstLaunchTime's type. apply updates the
                // in-memory map at once, so the recursive get takes the contains branch and
                // returns the stored value. For example, a first read at time T stores T and
                // returns T, and every later read returns T.
                put(key, System.currentTimeMillis());
                return get(key);
            }
            return key.defaultValue;
        }
        // The type is compared by class identity, and any type other than Long, Integer or Boolean
        // is read as a String. If an entry was stored with another type under this name, the typed
        // getter throws ClassCastException.
        if (key.type == Long.class) {
            return (T) Long.valueOf(preferences.getLong(key.name, 0L));
        } else if (key.type == Integer.class) {
            return (T) Integer.valueOf(preferences.getInt(key.name, 0));
        } else if (key.type == Boolean.class) {
            return (T) Boolean.valueOf(preferences.getBoolean(key.name, false));
        }
        // A Key<String> takes this path, as does any other type not tested above.
        return (T) preferences.getString(key.name, null);
    }

    /**
     * Stores value as the key's type; null removes the key, so get returns its default again.
     */
    public void put(Key<?> key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Removing the entry rather than storing null makes contains false again, so the next get
        // returns the key's default.
        if (value == null) {
            editor.remove(key.name);
        } else if (key.type == Long.class) {
            // Casting to Number lets an Integer or a Long be passed for either numeric key type.
            // For example, put of the int 5 on a time key stores 5L. A value that is not a Number
            // throws ClassCastException.
            editor.putLong(key.name, ((Number) value).longValue());
        } else if (key.type == Integer.class) {
            editor.putInt(key.name, ((Number) value).intValue());
        } else if (key.type == Boolean.class) {
            editor.putBoolean(key.name, (Boolean) value);
        } else {
            // Values for string keys, and for any other type, are stored through toString.
            editor.putString(key.name, value.toString());
        }
        // apply updates memory at once and writes the file in the background. A read right after a
        // put therefore sees the new value.
        editor.apply();
    }

    /**
     * The chosen language, or the one of the current locale while none was chosen.
     */
    public String getLanguage() {
        String language = get(LANGUAGE);
        // The locale fallback is computed each time and never stored. For example, a default
        // locale of zh_TW maps to TC and returns "TC", and en_US returns "EN".
        return language != null ? language : LocaleContextWrapper.fromLocale(Locale.getDefault()).name();
    }

    /** The push token of this device. */
    public String getToken() {
        return get(deviceToken);
    }

    /** The token of the signed-in session, sent with the requests that act for the member. */
    public String getSessionToken() {
        // The value comes straight from the store and is null until a session token is written.
        return get(sessionToken);
    }

    /** The id this store was registered with (old platform stores keep their own), else the device's. */
    public String getDeviceId() {
        String stored = get(UserPrefKeys.DEVICE_ID);
        // DEVICE_ID is read from whichever store this object holds. ListUtils.getDeviceId is used
        // only when that entry is missing.
        return stored != null ? stored : ListUtils.getDeviceId();
    }
}
