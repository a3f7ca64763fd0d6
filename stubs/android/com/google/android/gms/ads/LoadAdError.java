// Stand-in for Google Mobile Ads LoadAdError (not served: play-services-ads-lite 19.0.1, the served version, predates it): an AdError raised while loading, with its cause and response info.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    private final AdError cause;
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
        this.cause = cause;
        this.responseInfo = responseInfo;
    }

    public AdError getCause() {
        return cause;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
