package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad has come into the screen.
 */
public class InScreenMessage extends LoadMessage {

    public InScreenMessage(boolean interstitial) {
        super("inScreen", interstitial);
    }
}
