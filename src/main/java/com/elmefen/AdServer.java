package com.elmefen;

/**
 * The one setting that points the bundled ad SDKs at their ad server: the system property
 * {@value #PROPERTY}, defaulting to {@value #DEFAULT_URL}. The fixed hosts named in the SDKs
 * (feed, pre-cache, selfie upload, zone, tracker and diagnostics endpoints) are kept as written
 * and routed through it: route keeps the path and query of such a URL and replaces its scheme and
 * host with this base, so "https://ads.example/adjxml.php?sid=1" becomes
 * "http://127.0.0.1:8081/adjxml.php?sid=1".
 */
public final class AdServer {

    public static final String PROPERTY = "velsavex.ad.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8081/";

    private AdServer() {
    }

    /**
     * The configured base, always ending in "/".
     */
    public static String baseUrl() {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            base = DEFAULT_URL;
        }
        base = base.trim();
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * Routes an http(s) URL to the ad server. A URL already on the base, a null, and any other
     * scheme (file:, javascript:, tel:...) come back unchanged. The URL is split by hand rather
     * than parsed, because some fixed URLs hold characters java.net.URI rejects.
     */
    public static String route(String url) {
        if (url == null) {
            return null;
        }
        String base = baseUrl();
        if (url.startsWith(base)) {
            return url;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return url;
        }
        int authorityStart = url.indexOf("://") + 3;
        int pathStart = authorityStart;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        String rest = url.substring(pathStart);
        if (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return base + rest;
    }
}
