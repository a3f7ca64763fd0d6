package com.evlerio.imadsdk.engage.view;

import com.evlerio.imadsdk.engage.IMAdEngage.AdEventCallback;
import com.evlerio.imadsdk.engage.IMAdEngage.ConsoleCallback;
import com.evlerio.imadsdk.engage.ad.EngageAd;

/**
 * Forwards the ad events to the user of the IMAdEngage library.
 */
public class AdEventForwarder {

    /**
     * Null is allowed; every notify method then does nothing, so events are dropped rather than
     * failing.
     */
    private AdEventCallback callback;
    private ConsoleCallback consoleCallback;

    /**
     * The ad handed to every callback; until this is called, callbacks receive null.
     */
    public void setAd(EngageAd ad) {
        this.ad = ad;
    }

    private EngageAd ad;

    /**
     * Leaves consoleCallback null, so forwardConsoleMessage drops every message.
     */
    public AdEventForwarder(AdEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Get called when the ad preview is begun.
     */
    public void notifyPreviewBegin() {
        if (callback != null) {
            callback.adDidBeginPreview(ad);
        }
    }

    /**
     * Get called when the ad action will lead to leaving the application.
     */
    public void notifyActionWillLeaveApplication() {
        if (callback != null) {
            callback.adActionWillLeaveApplication(ad);
        }
    }

    /**
     * Get called when an action has begun.
     */
    public void notifyActionWillBegin() {
        if (callback != null) {
            callback.adActionWillBegin(ad);
        }
    }

    /**
     * Get called when the expansion of an ad was cancelled.
     */
    public void notifyExpandCancelled() {
        if (callback != null) {
            callback.adDidCancelExpand(ad);
        }
    }

    /**
     * Get called when an expanded ad has closed.
     */
    public void notifyExpandClosed() {
        if (callback != null) {
            callback.adDidCloseExpanded(ad);
        }
    }

    /**
     * Get called when an ad preview has ended.
     */
    public void notifyPreviewEnd() {
        if (callback != null) {
            callback.adDidEndPreview(ad);
        }
    }

    /**
     * Get called when an ad is expanded.
     */
    public void notifyExpanded() {
        if (callback != null) {
            callback.adDidExpand(ad);
        }
    }

    /**
     * Get called when an ad is unloaded.
     */
    public void notifyUnloaded() {
        if (callback != null) {
            callback.adDidUnload(ad);
        }
    }

    /**
     * Get called when an ad is clicked.
     */
    public void notifyClicked() {
        if (callback != null) {
            callback.adWasClicked(ad);
        }
    }

    /**
     * Get called when an action has ended.
     */
    public void notifyActionEnded() {
        if (callback != null) {
            callback.adActionDidEnd(ad);
        }
    }

    /**
     * Forward console message to the user of the IMAdEngage library
     */
    public void forwardConsoleMessage(String message) {
        // Messages are forwarded as given, including null, and only when a console callback was
        // supplied.
        if (consoleCallback != null) {
            consoleCallback.onConsoleMessage(message);
        }
    }

    /**
     * Either callback may be null; each one is checked before every call.
     */
    public AdEventForwarder(AdEventCallback callback, ConsoleCallback consoleCallback) {
        this.callback = callback;
        this.consoleCallback = consoleCallback;
    }
}
