/*
 * A full-screen, cancelable dialog that hosts a WebView for an ad page, with a skip button and a
 * logo overlay. Every constructor that takes an ad root calls init, which builds the layout,
 * configures a new WebView, installs the web and chrome clients, and then shows the dialog. The
 * constructor without an ad root leaves init to the caller. The first page finish after init only
 * clears isLoadingDefaultPage, and later finishes report onAdLoadCompleted. Dismissing destroys
 * and nulls the WebView, resets isShown and reports onBrowserClosed.
 */
package com.elmefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClassicBrowser extends CustomDialog {

    /**
     * Static, so it is shared by all instances; the dismiss listener resets it to false.
     */
    public static AtomicBoolean isShown = new AtomicBoolean(false);
    protected ImageView imageLogo;
    protected LinearLayout btnCloseLayout;
    public WebView webview;
    protected Commons.Language language;
    protected AtomicBoolean hasAuthPopup;
    /**
     * True while the first page after init is loading; the first onPageFinished clears it, so that
     * page is not reported as a completed ad load.
     */
    protected AtomicBoolean isLoadingDefaultPage = new AtomicBoolean(false);
    protected AdControl.OnPMAdListener onPMAdListener;
    /**
     * Static, so it holds the last URL passed to loadUrl by any instance, not only this one.
     */
    static String urlToLoad;

    private String adRequestNanoTime;

    /**
     * Builds the dialog without calling init, so no views exist yet; init must run before loadUrl,
     * the loaders or the visibility setters, which all dereference fields created there.
     */
    public ClassicBrowser(Context context, Commons.Language language,
            AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        super(context, onDialogCreateListener);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;
    }

    /**
     * Uses the language's SKIP text for the close button, and routes taps on the page to
     * onClickListener through the overlay mask built in init.
     */
    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot inAdArray, View.OnClickListener onClickListener,
                          AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        super(context, onDialogCreateListener);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;
        init(inAdArray, onClickListener, language.SKIP);
    }

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot inAdArray, View.OnClickListener onClickListener,
                          String skipButtonText, AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        super(context, onDialogCreateListener);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;
        init(inAdArray, onClickListener, skipButtonText);
    }

    /**
     * With no click listener, the page sits above the close button in a vertical layout instead of
     * being covered by a tap mask.
     */
    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot inAdArray,
            AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        super(context, onDialogCreateListener);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;
        init(inAdArray, null, language.SKIP);
    }

    public ClassicBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot inAdArray, String skipButtonText,
                          AdControl.OnDialogCreateListener onDialogCreateListener, String adRequestNanoTime) {
        super(context, onDialogCreateListener);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;
        init(inAdArray, null, skipButtonText);
    }

    public void setAdMobDFPClickListener(AdControl.AdMobDFPClickListener adMobDFPClickListener) {
        this.adMobClickListener = adMobDFPClickListener;
    }

    public void setOnPMAdListener(AdControl.OnPMAdListener onPMAdListener) {
        this.onPMAdListener = onPMAdListener;
    }

    protected AtomicBoolean requestShowAd = new AtomicBoolean(false);
    protected final CountDownLatch showAdLatch = new CountDownLatch(1);
    protected String pendingURL = null;
    protected AdControl.AdMobDFPClickListener adMobClickListener;

    /**
     * Overload using the language's SKIP text; each call builds a new view tree and WebView and
     * calls show again.
     */
    public void init(CommonXMLHandler.AdRoot inAdArray, View.OnClickListener onClickListener) {
        init(inAdArray, onClickListener, language.SKIP);
    }

    /**
     * Builds the content view, configures and attaches a new WebView, wires the close button and
     * dismiss handling, and then calls show(). The layout depends on whether onClickListener is
     * null.
     */
    public void init(final CommonXMLHandler.AdRoot inAdArray, View.OnClickListener onClickListener, String skipButtonText){
        RelativeLayout parentRLayout = new RelativeLayout(context);
        // Replaced with a fresh true flag so that the first onPageFinished after this init is
        // treated as the default page.
        isLoadingDefaultPage = new AtomicBoolean(true);

        // Back or a touch outside cancels the dialog, which dismisses it and runs the dismiss
        // listener set below.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        ViewGroup rootViewGroup;
        ViewGroup.MarginLayoutParams webViewParams;
        ViewGroup.MarginLayoutParams btnCloseParams;

        // No listener: a vertical LinearLayout where the WebView has weight 1, so it fills the
        // space left above the close button.
        if (onClickListener == null) {
            rootViewGroup = new LinearLayout(context);
            ((LinearLayout) rootViewGroup).setOrientation(LinearLayout.VERTICAL);

            webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ((LinearLayout.LayoutParams) webViewParams).weight = 1;

            btnCloseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            // With a listener: a RelativeLayout where the WebView fills the whole area and the
            // close button is pinned to the bottom, overlapping the page.
            rootViewGroup = new RelativeLayout(context);

            webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            btnCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams) btnCloseParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
        }

        ViewGroup.LayoutParams rootViewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The minimum size is taken from the default display, so the content is not wrapped
        // smaller than the screen.
        rootViewGroup.setMinimumWidth(display.getWidth());
        rootViewGroup.setMinimumHeight(display.getHeight());

        setContentView(rootViewGroup, rootViewParams);
        // Dialog windows wrap their content by default, so the window is stretched to match the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Remote debugging of WebView content follows the host app's debuggable flag; this setting
        // is static and applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled(
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        webview = new WebView(context.getApplicationContext());
        Config.LogDebug("ClassicBrowser", "init classic browser");
        // A scale of 0 leaves the initial zoom to the WebView, which, with the wide viewport and
        // overview mode set below, zooms out to fit the page width.
        webview.setInitialScale(0);

        // Compatibility mode lets an https page load some http content, such as images, instead of
        // blocking all of it.
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setLoadsImagesAutomatically(true);

        webview.getSettings().setDomStorageEnabled(true);

        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Lets media start without a tap, which the autoplay script run in onPageFinished depends
        // on.
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);

        webview.getSettings().setLoadWithOverviewMode(true);

        if (onClickListener != null) {

            // The WebView is added before the mask, so the mask lies above it in both drawing and
            // touch order.
            rootViewGroup.addView(webview, webViewParams);

            // Clickable overlay on top of the page that forwards taps to the given listener
            FrameLayout buttonMask = new FrameLayout(context);
            buttonMask.setClickable(true);
            Config.LogDebug("ClassicBrowser", "EnterSetOnClickListener");
            buttonMask.setOnClickListener(onClickListener);
            // RelativeLayout rules refer to sibling views by id, so the WebView is given one
            // derived from its hash code.
            webview.setId(webview.hashCode());

            RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Aligning all four edges to the WebView makes the mask cover exactly the page area,
            // so taps on the page go to onClickListener instead of the page.
            maskParam.addRule(RelativeLayout.ALIGN_LEFT, webview.getId());
            maskParam.addRule(RelativeLayout.ALIGN_RIGHT, webview.getId());

            maskParam.addRule(RelativeLayout.ALIGN_TOP, webview.getId());
            maskParam.addRule(RelativeLayout.ALIGN_BOTTOM, webview.getId());

            rootViewGroup.addView(buttonMask, maskParam);
        } else {

            // The WebView sits inside parentRLayout so that the logo can be overlaid at its
            // bottom-right corner; only this branch puts parentRLayout on screen.
            parentRLayout.addView(webview, webViewParams);
            rootViewGroup.addView(parentRLayout, webViewParams);
        }

        // The cache is bypassed, so each load fetches the content again.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new CustomWebViewClient(
                context, language, inAdArray, onDialogCreateListener, adRequestNanoTime) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    Config.LogDebug("ClassicBrowser", "onPageFinished: " + url);
                    ClassicBrowser.this.onContentChanged();
                    // The first finish after init only clears the flag; every later finish reports
                    // a completed load, but only when a listener is set.
                    if (ClassicBrowser.this.isLoadingDefaultPage.get()) {
                        ClassicBrowser.this.isLoadingDefaultPage.set(false);
                    } else {
                        Config.LogDebug("ClassicBrowser", "onPageFinished");
                        if (ClassicBrowser.this.onPMAdListener != null) {
                            ClassicBrowser.this.onPMAdListener.onAdLoadCompleted();
                        }
                    }

                    // Start the first video if it is marked as autoplay
                    ClassicBrowser.this.webview.loadUrl("javascript:(function() { " +
                            "if(document.getElementsByTagName('video')[0] && document.getElementsByTagName('video')[0].attributes['autoplay']){" +
                            "document.getElementsByTagName('video')[0].play(); " +
                            "}" +
                            "})()");
                } catch (Exception e) {
                    // Errors here are logged and swallowed, so the dialog stays open.
                    Config.LogDebug("ClassicBrowser", "onPageFinished Error");
                    e.printStackTrace();
                }
            }
        });

        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        webview.setWebChromeClient(new CustomWebChromeClient(context, webview));

        // A full-width close bar holding the given text, added last; in the RelativeLayout case it
        // therefore sits above both the WebView and the mask.
        btnCloseLayout = new LinearLayout(context);
        Button closeBtn = new Button(context);
        closeBtn.setText(skipButtonText);
        btnCloseLayout.addView(closeBtn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btnCloseLayout.setBackgroundResource(android.R.color.background_light);
        rootViewGroup.addView(btnCloseLayout, btnCloseParams);
        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing runs the dismiss listener below, which tears down the WebView.
                ClassicBrowser.this.dismiss();
            }
        });

        // The logo is decoded from an embedded base64 image and added to parentRLayout, so it is
        // visible only when no click listener was given.
        imageLogo = new ImageView(context);
        imageLogo.setImageBitmap(Commons.getImageBitmap(Base64Images
                .getBase64Image(context, "mobileLogo")));
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        parentRLayout.addView(imageLogo, logoParams);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Config.LogDebug("ClassicBrowser",
                        "dismisslistener invoked.");
                // The WebView is paused and destroyed and then set to null; loadUrl and the
                // loaders must not be called on this instance after dismissal.
                webview.onPause();
                webview.destroy();
                webview = null;
                ClassicBrowser.isShown.set(false);
                if (onPMAdListener != null) {
                    onPMAdListener.onBrowserClosed();
                }
            }
        });
        // The dialog is shown before any content is loaded; callers supply the page afterwards
        // through loadUrl or loadDataWithBaseURL.
        show();
    }
    /**
     * Requires init to have run, because btnCloseLayout is created there.
     */
    public void setCloseButtonVisibility(int visibility) {
        btnCloseLayout.setVisibility(visibility);
    }

    boolean pageSourceComplete = false;

    /**
     * Loads the HTML string as UTF-8 text/html, with no base URL and no history URL.
     */
    protected void loadDataWithBaseURL(String data) {
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * Same as the single-argument form, but relative links and the page origin resolve against
     * baseUrl.
     */
    protected void loadDataWithBaseURL(String baseUrl, String data) {
        webview.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
    }

    public void setImageLogoVisibility(int visibility) {
        imageLogo.setVisibility(visibility);
    }

    /**
     * Records the URL in the shared static urlToLoad, then loads it in the current WebView.
     */
    protected void loadUrl(String url) {
        Config.LogDebug("FetchURLSource", "Loading URL:" + url);
        urlToLoad = url;
        webview.loadUrl(url);
    }
}
