/*
 * Fetches ad content over HTTP for a zone. fetchZone downloads a zone JSON file from a fixed base
 * path, adding a seconds-based cache-buster. fetchTag builds a request URL from the zone ID,
 * targeting and advertising ID. It then unwraps the mobile_sdk(...) callback wrapper and extracts
 * the "tag" field. Both methods block the calling thread on the client's Future and decode the
 * body as UTF-8.
 */
package com.evlerio.imadsdk.core.task;

import android.util.Log;

import com.evlerio.imadsdk.core.ad.TargetProperties;
import com.evlerio.imadsdk.core.network.NetworkClient;
import com.evlerio.imadsdk.core.network.Response;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convenient class to generate zone response urls and fetch zone contents.
 * A zone response can either be a basic zone json, or a single tag.
 */
public class ZoneAdLoader implements AdLoader {


    private static final String TAG_URL_FORMAT =
            "https://ps.innity.com/zone/?z=%s&output=json&cb=%d&callback=mobile_sdk&sub0=%s&idfa=%s";


    private NetworkClient httpClient;

    private String idfa;


    public ZoneAdLoader(NetworkClient httpClient, String idfa) {
        this.httpClient = httpClient;
        this.idfa = idfa;
    }

    /**
     * The cache-buster counts whole seconds, so two requests within the same second use the same
     * URL.
     */
    private static String buildZoneUrl(String zoneId) {
        return String.format("%s%s.json?cahce_buster=%s",
                "https://media.innity.net/premium/zone/", zoneId,
                Calendar.getInstance().getTimeInMillis() / 1000);
    }

    @Override

    public String fetchTag(String zoneId, TargetProperties targetProperties) throws Exception {

        String url = buildTagUrl(zoneId, targetProperties, idfa);

        Future<Response> futureResponse = httpClient.get(url);

        // get() blocks until the request completes; a failure inside the client surfaces as
        // ExecutionException through the throws clause.
        Response response = futureResponse.get();

        String responseString = new String(response.getBody(), "UTF-8");
        String tag = responseString;

        // Example: the body mobile_sdk({"tag":"<div/>"}) gives the text between the first '(' and
        // the last ')', which is {"tag":"<div/>"}, and the method returns <div/>. A body without
        // the prefix is returned unchanged.
        if(responseString.startsWith("mobile_sdk(")){
            String tagJson = responseString.substring(responseString.indexOf("(")+1, responseString.lastIndexOf(")"));

            try{
                JSONObject json = new JSONObject(tagJson);
                tag = json.getString("tag");

            }catch (JSONException e) {
                Log.e("IMAdSDK", "JSON Exception", e);
                tag = tagJson;
            }
        }

        return tag;
    }

    @Override

    public String fetchZone(String zoneId) throws Exception {

        String url = buildZoneUrl(zoneId);

        Future<Response> futureResponse = httpClient.get(url);

        Response response = futureResponse.get();

        return new String(response.getBody(), "UTF-8");
    }

    private static String buildTagUrl(String zoneId, TargetProperties targetProperties, String idfa) {
        // Three reserved zone names map to fixed ad zones with a random 24-character cache-buster;
        // targeting and the advertising ID are not used for them.
        if (zoneId.equals("video_interstitial")){//VIDEO Interstitial
            return "https://ps.innity.com/zone/?cb=" + createRandomString2() + "&ver=1&zone=102976&callback=mobile_sdk";
        }

        if (zoneId.equals("native")){//BACKFILL Native short
            return "https://ps.innity.com/zone/?cb=" + createRandomString2() + "&ver=1&zone=102972&callback=mobile_sdk";
        }

        if (zoneId.equals("native_video")){//BACKFILL Native video
            return "https://ps.innity.com/zone/?cb=" + createRandomString2() + "&ver=1&zone=102960&callback=mobile_sdk";
        }

        // Other zone IDs fill TAG_URL_FORMAT in order: zone, seconds timestamp, targeting string
        // and advertising ID, all inserted without URL encoding. The targeting string is empty
        // when no properties are given, and a null advertising ID appears as the text null.
        long nowTs = Calendar.getInstance().getTimeInMillis() / 1000;
        String targetingString = "";
        if (targetProperties != null) {
            targetingString = targetProperties.getTargetingString();
        }


        return String.format(TAG_URL_FORMAT, zoneId, nowTs, targetingString, idfa);
    }
    /**
     * Draws 24 characters from the 62 letters and digits, using a new Random each call. It only
     * varies the URL and does not guarantee uniqueness.
     */
    private static String createRandomString2() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 24; i++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
