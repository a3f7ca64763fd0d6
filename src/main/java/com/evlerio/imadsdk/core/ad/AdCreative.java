package com.evlerio.imadsdk.core.ad;

import com.evlerio.imadsdk.core.task.MismatchedAdFormatException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single Ad Creative
 */
public class AdCreative {

    private String type;
    private String adTitle;
    private String adDescription;
    private String advertiser;
    private String engageUrl;

    /**
     * Throws NullPointerException for null input. A missing or mistyped field throws
     * MismatchedAdFormatException, which must be unchecked because this constructor declares
     * nothing.
     */
    public AdCreative(JSONObject jsonObject){
        parseJson(jsonObject);
    }

    //region accessor functions
    public String getAdvertiser() {
        return advertiser;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getEngageUrl() {
        return engageUrl;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getType() {
        return type;
    }

    //endregion

    private void parseJson(JSONObject json) throws NullPointerException, MismatchedAdFormatException {
        if (json == null) {
            throw new NullPointerException("Empty JSON");
        }

        try {
            // Every field is required: one missing key aborts the whole parse, so no half-filled
            // creative is ever returned.
            type = json.getString("Type");
            JSONObject ivBanner = json.getJSONObject("CreativeDetails").getJSONObject("InvitationBanner");
            adTitle = ivBanner.getString("AdTitle");
            adDescription = ivBanner.getString("AdDescription");
            advertiser = ivBanner.getString("Advertiser");
            // The engage link sits under "EngageBanner" with a lower-case "url" key, unlike the
            // capitalised invitation fields.
            engageUrl = json.getJSONObject("CreativeDetails").getJSONObject("EngageBanner").getString("url");
        }
        catch (JSONException e) {
            throw new MismatchedAdFormatException("Invalid JSON Format", e);
        }
    }



    /**
     * Keeps array order; an empty array yields an empty TrackingUrls.
     */
    protected final TrackingUrls parseTrackingUrls(JSONArray trackingUrls) throws JSONException {
        TrackingUrls parsedTrackingUrls = new TrackingUrls();
        for (int i = 0; i < trackingUrls.length(); i++) {
            parsedTrackingUrls.add(trackingUrls.getString(i));
        }
        return parsedTrackingUrls;
    }

    public static class TrackingUrls implements com.evlerio.imadsdk.core.tracking.TrackingUrls {

        private ArrayList<String> urls = new ArrayList<>();

        public void add(String url) {
            urls.add(url);
        }

        @Override
        public String[] getUrls() {
            // Returns a new array each call, so callers cannot change the stored list through it.
            return urls.toArray(new String[urls.size()]);
        }

        public TrackingUrls() {
        }
    }

    public static class AdSize2 {
        private int width;
        private int height;
        private String label;

        /**
         * Splits at the first lower-case "x", e.g. "300x250" gives width 300 and height 250. A
         * null size, no "x", or a non-numeric width leaves both at 0. "300xabc" sets width 300 and
         * leaves height 0.
         */
        public AdSize2(String size, String label) {
            if (size!=null) {
                int separatorIndex = size.indexOf("x");
                if (separatorIndex>-1) {
                    try {
                        this.width = Integer.valueOf(size.substring(0, separatorIndex));
                        this.height = Integer.valueOf(size.substring(separatorIndex + 1, size.length()));
                    } catch (Exception e) {
                        // just ignore it
                    }
                }
            }
            this.label = label;
        }

        public AdSize2(int width, int height, String label) {
            this.width = width;
            this.height = height;
            this.label = label;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getLabel() {
            return label;
        }
    }
}
