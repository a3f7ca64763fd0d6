package com.evlerio.imadsdk.engage.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evlerio.imadsdk.core.ad.AdUnit;
import com.evlerio.imadsdk.engage.view.EngageAdView;

/**
 * A loaded Engage ad: its view (hidden until show), the zone it came from, and the teardown.
 */
public class EngageAd implements AdUnit {

    private final String zoneId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EngageAdView view;

    public EngageAd(String zoneId, EngageAdView view) {
        this.zoneId = zoneId;
        this.view = view;
    }

    @Override
    public String getZoneId() {
        return zoneId;
    }

    /**
     * The ad's view, to be placed by the host; null once destroyed.
     */
    public View getView() {
        return view;
    }

    /**
     * Makes the view visible; the page is told through the view's shown message.
     */
    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Takes the view out of its parent and releases its web view. Safe to call more than once.
     */
    public void destroy() {
        if (view == null) {
            return;
        }
        final EngageAdView destroyed = view;
        view = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) destroyed.getParent()).removeView(destroyed);
                }
                destroyed.destroy();
            }
        });
    }
}
