package com.elmefen.mraid;

/**
 * Where an MRAID creative runs: inside the app's layout, or over the whole screen. The page reads
 * it through mraid.getPlacementType() as "inline" or "interstitial".
 */
public enum MRAIDPlacementType {
    INLINE,
    INTERSTITIAL;

    String getJavascriptName() {
        return name().toLowerCase(java.util.Locale.US);
    }
}
