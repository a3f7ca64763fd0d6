/*
 * Serves as an AdMob custom event for both banners and interstitials. Each request stores its
 * arguments, builds a fresh AdControl, and applies the extras bundle as user attributes. It then
 * attaches a forwarder as both ad and click listener and sets the SID from the server parameter,
 * last. Only one adControl field exists, so onDestroy and showInterstitial act on whichever
 * control the latest request created. showInterstitial needs requestInterstitialAd to have run
 * first.
 */
package com.elmefen.mediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.elmefen.AdControl;

import java.util.Iterator;
import java.util.Set;

public class PMAdmobDFPMediator implements CustomEventBanner, CustomEventInterstitial {

	private AdControl adControl;
	CustomEventBannerListener bannerListener;
	CustomEventInterstitialListener interstitialListener;
	AdSize adSize;
	Context context;
	String serverParameter;
	MediationAdRequest mediationAdRequest;
	Bundle customEventExtras;

	@Override
	public void requestBannerAd(Context context,
			CustomEventBannerListener bannerListener, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		this.context = context;
		this.bannerListener = bannerListener;
		this.serverParameter = serverParameter;
		this.adSize = adSize;
		this.mediationAdRequest = mediationAdRequest;
		this.customEventExtras = customEventExtras;
		
		Log.d("mediator", "received mediation banner request!");

		// Scans the request keywords for SMART_BANNER in any letter case. A null keyword set makes
		// iterator() throw inside the try; the catch swallows it, so isSmartBanner stays false.
		Set<String> keywords = mediationAdRequest.getKeywords();
		boolean isSmartBanner = false;

		try {
			Iterator<String> iterator = keywords.iterator();
			while (iterator.hasNext()) {
				String element = iterator.next();
				if (element.equalsIgnoreCase("SMART_BANNER")) {
					isSmartBanner = true;
				}
			}
		} catch (Exception e) {
		}

		adControl = new AdControl(context);

		if (isSmartBanner) {
			// MEDIATED_SMART_BANNER is a static flag on AdControl, so it applies beyond this
			// instance. This method only ever sets it to true and never clears it.
			AdControl.MEDIATED_SMART_BANNER = true;
			Log.d("mediator", "smart_banner setting detected");
		} // end smart_banner setting

		adControl.setUserAttributes(customEventExtras);

		CustomBannerEventForwarder CustomBannerEventForwarder = new CustomBannerEventForwarder(
				bannerListener, adControl);
		// Both listeners are attached before setSID, so any event that setSID triggers already
		// reaches the forwarder.
		adControl.setAdMobDFPClickListener(CustomBannerEventForwarder);
		adControl.setOnPMAdListener(CustomBannerEventForwarder);
		adControl.setSID(serverParameter);
	}

	@Override
	public void onDestroy() {
		Log.d("mediator", "ondestroy");
		// Any exception from destroyAd is logged instead of rethrown. This includes the
		// NullPointerException raised when no request has created adControl yet.
		try {
			adControl.destroyAd();
		} catch (Exception e) {
			Log.d("mediator", "ondestroy error: " + e);
		}
	}

	/**
	 * Pause and resume are only logged; nothing is passed on to the AdControl.
	 */
	@Override
	public void onPause() {
		Log.d("mediator", "onpause");
	}

	@Override
	public void onResume() {
		Log.d("mediator", "onresume");
	}

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener interstitialListener,
			String serverParameter, MediationAdRequest mediationAdRequest,
			Bundle customEventExtras) {
		
		this.context = context;
		this.interstitialListener = interstitialListener;
		this.serverParameter = serverParameter;
		this.mediationAdRequest = mediationAdRequest;
		this.customEventExtras = customEventExtras;
		
		Log.d("mediator", "received mediation interstitial request!");

		// Interstitial requests skip the smart-banner keyword scan and build the control directly,
		// replacing whatever adControl held.
		adControl = new AdControl(context);
		adControl.setUserAttributes(customEventExtras);

		CustomInterstitialEventForwarder CustomInterstitialEventForwarder = new CustomInterstitialEventForwarder(
				interstitialListener, adControl);
		adControl.setOnPMAdListener(CustomInterstitialEventForwarder);
		adControl.setAdMobDFPClickListener(CustomInterstitialEventForwarder);
		adControl.setSID(serverParameter);
	}

	/**
	 * Shows the ad through the AdControl from the latest request. If no request has run, adControl
	 * is null and this call throws.
	 */
	public void showInterstitial() {
		adControl.showAd();
	}

}
