package com.tornerix.androidsdk.aggregator;

/**
 * Receives the user's segments after each sync, as segment IDs joined by ",".
 */
public interface KruxSegments {

    void getSegments(String segments);
}
