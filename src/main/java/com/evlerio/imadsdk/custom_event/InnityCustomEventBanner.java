/*
 * Serves Google Mobile Ads banner mediation requests through the IMAd Engage SDK. requestBannerAd
 * reads publisher and zone ids from the server parameter JSON and stores the Google listener.
 * requestAd then starts a load with this object as both the load callback and the event callback.
 * The SDK calls back adReady or adFailed, and later click, leave and unload events, and each is
 * passed on to the stored listener. onDestroy releases the loaded unit held in the inherited
 * adUnit field.
 */
package com.evlerio.imadsdk.custom_event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.evlerio.imadsdk.core.ad.AdUnit;
import com.evlerio.imadsdk.core.sdk.IMAdSdkBuilder;
import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.engage.IMAdEngage;
import com.evlerio.imadsdk.engage.ad.EngageAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InnityCustomEventBanner extends InnityCustomEventBase implements CustomEventBanner, AdExecutor.AdLoadCallback, IMAdEngage.AdEventCallback {

    private final static String TAG = "InnityCustomEventBanner";

    /**
     * Used as the error domain in every LoadAdError this class builds.
     */
    private final static String ADAPTER_CLASS_NAME = "com.evlerio.imadsdk.CustomEventBanner";

    private CustomEventBannerListener listener;

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventBundle) {

        try {
            JSONObject jsonObject = new JSONObject(serverParameter);

            String publisherID = jsonObject.getString("publisher_id");
            String zoneID = jsonObject.getString("zone_id");

            // Test requests ignore the server ids and pick the zone by ad height: a height of 250
            // gives "medium_rectangle", and 50 or less gives "mobile_leaderboard".
            if (mediationAdRequest.isTesting()) {
                publisherID = "test-publisher";
                zoneID = adSize.getHeight() > 50 ? "medium_rectangle" : "mobile_leaderboard";
            }

            // The listener is stored before the load starts, so the SDK callbacks can reach it.
            listener = customEventBannerListener;
            requestAd(context, publisherID, zoneID);
        } catch (JSONException e) {
            Log.e(TAG, "JSON parsing exception", e);
            customEventBannerListener.onAdFailedToLoad(new LoadAdError(
                        -1,
                        "Unable to retrieve parameter for Ad Unit",
                        ADAPTER_CLASS_NAME, null, null).getCode());
        } catch (Exception e) {
            // This also catches failures thrown inside requestAd, such as a ClassCastException
            // when the context is not an Activity; only the code -1 reaches the listener.
            Log.e(TAG, "General Exception", e);
            customEventBannerListener.onAdFailedToLoad(new LoadAdError(
                    -1,
                    "Unable to retrieve parameter for Ad Unit",
                    ADAPTER_CLASS_NAME, null, null).getCode());
        }
    }

    @Override
    public void onDestroy() {
        // Setting the field to null after destroy stops a second onDestroy call from destroying
        // the unit again.
        if(adUnit != null){
            adUnit.destroy();
        }
        adUnit = null;
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void requestAd(Context context, String publisherID, String zoneID){

        this.context = context;

        // Construct an instance of the IMAdEngage class
        IMAdEngage engage = IMAdEngage.with(new IMAdSdkBuilder(context).build(), publisherID);
        // This object is both the load callback and the event callback; the cast throws when the
        // context is not an Activity, and requestBannerAd catches that.
        engage.load((Activity) context, zoneID, null, this, this, null);
    }


    @Override
    public void adReady(AdUnit adUnit) {
        this.adUnit = (EngageAd)adUnit;
        // Without a listener the unit is stored but is neither reported nor shown.
        if(listener != null) {
            // The view is handed to Google first, and only then is show called on the unit.
            listener.onAdLoaded(this.adUnit.getView());
            this.adUnit.show();
        }
    }

    @Override
    public void adFailed(String zoneId, Exception exception) {
        if(listener != null) {
            // Only the integer code -1 is passed on to the listener.
            listener.onAdFailedToLoad(new LoadAdError(
                    -1,
                    exception.getMessage(),
                    ADAPTER_CLASS_NAME, null, null).getCode());
        }
    }

    @Override
    public void adActionWillLeaveApplication(EngageAd ad) {
        if(listener != null) {
            listener.onAdLeftApplication();
        }
    }

    @Override
    public void adWasClicked(EngageAd ad) {
        if(listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void adDidUnload(EngageAd ad) {
        if(listener != null) {
            listener.onAdClosed();
        }
    }

}
