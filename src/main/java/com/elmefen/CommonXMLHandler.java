/*
 * Fetches an ad description for a feed ID from the ad server and rejects any answer that names no
 * banner. The two-argument update builds a request URI through getFeedURL, which gathers display,
 * build, connectivity, location, frequency-cap, carrier and advertising-ID values as query
 * parameters. It then hands the URI to the inherited updateByURL, which parses the XML into the
 * nested AdRoot classes. getADID sets the isLimitAdTrackingEnabled field as a side effect, and
 * getFeedURL reads that field right after the call, so the order of those steps matters. When no
 * usable advertising ID is available, a random token is created once and kept in shared
 * preferences.
 */
package com.elmefen;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.elmefen.simpleframework.xml.Element;
import com.elmefen.simpleframework.xml.Root;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class CommonXMLHandler extends SimpleBasedHandler<CommonXMLHandler.AdRoot> {

    /**
     * Set to true by getADID when the advertising ID cannot be read or tracking is limited.
     * Nothing in this class sets it back to false, so once true it stays true for this instance,
     * and getFeedURL sends it as limit_ad_tracking.
     */
    protected boolean isLimitAdTrackingEnabled = false;


    /**
     * Always throws ParameterNeededException, because a fetch needs a context and a feed ID;
     * callers must use the two-argument overload.
     */
    @Override
    public AdRoot update() throws Exception {
        throw new SimpleBasedHandler.ParameterNeededException();
    }

    /**
     * Returns the parsed AdRoot together with the value updateByURL produced. Throws when there is
     * no banner or the banner ID is 0, so a caller never gets an ad without a banner. Exceptions
     * from updateByURL are not caught here and reach the caller.
     */
    AdRootAndAdjxml<AdRoot> update(final Context ctx, final String feedID) throws Exception {
        Config.LogDebug("CommonXMLHandler", "XML Data Feed Start");
        AdRootAndAdjxml<AdRoot> adRootAndXml = super.updateByURL(AdRoot.class, ctx, getFeedURL(ctx, feedID).toString());
        AdRoot adRoot = adRootAndXml.getAdrootValue();
        // A missing banner is logged as ID 0, the same as an explicit zero.
        Config.LogDebug("CommonXMLHandler", "XML Stream Completed Banner ID: " + (adRoot.banner == null ? 0 : adRoot.banner.bannerid));
        if (adRoot.banner == null || adRoot.banner.bannerid == 0) {
            throw new Exception("Zero Banner ID");
        }
        return adRootAndXml;
    }

    /**
     * Every value is added with appendQueryParameter, so Uri.Builder encodes it, and the
     * parameters keep the order in which they are appended.
     */
    private Uri getFeedURL(Context context, String feedID) {
        // prepare query parameter
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        Uri.Builder ub = Uri.parse(AdServer.route("https://ads.example/adjxml.php")).buildUpon();
        ub.appendQueryParameter("sid", feedID);
        ub.appendQueryParameter("banner_sdk", Config.VERSION());
        ub.appendQueryParameter("platform", "Android");
        ub.appendQueryParameter("osversion", Build.VERSION.RELEASE);
        // For example, brand "X", manufacturer "Y" and model "Z" give "X(Y) Z".
        ub.appendQueryParameter("deviceModel", String.format("%s(%s) %s", Build.BRAND, Build.MANUFACTURER,Build.MODEL));
        // Physical pixels of the default display, for example "1080x1920". The dpwidth and
        // dpheight parameters below come from Commons.getDpHeightWidth instead.
        ub.appendQueryParameter("screensize", String.format("%dx%d", displaymetrics.widthPixels, displaymetrics.heightPixels));
        ub.appendQueryParameter("camera", Commons.cameraAccessInManifest + "");
        ub.appendQueryParameter("microphone", Commons.recordAudioInManifest + "");
        ub.appendQueryParameter("wifi", Commons.checkConnectedToWifi(context) + "");
        // A location held in Commons.SDK_GPSLocation takes precedence and is sent as
        // "latitude,longitude". Otherwise the preformatted Commons.gpsLocation string is sent as
        // it is.
        if (Commons.SDK_GPSLocation != null) {
            ub.appendQueryParameter("gps", Commons.SDK_GPSLocation.getLatitude() + "," + Commons.SDK_GPSLocation.getLongitude());
        } else {
            ub.appendQueryParameter("gps", Commons.gpsLocation);
        }

        // Fourteen digits of local time, year first down to seconds, on a 24-hour clock. A new
        // formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        String currentDateTimeString = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
        ub.appendQueryParameter("ts", currentDateTimeString);


        // Get Frequency Cap
        String freqCap = FrequencyCapHandler.loadAll(context, feedID);
        ub.appendQueryParameter("fc", freqCap);

        // Get Carrier (from registered network)
        TelephonyManager telephonyManager = ((TelephonyManager)
                context.getSystemService(context.TELEPHONY_SERVICE));
        String carrierName = telephonyManager.getNetworkOperatorName();
        // Get Advertisement Tracking ID
        String theID = getADID(context);
        // set add tracking disabled if needed
        if (isLimitAdTrackingEnabled) {
            // This reads the flag that getADID set a few lines above. If the getADID call were
            // moved below this check, the request would carry the value left by an earlier call.
            ub.appendQueryParameter("limit_ad_tracking", "1");
        } else {
            ub.appendQueryParameter("limit_ad_tracking", "0");
        }
        // Either the advertising ID or the stored random token, depending on which branch getADID
        // took.
        ub.appendQueryParameter("uuid", theID);

        ub.appendQueryParameter("carrierName", carrierName);

        // Get Device Image Size
        HashMap<String, Integer> dpHeightWidth = Commons.getDpHeightWidth(context);
        // The map keys are "width" and "height". A missing key would be sent as the text "null",
        // because of the string concatenation.
        ub.appendQueryParameter("dpwidth", dpHeightWidth.get("width") + "");
        ub.appendQueryParameter("dpheight", dpHeightWidth.get("height") + "");

        // to calculate tablet
        ub.appendQueryParameter("tablet", Commons.isTabletDevice(context) + "");
        // isTabletDevice is called a second time just for this log line.
        Config.LogDebug("isTabletDevice", "is tablet? = " + Commons.isTabletDevice(context));
        Config.LogDebug("isTabletDevice", "dpwidth = " + dpHeightWidth.get("width"));
        Config.LogDebug("isTabletDevice", "dpheight = " + dpHeightWidth.get("height"));

        Config.LogDebug("CommonXMLHandler", "XML Data URL: " + ub.toString());
        return ub.build();
    }

    /**
     * Returns the stored token, creating and saving one on first use, so later calls get the same
     * value until the preferences are cleared. An empty stored string counts as absent. A new
     * token follows the 8-4-4-4-12 layout with four dashes, 36 characters in all, drawn from the
     * 16 characters below.
     */
    private String generateUUID(Context context) {
        // Generate a random UUID-like token and keep it in the preferences
        SharedPreferences prefs = context.getSharedPreferences("pixelsuuid", Context.MODE_PRIVATE);

        String pixelsUUID = prefs.getString("uuid", "");
        if (pixelsUUID.equals("")) {
            Log.d("uuid", "saved value empty, generating new uuid...");
            final String chars = "abcdef1234567890";
            StringBuilder tokenBuilder = new StringBuilder();
            final Random random=new Random();
            for (int i = 0; i < 8; i++) {
                // nextFloat is in [0,1), so the index runs from 0 to 15. For example, 0.5 * 16 = 8
                // picks '3'.
                tokenBuilder.append(chars.charAt((int)(random.nextFloat() * chars.length())));
            }
            tokenBuilder.append("-");
            for (int i = 0; i < 4; i++) {
                tokenBuilder.append(chars.charAt((int)(random.nextFloat() * chars.length())));
            }
            tokenBuilder.append("-");
            for (int i = 0; i < 4; i++) {
                tokenBuilder.append(chars.charAt((int)(random.nextFloat() * chars.length())));
            }
            tokenBuilder.append("-");
            for (int i = 0; i < 4; i++) {
                tokenBuilder.append(chars.charAt((int)(random.nextFloat() * chars.length())));
            }
            tokenBuilder.append("-");
            for (int i = 0; i < 12; i++) {
                tokenBuilder.append(chars.charAt((int)(random.nextFloat() * chars.length())));
            }
            // apply queues the write without waiting for it. The returned string is the same value
            // that was queued.
            prefs.edit().putString("uuid", tokenBuilder.toString()).apply();
            Log.d("uuid", "use generated value: " + tokenBuilder.toString());
            return tokenBuilder.toString();
        } else {
            Log.d("uuid", "use saved value: " + pixelsUUID);
            return pixelsUUID;
        }
    }

    /**
     * Works only when con is an Activity. Any other context makes the cast throw, and the
     * exception is logged and ignored.
     */
    private void requestPhoneStatePermission(Context con) {
        try {
            ((Activity)con).requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0x1);
        } catch (Exception e) {
            Config.LogDebug("permission", "problem requesting permission: " + e);
        }
    }

    /**
     * Formats a hardware address as lowercase, colon-separated hex, for example bytes 0x0A and
     * 0x1B give "0a:1b". Names are matched case-insensitively; with a null name every interface is
     * scanned, and the last one processed supplies the result. Returns "" when nothing matches,
     * and also returns "" as soon as a processed interface has no hardware address. Any exception
     * yields the literal "getMACAddressError".
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String macAddress = "";
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx=0; idx<mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Removes the trailing colon left by the loop. The length check keeps a
                // zero-length address from failing here.
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                // the last matching interface wins
                macAddress = buf.toString().toLowerCase();
            }
            return macAddress;
        } catch (Exception ex) {
            return "getMACAddressError";
        }
    }

    /**
     * Returns the advertising ID only when it could be read and tracking is not limited. Otherwise
     * it sets isLimitAdTrackingEnabled and falls back to generateUUID. getAdvertisingIdInfo throws
     * when called on the main thread; that exception is caught here and also leads to the
     * fallback.
     */
    public String getADID(Context context)
    {
        AdvertisingIdClient.Info adInfo=null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
        }catch(Exception e)
        {
            Log.e("uuid", "Error with adInfo: " + e);
        }

        if(adInfo!=null) {
            if (!adInfo.isLimitAdTrackingEnabled()) {
                return adInfo.getId();
            }
            else{
                isLimitAdTrackingEnabled = true;
                return generateUUID(context);
            }
        }
        else
        {
            isLimitAdTrackingEnabled = true;
            return generateUUID(context);
        }

    }



    /**
     * Holds all response info
     */
    @Root(name = "ad", strict = false)
    static public final class AdRoot implements Serializable {
        /**
         * With strict = false on the root, the parser skips XML elements that have no matching
         * field. Tracker is the only required element, so a response without it fails to parse.
         * banner and expended_content may be absent and then stay null.
         */
        @Element
        public Tracker tracker;

        @Element(required = false)
        public Banner banner = null;

        @Element(required = false)
        ExpendedContent expended_content = null;

        /**
         * Holds all tracker URLs
         */
        static final class Tracker implements Serializable {
            @Element(required = false)
            public String view_tracker_url;

            @Element(required = false)
            public String click_tracker_url;

            @Element(required = false)
            public String activity_tracker_url;

            @Element(required = false)
            public String thirdparty_url;

            @Element(required = false)
            public String comscore_url;

            @Element(required = false)
            public String viewability_tracker_url;
        }

        /**
         * Holds all banner info
         */
        public static final class Banner implements Serializable {
            /**
             * Constant names must match banner_type exactly, including case. getBannerType returns
             * UNKNOWN for anything else.
             */
            enum ContentType {
                bannerad, splashad, crazyad, audioad, videoad, overlayad, nativevideoad, rewardedvideo, UNKNOWN
            }

            @Element(required = false)
            public String banner_type;

            @Element(required = false)
            public String banner_name;

            /**
             * Stays 0 when the element is absent, which the two-argument update treats as a failed
             * response.
             */
            @Element(required = false)
            public int bannerid;

            @Element(required = false)
            public int fc_dura;

            @Element(required = false)
            public String advertiser_name;

            @Element(required = false)
            public String order_name;

            @Element(required = false)
            public String order_category;

            @Element(required = false)
            public String order_subcategory;

            @Element(required = false)
            public String app_name;

            @Element(required = false)
            public String channel;

            @Element(required = false)
            public String campaign_name;

            @Element(required = false)
            public String adalignment; // ad alignment

            @Element(required = false)
            public String banner_content_url;

            @Element(required = false)
            public String banner_content_zip;

            @Element(required = false)
            public String banner_content_type;

            @Element(required = false)
            public short banner_width;

            @Element(required = false)
            public short banner_height;

            @Element(required = false)
            public int autodismiss;

            @Element(required = false)
            public int mraid;

            @Element(required = false)
            public String close_button;

            @Element(required = false)
            public String transition_style;

            @Element(required = false)
            public String user_interaction;

            @Element(required = false)
            public String space_tag;

            @Element(required = false)
            public boolean isCached = false;

            /**
             * Maps banner_type to a ContentType by exact name. For example, "bannerad" gives
             * bannerad, while "BannerAd" makes valueOf throw and gives UNKNOWN. A null value also
             * throws (NullPointerException), is logged, and gives UNKNOWN.
             */
            ContentType getBannerType() {
                ContentType ct = null;
                try {
                    ct = ContentType.valueOf(banner_type);
                } catch (Exception e) {
                    Config.LogDebug(getClass().getName(), e.getMessage());
                }
                return ct == null ? ContentType.UNKNOWN : ct;
            }

        }

        /**
         * Holds expended_content info
         */
        public static final class ExpendedContent implements Serializable {
            enum ContentType {
                internal, external, phonelink, media, video, internal_splash, UNKNOWN
            }

            @Element(required = false)
            public String expended_content_type;

            @Element(required = false)
            public String expended_content_url;

            @Element(required = false)
            public String expended_content_zip;

            @Element(required = false)
            public boolean isCached = false;

            /**
             * Rewrites expended_content_type in place before the lookup, so after the first call
             * the field holds the new name: internal_crazy becomes internal, weblink becomes
             * external and audio becomes media. A null field throws at the first equals and gives
             * UNKNOWN, as does any name that is not in ContentType.
             */
            ContentType getExpendedContentType() {
                ContentType ct = null;
                try {
                    // normalize legacy type names in place
                    if (expended_content_type.equals("internal_crazy"))
                        expended_content_type = "internal";
                    if (expended_content_type.equals("weblink"))
                        expended_content_type = "external";
                    if (expended_content_type.equals("audio"))
                        expended_content_type = "media";

                    ct = ContentType.valueOf(expended_content_type);
                } catch (Exception e) {
                    Config.LogDebug(getClass().getName(), e.getMessage());
                }
                return ct == null ? ContentType.UNKNOWN : ct;
            }
        }
    }
}
