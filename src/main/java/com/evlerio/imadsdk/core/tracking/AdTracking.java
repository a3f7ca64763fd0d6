/*
 * Contract for firing an ad's tracking URLs; the implementation decides how the requests are sent.
 */
package com.evlerio.imadsdk.core.tracking;

public interface AdTracking {
	public abstract void track(TrackingUrls urls);
}
