/*
 * Every public method is static and ends in log: params turns alternating key/value arguments into
 * an insertion-ordered map of strings, log appends the current member id when one is set, and the
 * event name and map go to the Android log as one info line. The member id is static state shared
 * by all callers, set through setUserId and read at each log call, so events logged before it is
 * set carry no member. The injectable constructor gives an instance that holds no state of its
 * own.
 */
package com.velsavex.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrorex.share.dto.RackProductDetailDto;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Records the user's actions and the screens seen, as named events with parameters, tagged with
 * the signed-in member.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    /**
     * Read when an event is logged, not when its parameters are built, so each event carries
     * whichever member is set at that moment.
     */
    private static String userId;

    @Inject
    public Analytics() {
    }

    /** The member the following events belong to; null while nobody is signed in. */
    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Carries no parameters of its own; the map holds at most the member id.
     */
    public static void logEvent(Context context, String event) {
        log(event, params());
    }

    public static void logScreen(Activity activity) {
        // The screen name is the activity's simple class name, so an activity of class
        // MainActivity is logged as screen "MainActivity".
        logScreen(activity, activity.getClass().getSimpleName());
    }

    public static void logScreen(Context context, String screenName) {
        // The null item id is dropped by params, so the event carries only the screen name.
        logScreen(context, screenName, null);
    }

    /** A screen, with the id of what it shows when there is one. */
    public static void logScreen(Context context, String screenName, String itemId) {
        // A null screen name or item id leaves that key out of the event rather than logging the
        // text "null".
        log("SCREEN_VIEW", params("screen", screenName, "itemId", itemId));
    }

    public static void logServiceType(Context context, Object serviceType) {
        log("SERVICE_TYPE", params("serviceType", serviceType));
    }

    public static void logServiceLanding(Context context, Object serviceType, String subQuery) {
        log("SERVICE_LANDING", params("serviceType", serviceType, "subQuery", subQuery));
    }

    public static void logLandingAction(Object action, Object parameters) {
        log("LANDING_ACTION", params("action", action, "parameters", parameters));
    }

    public static void logSearch(Context context, String district, String cuisine, String keyword) {
        log("SEARCH", params("district", district, "cuisine", cuisine, "keyword", keyword));
    }

    public static void logAdvanceSearchCondition(Context context, String condition) {
        log("ADVANCE_SEARCH_CONDITION", params("condition", condition));
    }

    public static void logRestaurantClick(Context context, int position, String restUrlId, String restName) {
        log("RESTAURANT_CLICK", params("position", position, "restUrlId", restUrlId, "restName", restName));
    }

    public static void logFolderView(Context context, String folderCode, String folderName, String from) {
        log("FOLDER_VIEW", params("folderCode", folderCode, "folderName", folderName, "from", from));
    }

    public static void logAdvertorial(Context context, String adsCode, String from) {
        log("ADVERTORIAL", params("adsCode", adsCode, "from", from));
    }

    public static void logReviewView(Context context, String restUrlId, String restName) {
        log("REVIEW_VIEW", params("restUrlId", restUrlId, "restName", restName));
    }

    public static void logProductCategory(String categoryCode, String parentCategoryCode, String from) {
        log("PRODUCT_CATEGORY", params("categoryCode", categoryCode, "parentCategoryCode", parentCategoryCode, "from", from));
    }

    public static void logReviewPost(Context context, String restUrlId, String restName) {
        log("REVIEW_POST", params("restUrlId", restUrlId, "restName", restName));
    }

    public static void logReviewReply(Context context, String restUrlId, String restName) {
        log("REVIEW_REPLY", params("restUrlId", restUrlId, "restName", restName));
    }

    public static void logEcouponView(Context context, String code, String title, String restUrlId, String from) {
        log("ECOUPON_VIEW", params("code", code, "title", title, "restUrlId", restUrlId, "from", from));
    }

    public static void logPromotionCodeRedeem(Context context, String code, String title, String promotionCode,
                                              String from) {
        log("PROMOTION_CODE_REDEEM", params("code", code, "title", title, "promotionCode", promotionCode, "from", from));
    }

    public static void logCouponSelect(Context context, Object serviceType, String promotionCode, String products,
                                       String coupons) {
        log("COUPON_SELECT", params("serviceType", serviceType, "promotionCode", promotionCode,
                "products", products, "coupons", coupons));
    }

    public static void logAddToCart(Context context, RackProductDetailDto product, int quantity) {
        // A null product drops productCode, leaving only the quantity, since params skips null
        // values.
        log("ADD_TO_CART", params("productCode", product == null ? null : product.getProductCode(), "quantity", quantity));
    }

    /** A product shared in the app or as a link (channel "IN_APP" or "LINK"). */
    public static void logShare(Context context, String productCode, String channel) {
        log("SHARE", params("productCode", productCode, "channel", channel));
    }

    public static void logShare(Context context, String entityId, String restName, String channel) {
        log("SHARE", params("entityId", entityId, "restName", restName, "channel", channel));
    }

    public static void logShare(Context context, String entityId, String restName, String channel, Object serviceType) {
        log("SHARE", params("entityId", entityId, "restName", restName, "channel", channel, "serviceType", serviceType));
    }

    /**
     * Arguments alternate key, value; keys and values become strings through String.valueOf, so an
     * int position 3 is stored as "3".
     */
    private static Map<String, String> params(Object... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // The bound i + 1 < length ignores a trailing key with no value, so params("a", 1, "b")
        // gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Pairs whose value is null are skipped, so optional fields simply do not appear.
            if (keyValues[i + 1] != null) {
                params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
            }
        }
        return params;
    }

    private static void log(String event, Map<String, String> params) {
        if (userId != null) {
            // Added after the event's own pairs, so it prints last; a parameter already keyed
            // userId would have its value replaced here while keeping its place.
            params.put("userId", userId);
        }
        // The map prints as {key=value, ...}, so logSearch with district "Central", a null
        // cuisine, keyword "noodle" and member "42" logs "SEARCH {district=Central,
        // keyword=noodle, userId=42}".
        Log.i(TAG, event + " " + params);
    }
}
