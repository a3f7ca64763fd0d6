/*
 * Enforces a 30-second gap per zone by keeping, for each zone, the epoch second of its last
 * recorded request. Checking and recording are separate calls, so a caller must call recordRequest
 * after a request for later checks to see it.
 */
package com.evlerio.imadsdk.core.sdk;

import java.util.HashMap;

public class RateLimitController {


    private HashMap<String, Long> lastRequestTimes;


    public RateLimitController() {
        lastRequestTimes = new HashMap<String, Long>();
    }

    public boolean isRateLimited(String zoneId) {
        Long now = (System.currentTimeMillis() / 1000L);

        // Check last request times
        if (lastRequestTimes.containsKey(zoneId)) {
            Long last = lastRequestTimes.get(zoneId);
            int limitSec = 30;
            // Example: with a request recorded at second 100, a check at 129 is limited
            // (difference 29) and a check at 130 is allowed. A zone that was never recorded is
            // never limited.
            if (now - last < limitSec) {
                return true;
            }
        }

        return false;
    }

    public void recordRequest(String zoneId) {
        Long now = (System.currentTimeMillis() / 1000L);
        lastRequestTimes.put(zoneId, now);
    }
}
