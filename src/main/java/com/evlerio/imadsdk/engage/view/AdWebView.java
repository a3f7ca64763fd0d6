/*
 * Wraps a WebView for ad content and registers a JavaScript bridge once, just before the first URL
 * or data load, so page script can ask for the fullscreen custom view to be closed. It keeps any
 * EngageChromeClient passed to setWebChromeClient, which answers isCustomViewShowing and carries
 * out that close request. It also tracks whether a consumed touch gesture is under way and can
 * refuse all touches.
 */
package com.evlerio.imadsdk.engage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.evlerio.imadsdk.engage.view.message.LoadMessage;

import java.util.Map;

public class AdWebView extends WebView {

    /**
     * When false, onTouchEvent returns false before the WebView sees the event, so the touch is
     * left to other views and touched keeps its last value.
     */
    private boolean touchEnabled = true;
    private boolean touched = false;
    private EngageChromeClient chromeClient;
    /**
     * Guards addBridge so the interface is registered at most once per instance, however many
     * loads follow.
     */
    private boolean bridgeAdded = false;

    public AdWebView(Context context) {
        super(context);
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isTouched() {
        return touched;
    }

    public boolean isCustomViewShowing() {
        if (chromeClient != null)
            return chromeClient.isCustomViewShown();

        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void loadMessage(LoadMessage message){
        // Goes through the overridden loadUrl below, so a message load also registers the bridge.
        loadUrl(message.getUrl());
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Registered before loading because a JavaScript interface only shows up in pages loaded
        // after it was added.
        addBridge();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        addBridge();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        addBridge();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        addBridge();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled)
            return false;

        boolean touchResult = super.onTouchEvent(event);
        // touched only changes for events the WebView consumed: ACTION_DOWN sets it, ACTION_UP or
        // ACTION_CANCEL clears it, and moves leave it as is.
        if (touchResult) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touched = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touched = false;
            }

        }

        return touchResult;
    }

    public void setTouchable(boolean touchable) {
        this.touchEnabled = touchable;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        getSettings().setJavaScriptEnabled(true);

        // A client of any other type leaves the stored chromeClient unchanged.
        if(client instanceof EngageChromeClient) {
            chromeClient = (EngageChromeClient) client;
        }

        super.setWebChromeClient(client);
    }

    private void addBridge(){
        if (!bridgeAdded){
            addJavascriptInterface(new HideCustomViewBridge(), "_VideoEnabledWebView");
            bridgeAdded = true;
        }

    }

    private class HideCustomViewBridge {

        // Called by name from JavaScript through the _VideoEnabledWebView bridge.
        @JavascriptInterface
        public void a(){

            // JavaScript interface methods run on a WebView background thread, so the chrome
            // client call is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (chromeClient != null) {
                        chromeClient.onHideCustomView();
                    }
                }
            });
        }

    }

}
