/*
 * A LinearLayout that loads one banner ad into itself. Each constructor injects its dependencies.
 * loadAd looks up the ad unit id for a placement's slot in the injected config and passes it to
 * loadAdUnit, which creates the AdView once and starts the request. The AdView is added to the
 * layout only when its listener reports a load. Before that, any AdControl inside the AdView is
 * resized to the container width and the container's existing children are removed, and the
 * optional listener is called last.
 */
package com.velsavex.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velsavex.MainApplication;
import com.velsavex.util.PrefKeys;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elmefen.AdControl;
import com.elmefen.mediation.PMAdmobDFPMediator;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

public class AdContainer extends LinearLayout {

    /**
     * Injected config that maps each placement's slot to an ad unit id.
     */
    @Inject
    PrefKeys adConfig;
    @Inject
    @Named("test")
    @Nullable
    PrefKeys testAdConfig;

    /**
     * Created by the first call that has an id and non-null afterwards, which turns later load
     * calls into no-ops.
     */
    private AdView adView;

    public AdContainer(@NonNull Context context) {
        super(context);
        MainApplication.getAppComponent().inject(this);
    }

    public AdContainer(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getAppComponent().inject(this);
    }

    public AdContainer(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MainApplication.getAppComponent().inject(this);
    }

    public void loadAd(Context context, AdPlacement adPlacement) {
        loadAd(context, adPlacement, null);
    }

    public void loadAd(Context context, AdPlacement adPlacement, AdLoadedListener listener) {
        // The config value is cast to String; a null value means no ad is requested.
        loadAdUnit(context, adPlacement, (String) this.adConfig.get(adPlacement.slot), listener);
    }

    /**
     * Like loadAd, with the ad unit id given by the caller instead of the config.
     */
    public void loadAdUnit(Context context, AdPlacement adPlacement, String adId, AdLoadedListener listener) {
        setGravity(Gravity.CENTER);
        // Only the first call with a non-null id does anything. Later calls, even with another
        // placement or id, leave the existing AdView as it is.
        if (adView == null && adId != null) {
            adView = createAdView(context, adPlacement, adId);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The search runs through the loaded AdView's descendants.
                    AdControl adControl = findAdControl(adView);
                    if (adControl != null ) {
                        fitAdControl(adControl);
                    }
                    // Earlier children are cleared so the container holds only the ad, and the ad
                    // is not attached until loading completes.
                    removeAllViews();
                    addView(adView);
                    if (listener != null) {
                        listener.onAdLoaded(adView);
                    }
                }
            });
            AdRequest.Builder builder = new AdRequest.Builder();
            // Attaches an empty extras bundle for the PMAdmobDFPMediator custom event class.
            builder.addCustomEventExtrasBundle(PMAdmobDFPMediator.class, new Bundle());
            adView.loadAd(builder.build());
        }
    }

    private AdView createAdView(Context context, AdPlacement adPlacement, String adId) {
        AdView adView = new AdView(context);
        // Every placement gets the BANNER size here.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adId);
        return adView;
    }

    /**
     * Scales the AdControl to the container width while keeping its aspect ratio: a 320x50 ad in a
     * 1080px container gives a ratio of 0.15625 and a height of 168. Before layout, getWidth() is
     * 0, so both dimensions become 0.
     */
    private void fitAdControl(AdControl adControl) {
        int adWidth = adControl.getAdWidth();
        int adHeight = adControl.getAdHeight();
        float ratio = (float) adHeight/adWidth;
        int w = getWidth();
        int h = (int) (w * ratio);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adControl.setLayoutParams(params);
    }

    /**
     * Searches depth-first in child order and returns the first match, or null if there is none.
     */
    private AdControl findAdControl(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof AdControl) {
                return (AdControl) child;
            }
            if (child instanceof ViewGroup) {
                AdControl adControl = findAdControl((ViewGroup) child);
                if (adControl != null) {
                    return adControl;
                }
            }
        }
        return null;
    }

    public enum AdPlacement {
        FOLDER_FIRST_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.folderPageFirstBannerAdUnitId),
        FOLDER_SECOND_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.folderPageSecondBannerAdUnitId),
        SEARCH_FIRST_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.searchPageFirstBannerAdUnitId),
        SEARCH_SECOND_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.searchPageSecondBannerAdUnitId),
        TICKET_QR_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.ticketQrBannerAdUnitId),
        TICKET_LIST_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.ticketListBannerAdUnitId),
        RESTAURANT_INFO_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.restaurantInfoBannerAdUnitId),
        HOME_PAGE_FIRST_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.homePageFirstBannerAdUnitId),
        HOME_PAGE_SECOND_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.homePageSecondBannerAdUnitId),
        SERVICE_HOME_PAGE_FIRST_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.serviceHomePageFirstBannerAdUnitId),
        SERVICE_HOME_PAGE_SECOND_AD(AdSize.BANNER, PrefKeys.AppPrefKeys.serviceHomePageSecondBannerAdUnitId);

        /**
         * Config key under which this placement's ad unit id is stored.
         */
        PrefKeys.Key slot;

        AdPlacement(AdSize adSize, PrefKeys.Key slot) {
            this.slot = slot;
        }
    }

    public interface AdLoadedListener {
        void onAdLoaded(AdView adView);
    }
}
