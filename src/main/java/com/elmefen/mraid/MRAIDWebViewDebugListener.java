package com.elmefen.mraid;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;

/**
 * Sees the console output and alerts of an MRAID creative. Returning true consumes them.
 */
public interface MRAIDWebViewDebugListener {

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onJsAlert(String message, JsResult result);
}
