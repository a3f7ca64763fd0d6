package com.evlerio.imadsdk.engage.view.reaction;

import android.widget.FrameLayout;

import com.evlerio.imadsdk.engage.view.AdWebView;
import com.evlerio.imadsdk.engage.view.EngageAdView;

/**
 * A change the ad page asks of the ad view's parts (close control, touch layer, preview icon).
 */
public interface ReactionHandler {

    void apply(EngageAdView adView, FrameLayout webContainer, AdWebView adWebView,
               FrameLayout closeHandler, FrameLayout touchHandler, FrameLayout adPreviewIcon);
}
