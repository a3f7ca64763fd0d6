/*
 * Shows a full-screen dialog that hosts a WebView. Every constructor stores the language and
 * request timestamp; all but the first also call init, which builds the layout, sets up the
 * WebView and shows the dialog, so the first constructor leaves the dialog empty until init is
 * called. Dismissing the dialog pauses and destroys the WebView, clears the static isShown flag
 * and notifies the browser-closed listener if one was set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class MinimalBrowser extends CustomDialog {

    public static AtomicBoolean isShown = new AtomicBoolean(false);
    public WebView webview;
    protected Commons.Language language;
    protected AtomicBoolean isLoadingDefaultPage = new AtomicBoolean(false);
    protected String pendingURL = null;
    protected LinearLayout btnCloseLayout;
    protected ImageView imageLogo;
    protected String LOADING_HTML;
    protected AtomicBoolean hasAuthPopup;
    protected AdControl.AdMobDFPClickListener adMobClickListener;
    protected AdControl.OnPMAdListener onPMAdListener;
    protected String adRequestNanoTime;


    /**
     * Does not build any views; the caller must call one of the init overloads, which also shows
     * the dialog.
     */
    public MinimalBrowser(Context context, Commons.Language _language, AdControl.OnDialogCreateListener popCreateListener, String _adRequestNanoTime) {
        super(context, popCreateListener);
        this.language = _language;
        this.adRequestNanoTime = _adRequestNanoTime;
    }

    /**
     * language is assigned before language.SKIP is read as the default skip text, so this order
     * must be kept.
     */
    public MinimalBrowser(Context context, Commons.Language _language, CommonXMLHandler.AdRoot adRoot, View.OnClickListener listener, AdControl.OnDialogCreateListener popCreateListener, String _adRequestNanoTime){
        super(context, popCreateListener);
        this.language = _language;
        this.adRequestNanoTime = _adRequestNanoTime;
        init(adRoot, listener, language.SKIP);
    }

    public MinimalBrowser(Context context, Commons.Language _language, CommonXMLHandler.AdRoot adRoot, View.OnClickListener listener, String skipString, AdControl.OnDialogCreateListener popCreateListener, String _adRequestNanoTime){
        super(context, popCreateListener);
        this.language = _language;
        this.adRequestNanoTime = _adRequestNanoTime;
        init(adRoot, listener, skipString);
    }

    public MinimalBrowser(Context context, Commons.Language _language, CommonXMLHandler.AdRoot adRoot, AdControl.OnDialogCreateListener popCreateListener, String _adRequestNanoTime){
        super(context, popCreateListener);
        this.language = _language;
        this.adRequestNanoTime = _adRequestNanoTime;
        init(adRoot, null, language.SKIP);
    }

    public MinimalBrowser(Context context, Commons.Language _language, CommonXMLHandler.AdRoot adRoot, String skipString, AdControl.OnDialogCreateListener popCreateListener, String _adRequestNanoTime){
        super(context, popCreateListener);
        this.adRequestNanoTime = _adRequestNanoTime;
        this.language = _language;
        init(adRoot, null, skipString);
    }

    public void setAdMobDFPClickListener(AdControl.AdMobDFPClickListener listener){
        adMobClickListener = listener;
    }

    public void setOnPMAdListener(AdControl.OnPMAdListener listener){
        onPMAdListener = listener;
    }

    /**
     * Uses the language's SKIP text as the skip label, so the language must already be set.
     */
    public void init(CommonXMLHandler.AdRoot adRoot, View.OnClickListener listener){
        init(adRoot, listener, language.SKIP);
    }
    public void init(CommonXMLHandler.AdRoot adRoot, View.OnClickListener listener, String skipString){
        RelativeLayout testLayout = new RelativeLayout(context);
        // Replaces the field with a new flag set to true rather than updating the existing object.
        isLoadingDefaultPage = new AtomicBoolean(true);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        ViewGroup viewGroup;
        ViewGroup.MarginLayoutParams param;
        // Without a click listener the root is a vertical LinearLayout whose child takes weight 1;
        // with a listener it is a RelativeLayout. In both cases the content is a RelativeLayout
        // holding the WebView.
        if (listener == null) {
            viewGroup = new LinearLayout(context);
            LinearLayout parent = (LinearLayout)viewGroup;
            parent.setOrientation(LinearLayout.VERTICAL);
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            ((LinearLayout.LayoutParams)param).weight = 1;
            LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        } else {
            viewGroup = new RelativeLayout(context);
            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            RelativeLayout.LayoutParams btnSkipParams;
            btnSkipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((RelativeLayout.LayoutParams)btnSkipParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        }
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Sets the minimum size to the display size so the content fills the screen, matching the
        // full-size window layout below.
        viewGroup.setMinimumWidth(display.getWidth());
        viewGroup.setMinimumHeight(display.getHeight());
        setContentView(viewGroup, layout);
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        // Enables remote debugging of WebView contents only when the app is built debuggable; the
        // setting is static and applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Built with the application context rather than the dialog's context.
        webview = new WebView(context.getApplicationContext());
        Config.LogDebug("MinimalBrowser", "init MinimalBrowser");
        testLayout.addView(webview, param);
        viewGroup.addView(testLayout, param);
        // LOAD_NO_CACHE loads every page from the network and never reuses cached copies.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // After dismissal the webview field is null, so nothing may use it after dismiss
                // without a null check.
                webview.onPause();
                webview.destroy();
                webview = null;
                isShown.set(false);
                if(onPMAdListener != null){
                    onPMAdListener.onBrowserClosed();
                }
            }
        });

        // The dialog is displayed as the final step of init, so the constructors that call init
        // also show it immediately.
        show();
    }
}
