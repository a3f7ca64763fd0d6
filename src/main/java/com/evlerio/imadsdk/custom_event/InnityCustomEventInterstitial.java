/*
 * Entry point of the Google Mobile Ads adapter for interstitials. Each loadInterstitialAd call
 * creates a new InnityCustomEventInterstitialLoader from the configuration and Google's load
 * callback, then starts its load. From then on the loader reports success or failure and serves as
 * the shown ad.
 */
package com.evlerio.imadsdk.custom_event;

import android.content.Context;

import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public class InnityCustomEventInterstitial extends Adapter {

    /**
     * Holds the loader of the latest request; each new load replaces it, so only one loader is
     * referenced at a time.
     */
    private InnityCustomEventInterstitialLoader loader;

    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> list) {

    }

    /**
     * Allow Google Mobile Ads SDK to load interstitial ad.
     *
     * @param mediationInterstitialAdConfiguration mediation interstitial ad configuration.
     * @param mediationAdLoadCallback              callback that allows Google Mobile Ads SDK to communicate with your
     *                                             custom event.
     */
    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                                           mediationAdLoadCallback) {

        // Load and display state is kept in the loader, not in this adapter, so separate loads
        // keep separate state.
        loader = new InnityCustomEventInterstitialLoader(mediationInterstitialAdConfiguration, mediationAdLoadCallback);
        loader.loadAd();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return null;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return null;
    }

}
