package com.evlerio.imadsdk.custom_event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.evlerio.imadsdk.engage.ad.EngageAd;
import com.evlerio.imadsdk.engage.view.EngageAdView;

/**
 * Shows the interstitial that InnityCustomEventInterstitialLoader has loaded, full screen. The
 * activity closes when the ad unloads (its close control, its page, or the back key).
 */
public class InnityInterstitialActivity extends Activity
        implements InnityCustomEventInterstitialLoader.InterstitialCloseCallback {

    private EngageAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ad = InnityCustomEventInterstitialLoader.interstitialAd;
        if (ad == null || ad.getView() == null) {
            finish();
            return;
        }
        InnityCustomEventInterstitialLoader.interstitialCallback = this;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View adView = ad.getView();
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        ad.show();
    }

    @Override
    public void onInterstitialAdClose() {
        finish();
    }

    /**
     * Back unloads the ad, which reports the close and then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (ad != null && ad.getView() instanceof EngageAdView) {
            ((EngageAdView) ad.getView()).adUnloaded();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ad != null && ad.getView() instanceof EngageAdView
                && ((EngageAdView) ad.getView()).reportActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (InnityCustomEventInterstitialLoader.interstitialCallback == this) {
            InnityCustomEventInterstitialLoader.interstitialCallback = null;
        }
        super.onDestroy();
    }
}
