/*
 * Chrome client that sends pop-up windows back into one given WebView, answers page requests for
 * location, camera and microphone from the app's own granted permissions, and logs page console
 * output. The context is used only for those permission checks; the webView field is where pop-up
 * navigations end up.
 */
package com.elmefen;

import android.Manifest;
import android.content.Context;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Chrome client of the ad browsers: pages that open a new window (target=_blank,
 * window.open) load into the browser's own WebView, geolocation and media requests are granted
 * only as far as the app itself holds the permissions, and console output goes to the SDK log.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private final Context context;
    private final WebView webView;

    public CustomWebChromeClient(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // This popup WebView only catches the first URL the new window navigates to. That URL is
        // loaded into the main webView and the popup is destroyed, so no separate window is shown.
        WebView popup = new WebView(view.getContext());
        popup.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView popupView, String url) {
                webView.loadUrl(url);
                popupView.destroy();
                return true;
            }
        });
        // Handing the popup back through the transport and sending the message lets WebView go on
        // with the new window. Returning true tells WebView a window was supplied.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(popup);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        boolean granted = Commons.checkGrantedPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || Commons.checkGrantedPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Passing false as retain means the answer is not remembered, so each later request from
        // the origin is asked again.
        callback.invoke(origin, granted, false);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<String> granted = new ArrayList<String>();
        // Only video and audio capture can be granted, and each only when the matching app
        // permission is held. Any other requested resource is left out.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                    && Commons.checkGrantedPermission(context, Manifest.permission.CAMERA)) {
                granted.add(resource);
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                    && Commons.checkGrantedPermission(context, Manifest.permission.RECORD_AUDIO)) {
                granted.add(resource);
            }
        }
        // A request where no resource qualifies is denied outright; otherwise only the qualifying
        // subset is granted.
        if (granted.isEmpty()) {
            request.deny();
        } else {
            request.grant(granted.toArray(new String[0]));
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Config.LogDebug("AdWebConsole", consoleMessage.message() + " (" + consoleMessage.sourceId()
                + ":" + consoleMessage.lineNumber() + ")");
        // Returning true marks the message as handled, so WebView does not log it again by itself.
        return true;
    }
}
