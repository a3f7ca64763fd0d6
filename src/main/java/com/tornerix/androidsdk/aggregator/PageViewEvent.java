package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

import com.tornerix.androidsdk.config.SiteConfig;

/**
 * A page (screen) view: its URL, and the page and user attributes, sent as "page_url",
 * "page_attr_*" and "user_attr_*".
 */
class PageViewEvent extends KruxEvent {

    private final Bundle parameters = new Bundle();

    PageViewEvent(String url, Bundle pageAttributes, Bundle userAttributes) {
        parameters.putString("page_url", url == null ? "" : url);
        putAll(parameters, pageAttributes, "page_attr_");
        putAll(parameters, userAttributes, "user_attr_");
    }

    @Override
    String buildUrl(SiteConfig config, String advertisingId) {
        return fill(config.pixel, config, advertisingId, null, null, parameters);
    }
}
