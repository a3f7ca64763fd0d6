package com.tornerix.androidsdk.config;

import org.json.JSONObject;

/**
 * The tracker setup of one site, as served for its config ID: the publisher and site names and
 * the URL templates of each kind of request. Templates hold the placeholders of
 * logging.UrlPlaceholders ({KSITE}, {KPUB_ID}, {KPIXEL}, {KEVENT}, {KADID}, {KTRANSACTION}).
 * A new SiteConfig is empty: every field is "".
 */
public class SiteConfig {

    public String publisherUuid = "";
    public String site = "";
    /** Template of custom event requests. */
    public String event = "";
    /** Template of the opt-out status request. */
    public String optout = "";
    /** Template of page view requests. */
    public String pixel = "";
    /** Template of transaction requests. */
    public String transaction = "";
    /** Template of the user segments request. */
    public String userData = "";

    /**
     * Reads the keys "publisher_uuid", "site", "event", "optout", "pixel", "transaction" and
     * "user_data"; missing keys stay "".
     */
    public static SiteConfig fromJson(JSONObject json) {
        SiteConfig config = new SiteConfig();
        config.publisherUuid = json.optString("publisher_uuid", "");
        config.site = json.optString("site", "");
        config.event = json.optString("event", "");
        config.optout = json.optString("optout", "");
        config.pixel = json.optString("pixel", "");
        config.transaction = json.optString("transaction", "");
        config.userData = json.optString("user_data", "");
        return config;
    }
}
