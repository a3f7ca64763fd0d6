/*
 * Events enter through addEvent from any thread and leave through a single worker thread. The
 * worker reads the config, opt-out flag and advertising ID, which are volatile so that writes from
 * other threads are seen. initialize has to run first. Before it runs, and after close, running is
 * false and addEvent drops events without a word.
 */
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.tornerix.androidsdk.config.SiteConfig;
import com.tornerix.androidsdk.logging.KruxDiagnostics;
import com.tornerix.androidsdk.logging.ValuePair;

import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The tracker behind KruxEventAggregator: a queue of events and one worker thread that first
 * syncs the site config and then sends each event with the config's templates. Events of an
 * opted-out user are dropped; events added before the config arrives wait for it.
 */
class AggregatorCore {

    private static final String TAG = "AggregatorCore";

    /**
     * Created in initialize and given this core. Its sync() runs on the worker before any event is
     * taken.
     */
    SyncManager syncManager;

    private final LinkedBlockingQueue<KruxEvent> queue = new LinkedBlockingQueue<KruxEvent>();
    /**
     * Starts as a default SiteConfig, so getConfig returns non-null even before the first sync.
     */
    private volatile SiteConfig config = new SiteConfig();
    private volatile boolean optedOut;
    private volatile boolean running;
    private volatile String advertisingId;
    private Context context;
    private boolean debug;
    private Thread worker;

    /**
     * An invalid config ID is only logged and reported; the worker still starts and syncs with it.
     */
    void initialize(Context context, String configId, KruxSegments segmentsListener, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.debug = debug;
        if (!KruxDiagnostics.isValidId(configId)) {
            Log.e(TAG, "Config ID is not valid: " + configId);
            KruxDiagnostics.reportError("Invalid config id: " + configId);
        }
        syncManager = new SyncManager(this, configId, segmentsListener);
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs before the first take, so events offered during the sync stay queued until
                // it returns.
                syncManager.sync();
                while (running) {
                    try {
                        // take blocks while the queue is empty. The interrupt from close ends the
                        // wait and the thread.
                        deliver(queue.take());
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "KruxAggregator");
        worker.setDaemon(true);
        worker.start();
    }

    void addEvent(KruxEvent event) {
        if (running) {
            // The queue is unbounded, so offer always accepts the event.
            queue.offer(event);
        }
    }

    SiteConfig getConfig() {
        return config;
    }

    void setConfig(SiteConfig config) {
        this.config = config;
        KruxDiagnostics.setConfig(config);
    }

    boolean isOptedOut() {
        return optedOut;
    }

    void setOptedOut(boolean optedOut) {
        this.optedOut = optedOut;
    }

    /**
     * Read off the main thread (on the worker or sync thread); "" without Google Play services.
     */
    String getAdvertisingId() {
        // The first call pays for the blocking read. Later calls get the cached value, ""
        // included, so a failed read is not retried.
        if (advertisingId == null) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = info == null || info.isLimitAdTrackingEnabled() ? "" : info.getId();
            } catch (Exception e) {
                advertisingId = "";
            }
        }
        return advertisingId;
    }

    /**
     * Stops the worker; events still queued are dropped.
     */
    void close() {
        running = false;
        // An event the worker has already taken can still finish sending; the loop then sees
        // running false and stops.
        queue.clear();
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void deliver(KruxEvent event) {
        // Checked at send time, so events queued before an opt-out are dropped as well, log events
        // among them.
        if (optedOut) {
            return;
        }
        if (event instanceof LogEvent) {
            KruxDiagnostics.reportError(((LogEvent) event).message);
            return;
        }
        String url = event.buildUrl(config, getAdvertisingId());
        if (url == null) {
            Log.w(TAG, "No URL template for " + event.getClass().getSimpleName());
            return;
        }
        try {
            ValuePair<String, String> reply = new UrlFetcher().fetch(new URL(url));
            if (debug) {
                Log.d(TAG, "sent " + url + " -> " + reply.first);
            }
        } catch (Exception e) {
            // A failed send is only logged; the event is not requeued.
            Log.e(TAG, "Sending " + url + " failed: " + e);
        }
    }
}
