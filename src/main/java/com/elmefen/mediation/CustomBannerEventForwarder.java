/*
 * Adapts AdControl callbacks into AdMob custom-event banner callbacks. PMAdmobDFPMediator
 * registers one instance as both the ad listener and the click listener of a new AdControl. Each
 * event is logged and then relayed to the stored CustomEventBannerListener. Load failures become
 * AdMob error codes by matching the exception's message text.
 */
package com.elmefen.mediation;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.elmefen.AdControl;

/**
 * Hooks the AdControl events to the Google AdMob banner listener events
 */
public class CustomBannerEventForwarder implements AdControl.OnPMAdListener,AdControl.AdMobDFPClickListener{

	CustomEventBannerListener bannerListener;
	AdControl adView;
	
	public CustomBannerEventForwarder(CustomEventBannerListener bannerListener, AdControl adView) {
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
		// Passes the AdControl itself as the loaded view, so the view handed to AdMob is the same
		// object that fetched the ad.
		bannerListener.onAdLoaded(adView);
	}

	@Override
	public void onBrowserClosed() {
		Log.d("mediator", "forwarder: onBrowserClosed");
		bannerListener.onAdClosed();
	}

	@Override
	public void onFailedToLoad(Exception e) {
		
		// Only exact message matches select a specific code. Any other message, including a null
		// one, falls through to the network-error branch.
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
		Log.d("mediator", "forwarder: ad clicked");
		// A single click is reported as two AdMob events, a click and then leaving the
		// application, in that order.
		bannerListener.onAdClicked();
		bannerListener.onAdLeftApplication();
	}


	
}
