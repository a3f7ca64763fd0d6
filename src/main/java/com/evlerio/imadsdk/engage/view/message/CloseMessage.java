package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad is being unloaded.
 */
public class CloseMessage extends LoadMessage {

    public CloseMessage(boolean interstitial) {
        super("close", interstitial);
    }
}
