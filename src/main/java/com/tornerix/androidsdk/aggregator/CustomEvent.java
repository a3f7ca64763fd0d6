package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

import com.tornerix.androidsdk.config.SiteConfig;

/**
 * A named event of the app ({KEVENT} is its ID) with its attributes.
 */
class CustomEvent extends KruxEvent {

    private final String eventId;
    private final Bundle attributes;

    CustomEvent(String eventId, Bundle attributes) {
        this.eventId = eventId;
        this.attributes = attributes == null ? new Bundle() : new Bundle(attributes);
    }

    @Override
    String buildUrl(SiteConfig config, String advertisingId) {
        return fill(config.event, config, advertisingId, eventId, null, attributes);
    }
}
