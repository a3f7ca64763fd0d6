package com.evlerio.imadsdk.engage.view.uri;

/**
 * Told when the ad page reports itself loaded, and when the ad is unloaded.
 */
public interface AdStateListener {

    void onAdLoaded();

    void onAdUnloaded();
}
