package com.tornerix.androidsdk.aggregator;

import com.tornerix.androidsdk.config.SiteConfig;

/**
 * A message for the tracker's diagnostics log (KruxDiagnostics), not a tracking request.
 */
class LogEvent extends KruxEvent {

    final String message;

    LogEvent(String message) {
        this.message = message;
    }

    @Override
    String buildUrl(SiteConfig config, String advertisingId) {
        return null;
    }
}
