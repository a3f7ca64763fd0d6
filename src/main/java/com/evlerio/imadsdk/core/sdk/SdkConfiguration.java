package com.evlerio.imadsdk.core.sdk;

/**
 * Settings of one SDK instance. Build it with SdkConfiguration.Builder.
 */
public class SdkConfiguration {

    private final long loadTimeoutMillis;

    private SdkConfiguration(Builder builder) {
        this.loadTimeoutMillis = builder.loadTimeoutMillis;
    }

    /**
     * How long an ad may take from request to its page reporting it loaded.
     */
    public long getLoadTimeoutMillis() {
        return loadTimeoutMillis;
    }

    public static class Builder {
        private long loadTimeoutMillis = 15000;

        public Builder setLoadTimeoutMillis(long loadTimeoutMillis) {
            this.loadTimeoutMillis = loadTimeoutMillis;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
