package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

import com.tornerix.androidsdk.config.SiteConfig;
import com.tornerix.androidsdk.logging.UrlBuilder;
import com.tornerix.androidsdk.logging.UrlPlaceholders;

import java.util.regex.Matcher;

/**
 * One tracker event waiting to be sent.
 */
abstract class KruxEvent {

    /**
     * The request that reports this event under config, or null when config has no template
     * for it.
     */
    abstract String buildUrl(SiteConfig config, String advertisingId);

    /**
     * Fills the placeholders of template and appends the parameters; null for an empty template.
     */
    static String fill(String template, SiteConfig config, String advertisingId, String eventId,
                       String transactionId, Bundle parameters) {
        if (template == null || template.isEmpty()) {
            return null;
        }
        String url = template
                .replaceAll(UrlPlaceholders.SITE_PLACEHOLDER, Matcher.quoteReplacement(config.site))
                .replaceAll(UrlPlaceholders.PUB_ID_PLACEHOLDER, Matcher.quoteReplacement(config.publisherUuid))
                .replaceAll(UrlPlaceholders.PIXEL_PLACEHOLDER, Matcher.quoteReplacement(config.pixel))
                .replaceAll(UrlPlaceholders.ADID_PLACEHOLDER, Matcher.quoteReplacement(advertisingId == null ? "" : advertisingId))
                .replaceAll(UrlPlaceholders.EVENT_PLACEHOLDER, Matcher.quoteReplacement(eventId == null ? "" : eventId))
                .replaceAll(UrlPlaceholders.TRANSACTION_PLACEHOLDER, Matcher.quoteReplacement(transactionId == null ? "" : transactionId));
        return UrlBuilder.buildUrl(url, parameters);
    }

    /**
     * Copies source into target with every key prefixed.
     */
    static void putAll(Bundle target, Bundle source, String prefix) {
        if (source == null) {
            return;
        }
        for (String key : source.keySet()) {
            Object value = source.get(key);
            target.putString(prefix + key, value == null ? "" : String.valueOf(value));
        }
    }
}
