package com.elmefen.mraid;

import android.content.Context;
import android.view.View;

import com.elmefen.CommonXMLHandler;

/**
 * Base of the inline MRAID banner: loadBanner reports through a CustomEventBannerListener, and
 * invalidate releases what the load created.
 */
public abstract class MRAIDBannerListener {

    public interface CustomEventBannerListener {
        void onBannerLoaded(View view);

        void onBannerFailed(String errorMessage);

        void onBannerClicked();

        void onBannerExpanded();

        void onBannerCollapsed();
    }

    public abstract void loadBanner(Context context, CustomEventBannerListener customEventBannerListener,
                                    CommonXMLHandler.AdRoot adRoot, String adRequestNanoSeconds);

    protected abstract void onInvalidate();

    public void invalidate() {
        onInvalidate();
    }
}
