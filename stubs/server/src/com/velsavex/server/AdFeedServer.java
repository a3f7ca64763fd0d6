// Stand-in for the bundled ad SDK's ad server (ad services are not rebuilt): serves the ad feed
// (adjxml.php) with a plain ad per SID and answers the tracker URLs, recording every request.
package com.velsavex.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdFeedServer {

    private final HttpServer http;
    /** The ad type served per SID (crazyad, splashad, bannerad, ...); a SID not listed has no ad. */
    public final Map<String, String> adTypes = new ConcurrentHashMap<>();
    /**
     * The frequency-cap window (fc_dura, seconds) per SID: its banner is served once per window, so
     * while the feed request reports it seen (fc "bannerid:count") the feed has no banner.
     */
    public final Map<String, Integer> capSeconds = new ConcurrentHashMap<>();
    /** Path and query of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private AdFeedServer(HttpServer http) {
        this.http = http;
    }

    public static AdFeedServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AdFeedServer server = new AdFeedServer(http);
        http.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String path = exchange.getRequestURI().getPath();
            server.requests.add(path + (query != null ? "?" + query : ""));
            String body = "";
            String type = "text/plain";
            if (path.endsWith("/adjxml.php")) {
                type = "text/xml; charset=utf-8";
                body = server.feed(param(query, "sid"), param(query, "fc"));
            } else if (path.startsWith("/creative/")) {
                type = "text/html; charset=utf-8";
                body = "<html><body><h1>Velsavex ad</h1></body></html>";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The feed of a SID: its ad, with trackers on this server; with no ad for the SID, a feed with no banner. */
    private String feed(String sid, String fc) {
        String base = baseUrl();
        String tracker = "<tracker><view_tracker_url>" + base + "track/view?sid=" + sid + "</view_tracker_url>"
                + "<click_tracker_url>" + base + "track/click?sid=" + sid + "</click_tracker_url></tracker>";
        String adType = sid != null ? adTypes.get(sid) : null;
        int cap = sid != null ? capSeconds.getOrDefault(sid, 0) : 0;
        if (adType == null || cap > 0 && fc != null && ("," + fc).contains("," + bannerId(sid) + ":")) {
            return "<ad>" + tracker + "</ad>";
        }
        return "<ad>" + tracker + "<banner><banner_type>" + adType + "</banner_type><bannerid>" + bannerId(sid)
                + "</bannerid><banner_name>" + sid + "</banner_name><fc_dura>" + cap + "</fc_dura>"
                + "<banner_content_url>" + base + "creative/" + sid + ".html</banner_content_url>"
                + "<banner_content_type>url</banner_content_type><banner_width>320</banner_width><banner_height>480</banner_height>"
                + "<autodismiss>0</autodismiss><mraid>0</mraid><close_button>YES</close_button></banner></ad>";
    }

    /** The id of the banner served for a SID. */
    public int bannerId(String sid) {
        return Math.abs(sid.hashCode() % 10000);
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}
