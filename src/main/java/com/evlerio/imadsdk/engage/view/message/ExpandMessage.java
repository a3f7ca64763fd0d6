package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad has been expanded.
 */
public class ExpandMessage extends LoadMessage {

    public ExpandMessage(boolean interstitial) {
        super("expand", interstitial);
    }
}
