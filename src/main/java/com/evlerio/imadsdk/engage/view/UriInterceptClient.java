/*
 * Routes each navigation of the ad web view through an ordered list of URI handlers. The first
 * handler whose canHandle accepts the URI decides what shouldOverrideUrlLoading returns; if it is
 * a ReactionUriHandler, its reaction first goes to the ReactionListener so the ad view can change
 * itself. With no handlers, or no match, the WebView loads the URL itself.
 */
package com.evlerio.imadsdk.engage.view;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerio.imadsdk.engage.view.reaction.ReactionHandler;
import com.evlerio.imadsdk.engage.view.uri.ReactionUriHandler;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class UriInterceptClient extends WebViewClient {

    public interface ReactionListener {
        void onAdReaction(ReactionHandler reactionHandler);
    }

    public interface UriHandler {
        /**
         * Interface fields are implicitly public static final, so this is one constant shared by
         * all handlers.
         */
        String scheme = "evlerio";

        boolean canHandle(Uri uri);

        boolean handleUri(Uri uri, AdWebView webView);

        void destroy();
    }

    private ArrayList<UriHandler> uriHandlers;
    private ReactionListener adWebView;

    /**
     * Destroys each handler, then clears and drops the list; setUriHandlers keeps the caller's
     * list itself, so that list is emptied too.
     */
    public void release() {

        adWebView = null;

        if (uriHandlers != null) {

            for (int i = 0; i < uriHandlers.size(); ++i) {
                uriHandlers.get(i).destroy();
            }

            uriHandlers.clear();
            uriHandlers = null;

        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return dispatchUri(request.getUrl(), view);
    }

    /**
     * String-URL overload; both overloads share dispatchUri.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return dispatchUri(Uri.parse(url), view);
    }

    public void setUriHandlers(ArrayList<UriHandler> uriHandlers) {
        this.uriHandlers = uriHandlers;
    }

    public void setAdWebView(ReactionListener adWebView) {
        this.adWebView = adWebView;
    }

    private boolean dispatchUri(Uri requestUri, WebView view) {

        if (uriHandlers != null) {

            for (int i = 0; i < uriHandlers.size(); ++i) {
                final UriHandler uriHandler = uriHandlers.get(i);

                if (uriHandler.canHandle(requestUri)) {
                    // The reaction is delivered before handleUri runs, and the handler's return
                    // value still decides whether the WebView skips the load.
                    if (uriHandler instanceof ReactionUriHandler) {
                        final ReactionUriHandler reactionUriHandler = (ReactionUriHandler) uriHandler;

                        if (adWebView != null) {
                            adWebView.onAdReaction(reactionUriHandler.getReactionHandler());
                        }

                    }
                    // The view must be an AdWebView or this cast throws.
                    return uriHandler.handleUri(requestUri, (AdWebView) view);
                }
            }
        }

        return false;

    }

}
