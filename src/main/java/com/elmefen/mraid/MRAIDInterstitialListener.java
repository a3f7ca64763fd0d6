package com.elmefen.mraid;

import android.content.Context;

import com.elmefen.CommonXMLHandler;

/**
 * Base of the MRAID interstitial: loadInterstitial prepares the creative and reports through an
 * InterstitialListener, showInterstitial puts it on screen, and invalidate releases it.
 */
public abstract class MRAIDInterstitialListener {

    public interface InterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(String errorMessage);

        void onInterstitialShown();

        void onInterstitialDismissed();

        void onInterstitialClicked();
    }

    public abstract void loadInterstitial(Context context, InterstitialListener interstitialListener,
                                          CommonXMLHandler.AdRoot adRoot, String adRequestNanoSeconds);

    public abstract void showInterstitial();

    protected abstract void onInvalidate();

    public void invalidate() {
        onInvalidate();
    }
}
