package com.velsavex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.velsavex.MainApplication;
import com.velsavex.R;
import com.velsavex.module.WebUrls;
import com.velsavex.activity.AuthLoginActivity;
import com.velsavex.activity.ForgotPasswordFormActivity;
import com.velsavex.activity.HomeActivity;
import com.velsavex.model.UserType;
import com.velsavex.model.custom.TakeawayInfoWrapper;
import com.velsavex.module.AppDirectories;
import com.welrorex.share.dto.GuluUserAuthenticateDto;
import com.welrorex.share.dto.MemberDto;
import com.welrorex.share.dto.mobile.MobileEcouponDto;
import com.welrorex.share.dto.mobile.MobileTakeawayDto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Static helpers: list mapping and searching, sizes, device and app details, saving a sign-in,
 * and small text formatting.
 */
public class ListUtils {

    public interface Mapper<A, B> {
        B map(A input);
    }

    /** Marks the items that {@link #filter} removes. */
    public interface FilterPredicate<T> {
        boolean filter(T input);
    }

    /** Marks the item that {@link #find} returns. */
    public interface ListPredicate<T> {
        boolean test(T input);
    }

    // --- lists ---------------------------------------------------------------------------------

    public static <A, B> List<B> map(Collection<A> list, Mapper<A, B> mapper) {
        return map(list, mapper, false);
    }

    /**
     * Maps every item in iteration order; with skipNulls the null results are left out. A null
     * list gives an empty list.
     */
    public static <A, B> List<B> map(Collection<A> list, Mapper<A, B> mapper, boolean skipNulls) {
        List<B> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (A item : list) {
            B mapped = mapper.map(item);
            if (mapped != null || !skipNulls) {
                result.add(mapped);
            }
        }
        return result;
    }

