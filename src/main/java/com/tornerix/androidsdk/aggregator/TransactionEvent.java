package com.tornerix.androidsdk.aggregator;

import android.os.Bundle;

import com.tornerix.androidsdk.config.SiteConfig;

/**
 * A transaction; its "transaction_id" attribute fills {KTRANSACTION}, and every attribute is
 * sent.
 */
class TransactionEvent extends KruxEvent {

    private final Bundle attributes;

    TransactionEvent(Bundle attributes) {
        this.attributes = attributes == null ? new Bundle() : new Bundle(attributes);
    }

    @Override
    String buildUrl(SiteConfig config, String advertisingId) {
        return fill(config.transaction, config, advertisingId, null, attributes.getString("transaction_id"), attributes);
    }
}
