/*
 * Static facade over one shared AggregatorCore. initialize creates and initializes the core once
 * and ignores later calls while core is set. The event methods wrap their arguments in event
 * objects for core.addEvent, the getters read fields of the core's config, and sync and close
 * delegate to the core. Every method except initialize dereferences core, so initialize must run
 * first.
 */
package com.tornerix.androidsdk.aggregator;

import android.content.Context;
import android.os.Bundle;

public class KruxEventAggregator {
    protected static AggregatorCore core;

    public static void close(){
        core.close();
    }

    public static void fireEvent(String str, Bundle bundle){
        core.addEvent(new CustomEvent(str, bundle));
    }

    protected static String getEvent(){
        return core.getConfig().event;
    }

    protected static String getOptout() {
        return core.getConfig().optout;
    }

    protected static String getPixel(){
        return core.getConfig().pixel;
    }

    protected static String getPublisherUuid(){
        return core.getConfig().publisherUuid;
    }

    protected static String getSite(){
        return core.getConfig().site;
    }

    protected static String getTransaction(){
        return core.getConfig().transaction;
    }

    protected static String getUserData(){
        return core.getConfig().userData;
    }

    /**
     * Only the first call creates the core; later calls are ignored, and the first call's
     * arguments stay in effect.
     */
    public static void initialize(Context context, String str, KruxSegments ks, boolean bl){
        if (core == null) {
            core = new AggregatorCore();
            core.initialize(context, str, ks, bl);
        }
    }

    public static void logEvent(String str){
        core.addEvent(new LogEvent(str));
    }

    public static void syncConfigAndSegmentsNow(){
        core.syncManager.syncConfigAndSegments();
    }

    public static void trackPageView(String url, Bundle bundle, Bundle bundle1){

        core.addEvent(new PageViewEvent(url, bundle, bundle1));
    }

    public static void transaction(Bundle bundle){
        core.addEvent(new TransactionEvent(bundle));
    }
}
