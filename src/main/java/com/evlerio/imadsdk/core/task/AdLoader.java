/*
 * Contract for fetching ad content by zone ID: either a tag with optional targeting or the raw
 * zone description. It also defines a listener type for asynchronous results.
 */
package com.evlerio.imadsdk.core.task;

import com.evlerio.imadsdk.core.ad.TargetProperties;

public interface AdLoader {

    /**
     * Both callbacks carry the zone ID, so one listener can serve requests for several zones.
     */
    interface LoadListener {
        public void onLoaded(String zoneId, String response);
        public void onError(String zoneId, Exception e);
    }


     String fetchTag(String zoneId, TargetProperties targeting) throws Exception;
     String fetchZone(String zoneId) throws Exception;
}
