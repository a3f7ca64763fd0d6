/*
 * Runs one MRAID creative in a WebView and reports its life cycle to an MRAIDListener. loadContent
 * puts the MRAID_JS script in front of the markup. The page's calls come back through the Bridge
 * object registered as mraidBridge, are posted to the main-thread handler and are dispatched by
 * command. The controller answers the page only by running javascript: URLs that call the script's
 * underscore setters (_setState, _setViewable, _setScreenSize, _fireReady, _fireError). The Java
 * state field mirrors the page's state as it moves from loading to default, expanded or hidden.
 * After destroy sets webView to null, the null checks make later loads and page callbacks do
 * nothing.
 */
package com.elmefen.mraid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elmefen.AdServer;
import com.elmefen.CommonXMLHandler;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs one MRAID creative in a WebView. The page gets an mraid object (MRAID 2.0: state,
 * placement type, viewability, events, open, close, expand, useCustomClose,
 * createCalendarEvent, playVideo, storePicture) whose calls reach this controller through the
 * "mraidBridge" JavaScript interface; the controller answers by calling back into the page and
 * reports to its MRAIDListener.
 */
public class MRAIDController {

    private static final String TAG = "MRAIDController";

    /**
     * Callbacks run on the main thread. onLoaded fires at most once per controller, with
     * adContainer as the view. onClose can come from the page's close call or from dismissing the
     * expanded dialog.
     */
    public interface MRAIDListener {
        void onLoaded(View view);

        void onOpen();

        void onExpand();

        void onClose();

        void onFailedToLoad();

        void onCalandarOpened();

        void onVideoOpened();

        void onStorePicture();
    }

    /**
     * Called each time the page calls useCustomClose or passes useCustomClose in
     * setExpandProperties, even when the value is unchanged.
     */
    public interface UseCustomCloseListener {
        void useCustomCloseChanged(boolean useCustomClose);
    }

    /**
     * The mraid object given to every creative, before its own scripts.
     */
    private static final String MRAID_JS = "(function(w){if(w.mraid){return;}"
            + "var b=w.mraidBridge,l={},state='loading',viewable=false,placement='inline',"
            + "expandProps={width:-1,height:-1,useCustomClose:false,isModal:true},"
            + "resizeProps={},orientationProps={allowOrientationChange:true,forceOrientation:'none'},"
            + "screen={width:0,height:0},pos={x:0,y:0,width:0,height:0};"
            + "function fire(t,args){(l[t]||[]).slice().forEach(function(f){try{f.apply(null,args);}catch(e){console.log('mraid listener: '+e);}});}"
            + "function call(n,a){b.command(n,a===undefined?'':String(a));}"
            + "w.mraid={getVersion:function(){return '2.0';},getState:function(){return state;},"
            + "getPlacementType:function(){return placement;},isViewable:function(){return viewable;},"
            + "addEventListener:function(t,f){(l[t]=l[t]||[]).push(f);},"
            + "removeEventListener:function(t,f){if(!f){delete l[t];return;}l[t]=(l[t]||[]).filter(function(g){return g!==f;});},"
            + "open:function(u){call('open',u);},close:function(){call('close');},"
            + "expand:function(u){call('expand',u);},resize:function(){call('resize');},"
            + "useCustomClose:function(c){expandProps.useCustomClose=!!c;call('useCustomClose',!!c);},"
            + "getExpandProperties:function(){return expandProps;},"
            + "setExpandProperties:function(p){for(var k in p){expandProps[k]=p[k];}if('useCustomClose' in p){call('useCustomClose',!!p.useCustomClose);}},"
            + "getResizeProperties:function(){return resizeProps;},setResizeProperties:function(p){resizeProps=p;},"
            + "getOrientationProperties:function(){return orientationProps;},setOrientationProperties:function(p){orientationProps=p;},"
            + "createCalendarEvent:function(p){call('createCalendarEvent',JSON.stringify(p));},"
            + "playVideo:function(u){call('playVideo',u);},storePicture:function(u){call('storePicture',u);},"
            + "supports:function(f){return ['sms','tel','calendar','storePicture','inlineVideo'].indexOf(f)>=0;},"
            + "getScreenSize:function(){return screen;},getMaxSize:function(){return screen;},"
            + "getDefaultPosition:function(){return pos;},getCurrentPosition:function(){return pos;},"
            + "_setPlacementType:function(p){placement=p;},"
            + "_setScreenSize:function(wd,ht){screen={width:wd,height:ht};pos={x:0,y:0,width:wd,height:ht};},"
            + "_setState:function(s){if(s!==state){state=s;fire('stateChange',[s]);}},"
            + "_setViewable:function(v){if(v!==viewable){viewable=v;fire('viewableChange',[v]);}},"
            + "_fireReady:function(){fire('ready',[]);},_fireError:function(m,a){fire('error',[m,a]);}};"
            + "})(window);";

