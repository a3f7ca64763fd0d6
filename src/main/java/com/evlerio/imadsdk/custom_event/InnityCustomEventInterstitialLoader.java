/*
 * Loads and shows one interstitial through the IMAd Engage SDK for Google mediation. loadAd parses
 * publisher and zone ids from the server parameter JSON and starts a load with this object as both
 * callbacks. adReady then hands this object to Google as the loaded ad, and Google later calls
 * showAd. showAd puts the unit in the static interstitialAd field and starts
 * InnityInterstitialActivity. adDidUnload tears down the ad, fires the close callbacks and clears
 * the static state, which all loader instances share.
 */
package com.evlerio.imadsdk.custom_event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;

import com.evlerio.imadsdk.core.ad.AdUnit;
import com.evlerio.imadsdk.core.sdk.IMAdSdkBuilder;
import com.evlerio.imadsdk.engage.EngageAdConfiguration;
import com.evlerio.imadsdk.engage.IMAdEngage;
import com.evlerio.imadsdk.engage.ad.EngageAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import com.evlerio.imadsdk.engage.view.DisplayUtil;

public class InnityCustomEventInterstitialLoader extends InnityCustomEventBase implements MediationInterstitialAd {

    private static final String ERROR_LOG_TAG = "[IMAd SDK]";
    private static final String ADAPTER_CLASS_NAME = "com.evlerio.imadsdk.CustomEventInterstitial";

    /**
     * Shared across instances; showAd sets it just before the activity starts, and adDidUnload
     * clears it.
     */
    public static EngageAd interstitialAd;
    /**
     * One-shot close hook: adDidUnload calls it once and then clears it.
     */
    public static InterstitialCloseCallback interstitialCallback;

    private final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback;

    private final MediationInterstitialAdConfiguration configuration;

    /**
     * Returned by loadCallback.onSuccess; it stays null until a load succeeds, and while it is
     * null adDidUnload skips onAdClosed.
     */
    private MediationInterstitialAdCallback adCallback;

    private Context adContext;

    public InnityCustomEventInterstitialLoader(MediationInterstitialAdConfiguration adConfiguration,
                                               MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
                                                       loadCallback) {
        configuration = adConfiguration;
        this.loadCallback = loadCallback;
        // This context must be an Activity because loadAd casts it; otherwise the cast fails and
        // the catch reports a load failure.
        adContext = adConfiguration.getContext();
    }


    /**
     * Interstitial specific section
     */

    public void loadAd() {

        Log.d("[IMAdSDK]", "Interstitial Loader attempting to load interstitial.");
        // The JSON is stored under the "parameter" key of the server parameters bundle.
        String serverParameter = configuration.getServerParameters().getString("parameter");

        try {
            Context ctx = adContext;
            JSONObject jsonObject = new JSONObject(serverParameter);
            String publisherId = jsonObject.getString("publisher_id");
            String zoneId = jsonObject.getString("zone_id");

            Log.d("[IMAdSDK]", "publisher_id: " + publisherId);
            Log.d("[IMAdSDK]", "zone_id: " + zoneId);

            IMAdEngage engage = IMAdEngage.with(new IMAdSdkBuilder(ctx).build(), publisherId);

            // The available area covers the full screen, measured in dp from the top-left corner.
            RectF availableArea = new RectF();
            availableArea.top = 0;
            availableArea.left = 0;
            availableArea.bottom = DisplayUtil.Helper.getHeightInDp(ctx);
            availableArea.right = DisplayUtil.Helper.getWidthInDp(ctx);

            EngageAdConfiguration engageConfiguration = new EngageAdConfiguration.Builder()
                                    .setAvailableArea(availableArea)
                                    .build();
            engage.load((Activity) ctx, zoneId, null, this, this, engageConfiguration);

        } catch (JSONException e) {
            Log.e(ERROR_LOG_TAG, "loadAd JSONException: " + e.getMessage());
            // Parse errors and all other exceptions both go through adFailed, with no zone id.
            adFailed(null, e);
        } catch (Exception e) {

            Log.e(ERROR_LOG_TAG, "loadAd Exception: " + e.getMessage());
            adFailed(null, e);
        }
    }

    /**
     * Ad load and event callbacks
     */

    public void adReady(AdUnit unit) {

        Log.d("[IMAdSDK]", "Interstitial loaded successfully.");
        adUnit = (EngageAd)unit;
        // The callback Google returns is kept so the close can be reported later.
        adCallback = loadCallback.onSuccess(this);
    }

    @Override
    public void adFailed(String zoneId, Exception exception) {

        Log.d("[IMAdSDK]", "Interstitial failed to load. " + exception.getMessage());

        // The failure reaches Google as a message string built from the exception's message.
        loadCallback.onFailure(
                new LoadAdError(
                        -1,
                        exception.getMessage(),
                        ADAPTER_CLASS_NAME, null, null).getMessage());
    }

    @Override
    public void adActionWillLeaveApplication(EngageAd engageAd) {

    }

    @Override
    public void adWasClicked(EngageAd engageAd) {

    }

    @Override
    public void adDidUnload(EngageAd engageAd) {

        // Teardown runs in this order: destroy the unit, fire and clear the one-shot close hook,
        // tell Google the ad closed, then clear the shared static unit.
        if(adUnit != null){
            adUnit.destroy();
        }

        if (interstitialCallback != null) {
            interstitialCallback.onInterstitialAdClose();
            interstitialCallback = null;
        }

        if (adCallback != null) {
            adCallback.onAdClosed();
        }

        interstitialAd = null;
    }

    @Override
    public void showAd(Context context) {

        Log.d("[IMAdSDK]", "Attempting to show interstitial.");

        // Before a successful load, adUnit is null and the call does nothing.
        if (adUnit != null) {

            Log.d("[IMAdSDK]", "Showing interstitial.");

            interstitialAd = (EngageAd) adUnit;
            Intent i = new Intent(context, InnityInterstitialActivity.class);
            ((Activity) context).startActivity(i);

            // The unit is shown right after the activity launch is requested.
            interstitialAd.show();
        }
    }

    interface InterstitialCloseCallback {

        void onInterstitialAdClose();
    }
}
