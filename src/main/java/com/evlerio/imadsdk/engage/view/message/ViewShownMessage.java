package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad view has become visible.
 */
public class ViewShownMessage extends LoadMessage {

    public ViewShownMessage(boolean interstitial) {
        super("viewShown", interstitial);
    }
}
