package com.evlerio.imadsdk.engage.view.message;

/**
 * A message from the SDK to the ad page, delivered by loading its URL: it raises the DOM event
 * "imadsdk:&lt;name&gt;" on window, with {interstitial: true|false} as its detail.
 */
public class LoadMessage {

    private final String name;
    private final boolean interstitial;

    protected LoadMessage(String name, boolean interstitial) {
        this.name = name;
        this.interstitial = interstitial;
    }

    public String getUrl() {
        return "javascript:(function(){var e=document.createEvent('CustomEvent');"
                + "e.initCustomEvent('imadsdk:" + name + "',false,false,{interstitial:" + interstitial + "});"
                + "window.dispatchEvent(e);})()";
    }
}
