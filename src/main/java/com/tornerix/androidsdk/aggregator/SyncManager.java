package com.tornerix.androidsdk.aggregator;

import android.util.Log;

import com.elmefen.AdServer;
import com.tornerix.androidsdk.config.SiteConfig;
import com.tornerix.androidsdk.logging.KruxDiagnostics;
import com.tornerix.androidsdk.logging.ValuePair;
import com.tornerix.androidsdk.optout.OptOutParser;
import com.tornerix.androidsdk.segments.SegmentsParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;

/**
 * Brings the tracker up to date with the ad server: the site config of the config ID (from
 * "krux/config/&lt;id&gt;.json" on the ad server), then the user's opt-out status and segments
 * from the config's optout and user data URLs.
 */
class SyncManager {

    private static final String TAG = "SyncManager";

    private final AggregatorCore core;
    private final String configId;
    private final KruxSegments segmentsListener;

    SyncManager(AggregatorCore core, String configId, KruxSegments segmentsListener) {
        this.core = core;
        this.configId = configId;
        this.segmentsListener = segmentsListener;
    }

    /**
     * Syncs on a background thread, so it may be called from the main thread.
     */
    void syncConfigAndSegments() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                sync();
            }
        }, "KruxSync");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Blocking sync. Failures are logged and reported to the diagnostics log; the last good
     * config stays in use.
     */
    void sync() {
        UrlFetcher fetcher = new UrlFetcher();
        try {
            ValuePair<String, String> reply = fetcher.fetch(new URL(AdServer.baseUrl() + "krux/config/" + configId + ".json"));
            if (!"200".equals(reply.first)) {
                throw new IllegalStateException("config request returned " + reply.first);
            }
            core.setConfig(SiteConfig.fromJson(new JSONObject(reply.second)));
        } catch (Exception e) {
            Log.e(TAG, "Config sync failed: " + e);
            KruxDiagnostics.reportError("Config sync failed: " + e.getMessage());
            return;
        }

        SiteConfig config = core.getConfig();
        String advertisingId = core.getAdvertisingId();
        String optoutUrl = KruxEvent.fill(config.optout, config, advertisingId, null, null, null);
        if (optoutUrl != null) {
            try {
                ValuePair<String, String> reply = fetcher.fetch(new URL(optoutUrl));
                core.setOptedOut("200".equals(reply.first)
                        && OptOutParser.isOptedOut(new JSONObject(reply.second), config.site));
            } catch (Exception e) {
                Log.e(TAG, "Opt-out check failed: " + e);
            }
        }

        String segmentsUrl = KruxEvent.fill(config.userData, config, advertisingId, null, null, null);
        if (segmentsUrl != null && segmentsListener != null && !core.isOptedOut()) {
            try {
                ValuePair<String, String> reply = fetcher.fetch(new URL(segmentsUrl));
                if ("200".equals(reply.first)) {
                    JSONArray segments = SegmentsParser.parseSegments(new JSONObject(reply.second));
                    StringBuilder joined = new StringBuilder();
                    for (int i = 0; i < segments.length(); i++) {
                        if (i > 0) {
                            joined.append(',');
                        }
                        joined.append(segments.optString(i));
                    }
                    segmentsListener.getSegments(joined.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "Segments sync failed: " + e);
            }
        }
    }
}
