/*
 * Holds the components built by IMAdSdkBuilder and hands them out through the IMAdSdk getters; it
 * creates nothing and does no work itself. The shared HTTP client is reachable only through this
 * concrete class, not through the interface.
 */
package com.evlerio.imadsdk.core.sdk;

import com.evlerio.imadsdk.core.network.HttpNetworkClient;
import com.evlerio.imadsdk.core.resorces.CachedResourceLoader;
import com.evlerio.imadsdk.core.resorces.ResourceLoader;
import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.core.task.AdExecutorManager;
import com.evlerio.imadsdk.core.task.AdLoader;
import com.evlerio.imadsdk.core.task.ZoneAdLoader;
import com.evlerio.imadsdk.core.tracking.AdTracking;

public class Sdk implements IMAdSdk {

    private CachedResourceLoader assetManager;
    private HttpNetworkClient networkTrafficManager;
    private AdTracking adTracking;
    private ZoneAdLoader adLoader;
    private AdExecutorManager executorManager;
    private SdkConfiguration configuration;
    private RateLimitController rateLimitController;


    /**
     * Creates the SDK from its components.
     * Use {@link IMAdSdkBuilder IMAdSdkBuilder} to build one with the default components.
     */
    public Sdk(AdExecutorManager executorManager, ZoneAdLoader adLoader,
               CachedResourceLoader assetManager, HttpNetworkClient networkTrafficManager,
               AdTracking adTracking, RateLimitController rateLimitController, SdkConfiguration config) {

        // Arguments are stored as given with no null checks, so a null component is simply
        // returned by its getter.
        this.executorManager = executorManager;
        this.adLoader = adLoader;
        this.assetManager = assetManager;
        this.networkTrafficManager = networkTrafficManager;
        this.adTracking = adTracking;
        this.rateLimitController = rateLimitController;
        this.configuration = config;

    }

    @Override
    public AdExecutor getAdExecutor() {
        // The manager is handed out only as the AdExecutor interface.
        return this.executorManager;
    }

    @Override
    public AdLoader getAdLoader() {
        return this.adLoader;
    }



    @Override
    public AdTracking getAdTracking() {
        return adTracking;
    }

    @Override
    public ResourceLoader getAssetManager() {
        // The cached loader is exposed only through the ResourceLoader interface.
        return assetManager;
    }

    @Override
    public SdkConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Not declared on IMAdSdk, so callers need an Sdk reference to reach the HTTP client shared by
     * the loader, resource loader and tracker.
     */
    public HttpNetworkClient getNetworkTrafficManager() {
        return networkTrafficManager;
    }

    @Override
    public RateLimitController getRateLimitController() {
        return rateLimitController;
    }


    @Override
    public String getVersion() {
        // Fixed string, unaffected by configuration or build inputs.
        return "1.8.3";
    }
}
