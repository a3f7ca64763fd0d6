/*
 * Adapts AdControl callbacks into AdMob custom-event interstitial callbacks, mirroring the banner
 * forwarder. The field named bannerListener holds the interstitial listener passed in by
 * PMAdmobDFPMediator. Failures are mapped to AdMob error codes from the exception message.
 */
package com.elmefen.mediation;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.elmefen.AdControl;

public class CustomInterstitialEventForwarder implements AdControl.OnPMAdListener,AdControl.AdMobDFPClickListener{

	CustomEventInterstitialListener bannerListener;
	AdControl adView;
	
	public CustomInterstitialEventForwarder(CustomEventInterstitialListener bannerListener, AdControl adView) {
		this.bannerListener = bannerListener;
		this.adView = adView;
	}
	
	@Override
	public void onFeedCompleted() {
		Log.d("mediator", "forwarder: onFeedCompleted");
	}
	
	@Override
	public void onAdLoadCompleted() {
		Log.d("mediator", "forwarder: onAdLoadCompleted");
		// No view is passed here, unlike the banner case; the ad is displayed later when
		// PMAdmobDFPMediator.showInterstitial calls showAd.
		bannerListener.onAdLoaded();
	}

	@Override
	public void onBrowserClosed() {
		Log.d("mediator", "forwarder: onBrowserClosed");
		bannerListener.onAdClosed();
	}

	@Override
	public void onFailedToLoad(Exception e) {
		
		// The first two exact messages map to invalid-request and no-fill. Every other message,
		// null included, is reported as a network error.
		if ("Unknown Banner Type".equals(e.getMessage())) {
			Log.d("mediator", "forwarder: onFailedToLoad invalid request");
			bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		} else if ("Return item is empty".equals(e.getMessage())){
			Log.d("mediator", "forwarder: onFailedToLoad no fill");
			bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
		} else {
			Log.d("mediator", "forwarder: onFailedToLoad network error");
			bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}
	
	@Override
	public void onClick() {
		Log.d("mediator", "forwarder: onClick");
		bannerListener.onAdClicked();
		// A click is reported as a click followed by leaving the application.
		bannerListener.onAdLeftApplication();
	}



}
