package com.evlerio.imadsdk.core.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlerio.imadsdk.core.Logger;

/**
 * \brief A WebViewClient implementation for our Browser.
 * @description This class implements the WebViewClient part of the browser.
 * It merely serves as a Bridge between webview and browser class. All calls are being passed on to the Browser.
 */
public class BrowserClient extends WebViewClient {

    private static final String TAG_IMAD_BROWSER = "IMAdWebBrowser";

    private BrowserCallback listener;

    BrowserClient(BrowserCallback listener) {
        this.listener = listener;
    }


    /**
     * Returning true stops the WebView from loading the URL because the callback has taken it
     * over. Returning false lets the WebView load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // this listener function is only called for android >= N. It is a much richer version with
        // more info about the http-request.
        return checkUri(request.getUrl());
    }

    /**
     * Both overloads go through checkUri, so URL handling is the same on every API level.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // this is the default handler and is only called when running with android < N
        return checkUri(Uri.parse(url));
    }


    /**
     * The listener is notified after the base class has run.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.log(TAG_IMAD_BROWSER, "pagefinished url: " + url);
        super.onPageFinished(view, url);
        listener.onLoadFinish();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log(TAG_IMAD_BROWSER, "pagestart url: " + url);
        super.onPageStarted(view, url, favicon);
        listener.onLoadStart();
    }

    /**
     * Load errors are only logged. The callback receives no error notification.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.log(TAG_IMAD_BROWSER, "onReceivedError url: " + errorCode + ", " + description + ", " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.log(TAG_IMAD_BROWSER, "onReceivedError2 url: " + request.getUrl() + ", " + error.getErrorCode() + ", " + error.getDescription());
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.log(TAG_IMAD_BROWSER, "onReceivedHttpError url: " + request.getUrl() + ", " + errorResponse.getStatusCode() + ", " + errorResponse.getMimeType());
        super.onReceivedHttpError(view, request, errorResponse);
    }

    /**
     * Asks the callback first and hands the URI over only when it accepts it. Otherwise the
     * WebView keeps navigating normally.
     */
    private boolean checkUri(Uri uri) {

        uri.getScheme();
        if (listener.canHandleUri(uri)) {
            listener.handleUri(uri);
            Logger.log(TAG_IMAD_BROWSER, "checkUri url: handled");
            return true;
        } else {
            Logger.log(TAG_IMAD_BROWSER, "checkUri url: cannot handle");
            return false;
        }
    }


    /**
     * canHandleUri decides whether navigation is intercepted. handleUri is called only after
     * canHandleUri returned true.
     */
    interface BrowserCallback {
        boolean canHandleUri(Uri uri);
        void handleUri(Uri uri);
        void onLoadFinish();
        void onLoadStart();
    }
}