    /** The first item the predicate accepts, or null. */
    public static <T> T find(Collection<T> list, ListPredicate<T> predicate) {
        if (list == null) {
            return null;
        }
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** A new list without the items the predicate marks; a null list gives an empty list. */
    public static <T> List<T> filter(Collection<T> list, FilterPredicate<T> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (!predicate.filter(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Whether both lists hold equal items, in any order; null counts as an empty list.
     */
    public static <T> boolean areEqual(List<T> a, List<T> b) {
        List<T> first = a != null ? a : new ArrayList<>();
        List<T> second = b != null ? new ArrayList<>(b) : new ArrayList<>();
        if (first.size() != second.size()) {
            return false;
        }
        for (T item : first) {
            if (!second.remove(item)) {
                return false;
            }
        }
        return true;
    }

    // --- sizes ---------------------------------------------------------------------------------

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    // --- device and app ------------------------------------------------------------------------

    /**
     * The id the device registered with: the ANDROID_ID stored at registration, else the current
     * ANDROID_ID.
     */
    public static String getDeviceId() {
        Context context = MainApplication.getInstance();
        String stored = context.getSharedPreferences(AppDirectories.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("ANDROID_ID", null);
        return stored != null ? stored
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** "TABLET" for a smallest width of 600dp or more, else "PHONE". */
    public static String getDeviceType() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? "TABLET" : "PHONE";
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /** "WIFI", "MOBILE", "ETHERNET", "OTHER", or "NONE" without a connection. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) MainApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities == null) {
            return "NONE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        return "OTHER";
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? (int) info.getLongVersionCode() : 0;
    }

    /** The version code as text, e.g. "212". */
    public static String getBuildNumber(Context context) {
        return String.valueOf(getAppVersionCode(context));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's chosen language, as stored in the preference store. */
    public static String getLanguage() {
        return MainApplication.getPrefs().getLanguage();
    }

    /** The referral code kept with the sign-in, or null. */
    public static String getPromoCode() {
        return MainApplication.getPrefs().get(PrefKeys.UserPrefKeys.REF_CODE);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's store page, in the store app when there is one, else in the browser. */
    public static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Copies every value of one store into another; without overwrite, values the target already
     * holds are kept.
     */
    public static void copyPreferences(SharedPreferences from, SharedPreferences to, boolean overwrite) {
        SharedPreferences.Editor editor = to.edit();
        for (Map.Entry<String, ?> entry : from.getAll().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null || (!overwrite && to.contains(key))) {
                continue;
            }
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    // --- sign-in -------------------------------------------------------------------------------

    /**
     * Stores a sign-in: the session token, whether it is a member's or a guest's (a guest has no
     * user name) and the member.
     */
    public static void saveAuthentication(PrefKeys prefs, GuluUserAuthenticateDto auth) {
        if (auth == null) {
            return;
        }
        UserType userType = TextUtils.isEmpty(auth.getUsername()) ? UserType.GUEST : UserType.USER;
        prefs.put(PrefKeys.sessionToken, auth.getToken());
        prefs.put(PrefKeys.userType, userType.name());
        prefs.put(PrefKeys.IS_LOGGED_IN, userType == UserType.USER);
        prefs.put(PrefKeys.PrefKey.username, auth.getUsername());
        saveMember(prefs, auth.getMember());
    }

    /**
     * Stores a sign-in as above, forgets the old platform's session, which the sign-in replaces,
     * and refreshes what depends on the member: the analytics user, the device registration and
     * the badges.
     */
    public static void saveAuthentication(MainApplication application, PrefKeys oldPrefs, PrefKeys prefs,
                                          GuluUserAuthenticateDto auth) {
        saveAuthentication(prefs, auth);
        oldPrefs.put(PrefKeys.UserPrefKeys.SESSION_ID, null);
        Analytics.setUserId(prefs.get(PrefKeys.memberId));
        application.syncDeviceInfo(true);
        application.fetchMyBadges();
    }

    /** Stores the member's id and profile; a null member changes nothing. */
    public static void saveMember(PrefKeys prefs, MemberDto member) {
        if (member == null) {
            return;
        }
        prefs.put(PrefKeys.memberId, member.getId());
        prefs.put(PrefKeys.PrefKey.countryCode, member.getCountryCode());
        prefs.put(PrefKeys.PrefKey.mobile, member.getMobile());
        prefs.put(PrefKeys.PrefKey.email, member.getEmail());
        prefs.put(PrefKeys.PrefKey.gender, member.getGender());
        prefs.put(PrefKeys.PrefKey.nickname, member.getNickname());
        prefs.put(PrefKeys.PrefKey.imageUrl, member.getImageUrl());
        prefs.put(PrefKeys.PrefKey.ageGroup, member.getAgeGroup());
        prefs.put(PrefKeys.PrefKey.bio, member.getBio());
        prefs.put(PrefKeys.PrefKey.averageDinePerWeek, member.getAverageDinePerWeek());
        if (member.getBirthday() != null) {
            prefs.put(PrefKeys.PrefKey.birthday, member.getBirthday().getTime());
        }
    }

    /**
     * Ends a sign-in flow: stores the member when one is given, then ACTION_LOGIN_TO_HOME replaces
     * the task with Home, a login or register goes back to the login screen (IS_FINISH_SELF: it
     * routes onward), a forgotten password opens its form, and every other action hands RESULT_OK
     * back to the screen that asked.
     */
    public static void completeLogin(Activity activity, MemberDto member, String action) {
        if (member != null) {
            saveMember(MainApplication.getPrefs(), member);
            MainApplication.getEventBus().postSticky(member);
        }
        if ("ACTION_LOGIN_TO_HOME".equals(action)) {
            ActivityCompat.finishAffinity(activity);
            activity.startActivity(new Intent(activity, HomeActivity.class));
        } else if ("ACTION_LOGIN".equals(action) || "ACTION_REGISTER".equals(action)) {
            Intent intent = new Intent(activity, AuthLoginActivity.class);
            intent.putExtra("IS_FINISH_SELF", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else if ("ACTION_FORGOT_PASSWORD".equals(action)) {
            activity.startActivity(new Intent(activity, ForgotPasswordFormActivity.class));
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /** SHA-256 of the text, as lowercase hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- keyboard ------------------------------------------------------------------------------

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // --- text ----------------------------------------------------------------------------------

    /** The time in the app's locale with the given pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String formatDate(Context context, long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, context.getResources().getConfiguration().getLocales().get(0))
                .format(new Date(timeMillis));
    }

    /** "m:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String getLocalizedString(Context context, int resId, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }

    /** 1st, 2nd, 3rd, 4th, ..., 11th, 12th, 13th, ..., 21st. */
    public static String toOrdinal(int number) {
        int lastTwo = number % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return number + "th";
        }
        switch (number % 10) {
            case 1:
                return number + "st";
            case 2:
                return number + "nd";
            case 3:
                return number + "rd";
            default:
                return number + "th";
        }
    }

    /** A web link rewritten to the app's own scheme, keeping host, path and query. */
    public static String toDeepLinkUrl(Uri uri) {
        return uri.buildUpon().scheme("tablehub").build().toString();
    }

    /** A relative image path resolved against the server's address; full URLs pass unchanged. */
    public static String toIconUrl(String path) {
        if (path == null || Uri.parse(path).getScheme() != null) {
            return path;
        }
        String base = System.getProperty("velsavex.api.url",
                MainApplication.getInstance().getString(R.string.api_base_url));
        return Uri.parse(base).buildUpon().encodedPath(path.startsWith("/") ? path : "/" + path).build().toString();
    }

    /** The text shared with a gift link of an e-coupon, with the gift advert text when set. */
    public static String buildGiftShareText(Context context, PrefKeys prefs, MobileEcouponDto ecoupon) {
        String url = WebUrls.page(context, String.format("http://www.app.example/download.html?gift=serviceType=ECOUPON&refId=%s&code=%s",
                ecoupon.getInfoId(), ecoupon.getTransactionId()));
        return joinShareText(context.getString(R.string.gift_external_share_text, ecoupon.getTitle()), url,
                prefs.get(PrefKeys.AppPrefKeys.giftCouponAdsText));
    }

    /** The text shared with a gift link of a product, with the gift advert text when set. */
    public static String buildGiftShareText(Context context, PrefKeys prefs, String title, String productType,
                                            String refId, String transactionId) {
        String url = WebUrls.page(context, String.format("http://www.giftshop.example/download.html?gift=serviceType=RACK_PRODUCT&type=%s&refId=%s&code=%s",
                productType, refId, transactionId));
        return joinShareText(context.getString(R.string.gift_external_share_text, title), url,
                prefs.get(PrefKeys.AppPrefKeys.giftProductAdsText));
    }

    private static String joinShareText(String message, String url, String adsText) {
        return TextUtils.isEmpty(adsText) ? message + "\n" + url : message + "\n" + url + "\n" + adsText;
    }

    // --- takeaway ------------------------------------------------------------------------------

    /** Type "D", or pickup ("P") with delivery. */
    public static boolean isDeliveryTicket(MobileTakeawayDto takeaway) {
        return takeaway != null && ("D".equals(takeaway.getTakeawayType())
                || ("P".equals(takeaway.getTakeawayType()) && takeaway.isDelivery()));
    }

    public static String getTakeawayTypeText(Context context, MobileTakeawayDto takeaway) {
        return getTakeawayTypeText(context, takeaway.getTakeawayType(), isDeliveryTicket(takeaway));
    }

    private static String getTakeawayTypeText(Context context, String type, boolean delivery) {
        if (delivery || "D".equals(type)) {
            return context.getString(R.string.rest_takeaway_delivery);
        } else if ("O".equals(type)) {
            return context.getString(R.string.rest_takeaway_preorder);
        } else if ("P".equals(type)) {
            return context.getString(R.string.rest_takeaway_pickup);
        }
        return "";
    }

    /** For example "Takeaway (Delivery)". */
    public static String buildTitle(Context context, MobileTakeawayDto takeaway) {
        return buildTitle(context, getTakeawayTypeText(context, takeaway));
    }

    public static String buildTitle(Context context, TakeawayInfoWrapper wrapper) {
        return buildTitle(context, getTakeawayTypeText(context, wrapper.takeawayType, wrapper.isDelivery));
    }

    private static String buildTitle(Context context, String typeText) {
        String title = context.getString(R.string.takeaway);
        return TextUtils.isEmpty(typeText) ? title : String.format("%s (%s)", title, typeText);
    }

    public static String getDeliveryStatusText(Context context, String deliveryStatus) {
        if (deliveryStatus == null) {
            return "";
        }
        switch (deliveryStatus) {
            case "PENDING":
                return context.getString(R.string.takeaway_delivery_status_pending);
            case "ASSIGNED":
                return context.getString(R.string.takeaway_delivery_status_assigned);
            case "DELIVERING":
                return context.getString(R.string.takeaway_delivery_status_delivering);
            case "COMPLETED":
                return context.getString(R.string.takeaway_delivery_status_completed);
            case "CANCELLED":
                return context.getString(R.string.takeaway_delivery_status_cancelled);
            default:
                return deliveryStatus;
        }
    }
}
