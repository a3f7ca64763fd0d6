package com.evlerio.imadsdk.core.ad;

/**
 * A loaded ad, handed to AdExecutor.AdLoadCallback.adReady. Each ad format has its own kind.
 */
public interface AdUnit {

    /**
     * The zone the ad was loaded for.
     */
    String getZoneId();
}