    private final Context context;
    private final CommonXMLHandler.AdRoot adRoot;
    private final MRAIDPlacementType placementType;
    private final String adRequestNanoSeconds;
    /**
     * Main-looper handler that receives the bridge commands, the deferred load report and
     * storePicture's error report; destroy clears its queue so none of them run afterwards.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The view handed to hosts; the WebView leaves it while expanded and returns on dismiss.
     */
    private final FrameLayout adContainer;
    private WebView webView;
    private MRAIDListener mraidListener;
    private UseCustomCloseListener useCustomCloseListener;
    private MRAIDWebViewDebugListener debugListener;

    /**
     * Java copy of the page's MRAID state, which close and expand branch on; pageReady and
     * setState update it, and destroy sets hidden.
     */
    private String state = "loading";
    /**
     * Set by reportLoaded so onLoaded fires once; after it is set, load errors are only logged.
     */
    private boolean loadedReported;
    private boolean useCustomClose;
    /**
     * Non-null only while expanded; the dismiss listener clears both this and expandLayout.
     */
    private Dialog expandDialog;
    private MRAIDCloseableLayout expandLayout;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MRAIDController(Context context, CommonXMLHandler.AdRoot adRoot, MRAIDPlacementType placementType,
                           String adRequestNanoSeconds) {
        this.context = context;
        this.adRoot = adRoot;
        this.placementType = placementType;
        this.adRequestNanoSeconds = adRequestNanoSeconds;

        adContainer = new FrameLayout(context);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the injected mraid script and the bridge to run at all.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the creative start media playback without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The name must match w.mraidBridge, which the injected script reads; any other name
        // leaves every mraid call without a receiver.
        webView.addJavascriptInterface(new Bridge(), "mraidBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the creative follows by itself count as opening the ad.
                open(url);
                // Returning true keeps the WebView from navigating, so the creative page stays
                // loaded while the link opens elsewhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageReady();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.d(TAG, "load error " + errorCode + " " + description + " at " + failingUrl);
                // Before the load is reported, an error tells the host the ad failed. Afterwards
                // it is only logged.
                if (!loadedReported && mraidListener != null) {
                    mraidListener.onFailedToLoad();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The debug listener gets the message first, and a true return skips the log line.
                // Returning true tells the WebView the message has been handled.
                if (debugListener != null && debugListener.onConsoleMessage(consoleMessage)) {
                    return true;
                }
                Log.d(TAG, "console: " + consoleMessage.message());
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (debugListener != null) {
                    // With a debug listener set, that listener alone decides the outcome and must
                    // settle the JsResult whenever it reports the alert as handled.
                    return debugListener.onJsAlert(message, result);
                }
                return super.onJsAlert(view, url, message, result);
            }
        });
        adContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDebugListener(MRAIDWebViewDebugListener debugListener) {
        this.debugListener = debugListener;
    }

    public void setMraidListener(MRAIDListener mraidListener) {
        this.mraidListener = mraidListener;
    }

    public void setUseCustomCloseListener(UseCustomCloseListener useCustomCloseListener) {
        this.useCustomCloseListener = useCustomCloseListener;
    }

