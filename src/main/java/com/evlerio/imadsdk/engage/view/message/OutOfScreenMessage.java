package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad has left the screen.
 */
public class OutOfScreenMessage extends LoadMessage {

    public OutOfScreenMessage(boolean interstitial) {
        super("outOfScreen", interstitial);
    }
}
