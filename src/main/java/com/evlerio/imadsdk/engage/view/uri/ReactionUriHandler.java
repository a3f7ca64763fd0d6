package com.evlerio.imadsdk.engage.view.uri;

import android.net.Uri;

import com.evlerio.imadsdk.engage.view.AdWebView;
import com.evlerio.imadsdk.engage.view.UriInterceptClient;
import com.evlerio.imadsdk.engage.view.reaction.ReactionHandler;

/**
 * Handles one "evlerio://&lt;host&gt;" command of the ad page by a change to the ad view. The
 * client asks canHandle first, then getReactionHandler for the reaction to that same URI, then
 * handleUri.
 */
public abstract class ReactionUriHandler implements UriInterceptClient.UriHandler {

    private final String host;
    private Uri pendingUri;

    protected ReactionUriHandler(String host) {
        this.host = host;
    }

    @Override
    public boolean canHandle(Uri uri) {
        if (uri != null && scheme.equals(uri.getScheme()) && host.equals(uri.getHost())) {
            pendingUri = uri;
            return true;
        }
        return false;
    }

    public ReactionHandler getReactionHandler() {
        return createReaction(pendingUri);
    }

    @Override
    public boolean handleUri(Uri uri, AdWebView webView) {
        pendingUri = null;
        return true;
    }

    @Override
    public void destroy() {
        pendingUri = null;
    }

    protected abstract ReactionHandler createReaction(Uri uri);
}
