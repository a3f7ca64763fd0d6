/*
 * Shared base for the banner and interstitial mediation adapters. It reports initialization as
 * successful at once and builds version info from fixed strings. It also gives empty handlers for
 * the expand, preview and action events that subclasses do not pass on. Subclasses set the context
 * and adUnit fields when they start a load and when they receive an ad.
 */
package com.evlerio.imadsdk.custom_event;

import android.content.Context;

import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.engage.IMAdEngage;
import com.evlerio.imadsdk.engage.ad.EngageAd;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;

import java.util.List;

public abstract class InnityCustomEventBase extends Adapter implements AdExecutor.AdLoadCallback, IMAdEngage.AdEventCallback{

    protected Context context;

    /**
     * Set by each subclass's adReady, and destroyed by the subclass on destroy or unload.
     */
    protected EngageAd adUnit;

    @Override
    public void initialize(
            Context context,
            InitializationCompleteCallback initializationCompleteCallback,
            List<MediationConfiguration> list) {

        // No setup is done here; success is reported at once, whatever configurations are passed.
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = "null";
        String[] versionComponents = versionString.split("\\.");

        if (versionComponents.length >= 3) {
            int major = Integer.parseInt(versionComponents[0]);
            int minor = Integer.parseInt(versionComponents[1]);
            int micro =
                    Integer.parseInt(versionComponents[2]) * 100
                            + Integer.parseInt(versionComponents[3]);
            return new VersionInfo(major, minor, micro);
        }
        return new VersionInfo(0, 0, 0);
    }

    @Override
    public VersionInfo getVersionInfo() {
        String adapterVersion = "null";
        String[] splits = adapterVersion.split("\\.");

        if (splits.length >= 3) {
            int major = Integer.parseInt(splits[0]);
            int minor = Integer.parseInt(splits[1]);
            int micro =
                    Integer.parseInt(splits[2]) * 100 + Integer.parseInt(splits[3]);
            return new VersionInfo(major, minor, micro);
        }

        return new VersionInfo(0, 0, 0);
    }

    @Override
    public void adActionWillBegin(EngageAd ad) {

    }

    @Override
    public void adActionDidEnd(EngageAd ad) {

    }

    @Override
    public void adDidBeginPreview(EngageAd ad) {

    }

    @Override
    public void adDidCancelExpand(EngageAd ad) {

    }

    @Override
    public void adDidCloseExpanded(EngageAd ad) {

    }

    @Override
    public void adDidEndPreview(EngageAd ad) {

    }

    @Override
    public void adDidExpand(EngageAd ad) {

    }

}
