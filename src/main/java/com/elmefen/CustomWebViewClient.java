/*
 * Routes each URL an ad page navigates to by its scheme: ordinary web schemes load in the WebView,
 * tel, market and intent links become confirmation dialogs built by CustomBuilder, mailto opens an
 * email intent, and the rest go to an optional listener. Both shouldOverrideUrlLoading overloads
 * funnel into handleUrl. handleUrl also fills in defaults: English texts when no language was
 * given, and a do-nothing dialog listener when none was given.
 */
package com.elmefen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Web client of the ad browsers. Ad pages drive the SDK through links: http(s) pages load in
 * place; tel: asks before calling; market: and intent: links ask before leaving the app; mailto:
 * opens a mail composer; every other scheme (pmvoiceclick://, pmselfie://, pminlinevideo://...)
 * is a PM command handed to the browser's OnUnHandlePMCommandListener.
 */
public class CustomWebViewClient extends WebViewClient {

    /**
     * Receives the PM commands that this client does not handle itself.
     */
    public interface OnUnHandlePMCommandListener {
        /**
         * Gets the full URL and the language resolved by handleUrl, which is never null here
         * because English is substituted first.
         */
        void onUnHandlePMCommand(String url, Commons.Language language);
    }

    /**
     * Used when the browser was built without a listener, since CustomBuilder always calls one.
     */
    private static final AdControl.OnDialogCreateListener NO_DIALOG_LISTENER = new AdControl.OnDialogCreateListener() {
        @Override
        public void onDialogCreate(android.app.Dialog dialog) {
        }
    };

    protected final Context context;
    protected final Commons.Language language;
    protected final CommonXMLHandler.AdRoot adRoot;
    protected final AdControl.OnDialogCreateListener onDialogCreateListener;
    /**
     * Used only as a tag in log lines, so page events can be matched to the ad request that loaded
     * them.
     */
    protected final String adRequestNanoTime;
    /**
     * Not final and may stay null; handleUrl then only logs commands it cannot pass on.
     */
    private OnUnHandlePMCommandListener onUnHandlePMCommandListener;

    public CustomWebViewClient(Context context, Commons.Language language, CommonXMLHandler.AdRoot adRoot,
                               AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        this.context = context;
        this.language = language;
        this.adRoot = adRoot;
        this.onDialogCreateListener = onDialogCreateListener;
        this.adRequestNanoTime = adRequestNanoTime;
    }

    public void setOnUnHandlePMCommandListener(OnUnHandlePMCommandListener listener) {
        this.onUnHandlePMCommandListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // From API 24 WebView calls this overload. The request's Uri is turned back into a string,
        // so both overloads share one path.
        return handleUrl(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Overload called on older platform versions.
        return handleUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Config.LogDebug("CustomWebViewClient", "[" + adRequestNanoTime + "] page started: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Config.LogDebug("CustomWebViewClient", "[" + adRequestNanoTime + "] page finished: " + url);
    }

    /**
     * Returns true when the URL was taken over, false to let the WebView load it.
     */
    protected boolean handleUrl(WebView view, String url) {
        // A null URL is left for the WebView to handle.
        if (url == null) {
            return false;
        }
        Config.LogDebug("CustomWebViewClient", "[" + adRequestNanoTime + "] url: " + url);
        // Uri.parse gives no scheme for scheme-less text such as a bare host name. Mapping that to
        // "" sends it to the default branch, so it reaches the command listener instead of
        // loading.
        String scheme = Uri.parse(url).getScheme();
        // Lower-casing lets "HTTPS:" and "https:" take the same branch.
        scheme = scheme == null ? "" : scheme.toLowerCase();
        Commons.Language lang = language != null ? language : new Commons.Language(Config.Language.ENGLISH);
        AdControl.OnDialogCreateListener dialogListener = onDialogCreateListener != null
                ? onDialogCreateListener : NO_DIALOG_LISTENER;

        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "data":
            case "file":
            case "javascript":
                // Returning false lets WebView load these schemes itself, which includes running
                // javascript: URLs.
                return false;
            case "tel":
                // Returning true cancels the navigation; the dialog decides whether to dial.
                new CustomBuilder(context).initPhoneCall(url, lang, dialogListener);
                return true;
            case "market":
            case "intent":
                new CustomBuilder(context).initWeblink(url, lang, dialogListener);
                return true;
            case "mailto":
                try {
                    // A missing mail app gets a toast; any other failure, such as a URL MailTo
                    // cannot parse, is only logged.
                    MailTo mailTo = MailTo.parse(url);
                    Intent intent = Commons.newEmailIntent(context, mailTo.getTo(), mailTo.getSubject(),
                            mailTo.getBody(), mailTo.getCc());
                    // NEW_TASK is added because context need not be an Activity.
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, lang.FAILED_OPEN_LINK, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Config.LogDebug("CustomWebViewClient", "mailto failed: " + e);
                }
                // The mailto URL is consumed even when nothing could be opened, so the page never
                // navigates to it.
                return true;
            default:
                // Custom schemes are always consumed, whether or not a listener is set.
                if (onUnHandlePMCommandListener != null) {
                    onUnHandlePMCommandListener.onUnHandlePMCommand(url, lang);
                } else {
                    Config.LogDebug("CustomWebViewClient", "no handler for command: " + url);
                }
                return true;
        }
    }
}
