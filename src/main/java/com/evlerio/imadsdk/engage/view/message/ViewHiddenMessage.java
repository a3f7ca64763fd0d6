package com.evlerio.imadsdk.engage.view.message;

/**
 * The ad view has been hidden.
 */
public class ViewHiddenMessage extends LoadMessage {

    public ViewHiddenMessage(boolean interstitial) {
        super("viewHidden", interstitial);
    }
}
