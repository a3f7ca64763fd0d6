/*
 * Supplies the URLs that an AdTracking implementation fires; TrackingManager treats a null array
 * as no URLs.
 */
package com.evlerio.imadsdk.core.tracking;

public interface TrackingUrls {
    public abstract String[] getUrls();
}