    /**
     * Loads the creative markup with the mraid object in front of it. Relative references
     * resolve against the ad server. The creative counts as loaded once it is handed to the
     * WebView; the page's "ready" event follows when it has finished loading.
     */
    public void loadContent(String htmlData) {
        if (webView == null) {
            return;
        }
        // A null or blank creative fails through the handler, so the listener is never called from
        // inside loadContent itself.
        if (htmlData == null || htmlData.trim().isEmpty()) {
            Log.d(TAG, "[" + adRequestNanoSeconds + "] empty creative");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mraidListener != null) {
                        mraidListener.onFailedToLoad();
                    }
                }
            });
            return;
        }
        String script = "<script type=\"text/javascript\">" + MRAID_JS + "</script>";
        // The lowercase copy only finds tags regardless of case; the pieces of the page are cut
        // from htmlData, so the creative's own text is kept.
        String lower = htmlData.toLowerCase(Locale.US);
        String page;
        int head = lower.indexOf("<head>");
        // A plain <head> tag gets the script right after it: for "<html><head><title>" head is 6,
        // so the cut falls at 12, between <head> and <title>.
        if (head >= 0) {
            page = htmlData.substring(0, head + 6) + script + htmlData.substring(head + 6);
        } else if (lower.contains("<html")) {
            // With no <head> tag, the cut falls just past the first '>' after "<html", and a new
            // head holding the script goes there. For "<html lang=en><body>", htmlEnd is 14.
            int htmlEnd = lower.indexOf('>', lower.indexOf("<html")) + 1;
            page = htmlData.substring(0, htmlEnd) + "<head>" + script + "</head>" + htmlData.substring(htmlEnd);
        } else {
            // A bare fragment is wrapped in a full document with a device-width viewport and a
            // margin-free body.
            page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + script + "</head><body style=\"margin:0;padding:0\">" + htmlData + "</body></html>";
        }
        webView.loadDataWithBaseURL(AdServer.baseUrl(), page, "text/html", "UTF-8", null);
        // Reported on a later main-loop turn instead of waiting for onPageFinished. pageReady
        // calls reportLoaded too, and loadedReported keeps that second call silent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportLoaded();
            }
        });
    }

    public void loadJavascript(String js) {
        if (webView != null && js != null) {
            // Runs the script by loading a javascript: URL, which returns no value to Java.
            webView.loadUrl("javascript:" + js);
        }
    }

    /**
     * The view holding the creative, taken out of any earlier parent so it can be placed again.
     */
    public View getAdContainer() {
        if (adContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        return adContainer;
    }

    public void pause(boolean isFinishing) {
        if (webView != null) {
            // Viewability is sent before the WebView is paused and, in resume, after it is
            // resumed, so the page hears the change while the WebView is active.
            loadJavascript("mraid._setViewable(false);");
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
            loadJavascript("mraid._setViewable(true);");
        }
    }

    public void destroy() {
        // Drops queued bridge commands, load reports and error posts so none of them reach the
        // destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        if (expandDialog != null) {
            // The listener is removed first, so this dismissal does not move the WebView back, set
            // state to default or call onClose.
            expandDialog.setOnDismissListener(null);
            expandDialog.dismiss();
            expandDialog = null;
        }
        if (adContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        if (webView != null) {
            adContainer.removeView(webView);
            webView.destroy();
            webView = null;
        }
        state = "hidden";
    }

    private void reportLoaded() {
        if (loadedReported || webView == null) {
            return;
        }
        loadedReported = true;
        if (mraidListener != null) {
            mraidListener.onLoaded(adContainer);
        }
    }

    /**
     * Tells the page its placement, size and state, then fires "ready".
     */
    private void pageReady() {
        if (webView == null) {
            return;
        }
        // The screen size reaches the page in dp: 1080x1920 px at density 3.0 gives 360 and 640.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = Math.round(metrics.widthPixels / metrics.density);
        int height = Math.round(metrics.heightPixels / metrics.density);
        state = "default";
        // The placement, size, state and viewability are set before ready fires, so the page's
        // stateChange and viewableChange listeners run first. _setState fires only when the page's
        // state differs, which it does on the first call because it starts as loading.
        loadJavascript("mraid._setPlacementType('" + placementType.getJavascriptName() + "');"
                + "mraid._setScreenSize(" + width + "," + height + ");"
                + "mraid._setState('default');mraid._setViewable(true);mraid._fireReady();");
        reportLoaded();
    }

    /**
     * Each name comes from the injected script, with the argument always a string, and an empty
     * string when the page passed none. An unknown name, such as resize, sends back an error event
     * whose message is the name followed by "is not supported".
     */
    private void command(String name, String argument) {
        Log.d(TAG, "[" + adRequestNanoSeconds + "] command " + name + "(" + argument + ")");
        switch (name) {
            case "open":
                open(argument);
                break;
            case "close":
                close();
                break;
            case "expand":
                expand();
                break;
            case "useCustomClose":
                // parseBoolean is true only for "true" in any case, which is what the script's
                // String(!!c) produces.
                setUseCustomClose(Boolean.parseBoolean(argument));
                break;
            case "createCalendarEvent":
                createCalendarEvent(argument);
                break;
            case "playVideo":
                playVideo(argument);
                break;
            case "storePicture":
                confirmStorePicture(argument);
                break;
            default:
                loadJavascript("mraid._fireError(" + JSONObject.quote(name + " is not supported") + ","
                        + JSONObject.quote(name) + ");");
                break;
        }
    }

    private void open(String url) {
        // An empty URL, which is what open() with no argument sends, is ignored without telling
        // the listener.
        if (url == null || url.isEmpty()) {
            return;
        }
        if (mraidListener != null) {
            mraidListener.onOpen();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An expanded creative returns to its place; an interstitial or a banner in its default state
     * is closed (the banner is hidden).
     */
    private void close() {
        // While expanded, dismissing is enough: the dismiss listener restores the WebView, sets
        // default and calls onClose.
        if ("expanded".equals(state) && expandDialog != null) {
            expandDialog.dismiss();
            return;
        }
        // Only an inline banner is hidden and moved to hidden; for an interstitial the state is
        // left as is and only the listener is told.
        if (placementType == MRAIDPlacementType.INLINE) {
            adContainer.setVisibility(View.GONE);
            setState("hidden");
        }
        if (mraidListener != null) {
            mraidListener.onClose();
        }
    }

    /**
     * Moves the creative into a full-screen dialog with a close control; closing puts it back.
     */
    private void expand() {
        // Only an inline ad that is not already expanded, with a live WebView, expands. A second
        // expand call while expanded does nothing.
        if (placementType != MRAIDPlacementType.INLINE || "expanded".equals(state) || webView == null) {
            return;
        }
        // Kept so the WebView returns to adContainer with the same layout params when the dialog
        // is dismissed.
        final ViewGroup.LayoutParams inlineParams = webView.getLayoutParams();
        adContainer.removeView(webView);
        expandLayout = new MRAIDCloseableLayout(context);
        // A page that set useCustomClose before expanding starts with the mark hidden; the tap
        // region still closes the ad.
        expandLayout.setCloseVisible(!useCustomClose);
        expandLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        expandDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        expandDialog.setContentView(expandLayout);
        expandLayout.setOnCloseListener(new MRAIDCloseableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                if (expandDialog != null) {
                    expandDialog.dismiss();
                }
            }
        });
        expandDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared first, so from here on close() no longer takes the expanded branch.
                expandDialog = null;
                // The WebView moves back only if it was not destroyed in the meantime; otherwise
                // only the state and the listener are updated.
                if (webView != null && expandLayout != null) {
                    expandLayout.removeView(webView);
                    adContainer.addView(webView, inlineParams);
                }
                expandLayout = null;
                setState("default");
                if (mraidListener != null) {
                    mraidListener.onClose();
                }
            }
        });
        expandDialog.show();
        // The state changes after show(), so the page's stateChange to expanded arrives once the
        // dialog is up.
        setState("expanded");
        if (mraidListener != null) {
            mraidListener.onExpand();
        }
    }

    private void setUseCustomClose(boolean useCustomClose) {
        this.useCustomClose = useCustomClose;
        // An open expanded layout updates its close mark at once; otherwise the value waits for
        // the next expand.
        if (expandLayout != null) {
            expandLayout.setCloseVisible(!useCustomClose);
        }
        if (useCustomCloseListener != null) {
            useCustomCloseListener.useCustomCloseChanged(useCustomClose);
        }
    }

    /**
     * Opens the calendar with the event filled in (W3C calendar fields: description, summary,
     * location, start, end).
     */
    private void createCalendarEvent(String json) {
        try {
            JSONObject event = new JSONObject(json);
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            // The title prefers description and falls back to summary, while the description extra
            // always takes summary: for {summary:"A", description:"B"} the title is B and the
            // description A.
            intent.putExtra(CalendarContract.Events.TITLE, event.optString("description", event.optString("summary")));
            intent.putExtra(CalendarContract.Events.DESCRIPTION, event.optString("summary"));
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event.optString("location"));
            // parseTime gives 0 for a missing or unreadable value, and the begin or end extra is
            // then left out.
            long start = parseTime(event.optString("start"));
            long end = parseTime(event.optString("end"));
            if (start > 0) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
            }
            if (end > 0) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end);
            }
            // The listener is told before the start attempt; if no app takes the intent,
            // startActivity only logs it.
            if (mraidListener != null) {
                mraidListener.onCalandarOpened();
            }
            startActivity(intent);
        } catch (Exception e) {
            loadJavascript("mraid._fireError(" + JSONObject.quote("invalid calendar event") + ",'createCalendarEvent');");
        }
    }

    /**
     * Tries the patterns from most to least specific and returns the first match in epoch
     * milliseconds, or 0 if none parses. Patterns without Z read the time in the device's default
     * zone.
     */
    private static long parseTime(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        // Drops the colon from a trailing offset, so a value ending in "+02:00" ends in "+0200",
        // which the Z pattern letter accepts.
        String normalized = value.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : patterns) {
            try {
                // parse(String) reads from the start and may leave trailing text, so the date-only
                // pattern can also accept the front of a longer value.
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(normalized);
                if (date != null) {
                    return date.getTime();
                }
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    private void playVideo(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (mraidListener != null) {
            mraidListener.onVideoOpened();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
    }

    private void confirmStorePicture(final String url) {
        // Nothing is downloaded until the user confirms. The webView check in the button drops the
        // request if destroy ran while the dialog was open.
        new AlertDialog.Builder(context)
                .setMessage("Save this picture to your device?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (webView != null) {
                            storePicture(url);
                        }
                    }
                })
                .show();
    }

    /**
     * Downloads the picture off the main thread and adds it to the device's pictures.
     */
    private void storePicture(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (mraidListener != null) {
            mraidListener.onStorePicture();
        }
        // The download and the MediaStore write run on a new thread. Only a failure is posted back
        // to the page; success sends nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream in = null;
                java.io.OutputStream out = null;
                Uri target = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap == null) {
                        throw new IllegalStateException("not an image");
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, "ad_" + System.currentTimeMillis() + ".jpg");
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The insert creates the MediaStore entry before any bytes are written, and
                    // target holds its Uri until the JPEG is complete.
                    target = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (target == null) {
                        throw new IllegalStateException("no picture store");
                    }
                    out = context.getContentResolver().openOutputStream(target);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // Clearing target marks success, so the catch block deletes only an entry left
                    // half-written.
                    target = null;
                } catch (final Exception e) {
                    if (target != null) {
                        try {
                            context.getContentResolver().delete(target, null, null);
                        } catch (Exception ignored) {
                        }
                    }
                    Log.d(TAG, "storePicture failed: " + e);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadJavascript("mraid._fireError(" + JSONObject.quote("storePicture failed") + ",'storePicture');");
                        }
                    });
                } finally {
                    // closeQuietly swallows errors, so closing streams already closed on the
                    // success path has no effect on the outcome.
                    closeQuietly(in);
                    closeQuietly(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sends every state change to the page; the script's _setState fires stateChange only when the
     * new value differs from its own.
     */
    private void setState(String state) {
        this.state = state;
        loadJavascript("mraid._setState('" + state + "');");
    }

    private void startActivity(Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the activity. A
            // missing handler is logged rather than thrown.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "no activity for " + intent + ": " + e);
        }
    }

    /**
     * Calls from the page arrive on a WebView thread and are handled on the main thread.
     */
    private final class Bridge {
        @JavascriptInterface
        public void command(final String name, final String argument) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The check runs on the main thread, so commands that arrive after destroy are
                    // dropped there.
                    if (webView != null) {
                        MRAIDController.this.command(name, argument);
                    }
                }
            });
        }
    }
}
