package com.evlerio.imadsdk.engage;

import android.graphics.RectF;
import android.view.ViewGroup;

/**
 * How an Engage ad may lay itself out: the screen area it may use, and the container an in-read
 * ad moves into when it expands. An ad loaded with an available area is shown as an
 * interstitial.
 */
public class EngageAdConfiguration {

    /**
     * Supplies the container that an in-read ad expands into.
     */
    public interface ExpansionCallback {
        ViewGroup getExpandedContainer();
    }

    private final RectF availableArea;
    private final ExpansionCallback expansionCallback;

    private EngageAdConfiguration(Builder builder) {
        this.availableArea = builder.availableArea;
        this.expansionCallback = builder.expansionCallback;
    }

    public RectF getAvailableArea() {
        return availableArea;
    }

    public ExpansionCallback getExpansionCallback() {
        return expansionCallback;
    }

    public static class Builder {
        private RectF availableArea;
        private ExpansionCallback expansionCallback;

        public Builder setAvailableArea(RectF availableArea) {
            this.availableArea = availableArea == null ? null : new RectF(availableArea);
            return this;
        }

        public Builder setExpansionCallback(ExpansionCallback expansionCallback) {
            this.expansionCallback = expansionCallback;
            return this;
        }

        public EngageAdConfiguration build() {
            return new EngageAdConfiguration(this);
        }
    }
}
