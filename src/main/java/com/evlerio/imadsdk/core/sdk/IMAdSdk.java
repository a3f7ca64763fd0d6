/*
 * Contract for the assembled SDK: it gives callers the ad executor, ad loader, tracking, resource
 * loader, configuration and rate limiter, plus a version string.
 */
package com.evlerio.imadsdk.core.sdk;

import com.evlerio.imadsdk.core.resorces.ResourceLoader;
import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.core.task.AdLoader;
import com.evlerio.imadsdk.core.tracking.AdTracking;

public interface IMAdSdk {

	public AdExecutor getAdExecutor();
	
	public AdLoader getAdLoader();



	public AdTracking getAdTracking();
	
	public ResourceLoader getAssetManager();
	
	public SdkConfiguration getConfiguration();

	public RateLimitController getRateLimitController();
	
	public String getVersion();
}
