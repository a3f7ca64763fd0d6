/*
 * Shows an ad in a dialog whose WebView has a transparent background, placed by an alignment
 * string and sized to the ad's banner dimensions. Each constructor calls the parent and then init,
 * which reads the alignment, builds a RelativeLayout holding the WebView, an optional full-size
 * click overlay and a close button, wires the page and dismiss callbacks, and shows the dialog at
 * once. onAttachedToWindow then sizes the window from the screen orientation and the banner's
 * aspect ratio. The static isShown flag and static mAdItem are shared by all instances: the flag
 * is cleared on dismiss and, while true, makes the initial scale and the window size fall back to
 * full screen.
 */
package com.elmefen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicBoolean;

public class TransparentBrowser extends ClassicBrowser {
    /**
     * Shared by every instance and cleared here only on dismiss; while it reads true, init uses an
     * initial scale of 1 and onAttachedToWindow fills the screen instead of fitting the banner.
     */
    public static AtomicBoolean isShown = new AtomicBoolean(false);

    private ImageButton imgBtnClose;
    /**
     * Kept on this class so the page client built in init can be handed the request time.
     */
    private String adRequestNanoTime;

    /**
     * Static, so getScale and onAttachedToWindow read the ad from the most recent init, which need
     * not be this instance's ad.
     */
    private static CommonXMLHandler.AdRoot mAdItem;

    /**
     * Passes null to init, so no click overlay is added and taps reach the page.
     */
    public TransparentBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot mAdItem,
                              AdControl.OnDialogCreateListener onDialogCreateListener,
                              String adRequestNanoTime) {
        super(context, language, mAdItem, onDialogCreateListener, adRequestNanoTime);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;

        // init runs only after language and adRequestNanoTime are set, because the page client it
        // builds reads both.
        init(mAdItem, null);
    }

    /**
     * With onClickLis, init lays a clickable overlay over the WebView that sends every tap to that
     * listener.
     */
    public TransparentBrowser(Context context, Commons.Language language, CommonXMLHandler.AdRoot mAdItem, View.OnClickListener onClickLis, AdControl.OnDialogCreateListener onDialogCreateListener,
                              String adRequestNanoTime) {
        super(context, language, mAdItem, onClickLis, onDialogCreateListener, adRequestNanoTime);
        this.language = language;
        this.adRequestNanoTime = adRequestNanoTime;

        init(mAdItem, onClickLis);
    }

    /**
     * Builds the whole dialog and ends by showing it; alignment falls back to centre with zero
     * offsets.
     */
    @Override
    public void init(CommonXMLHandler.AdRoot mAdItem, View.OnClickListener onClickLis){
        String alignment="center";
        int offsetX=0;
        int offsetY=0;

        CommonXMLHandler.AdRoot.Banner banner = mAdItem.banner;
        // Only a non-null item replaces the shared static item.
        if (mAdItem != null) {
            TransparentBrowser.mAdItem = mAdItem;
        }
        // Starts true so the first finished page counts as the default page, after which the
        // queued urlToLoad is loaded.
        this.isLoadingDefaultPage = new AtomicBoolean(true);
        // Outside touches cancel the dialog only until onAttachedToWindow turns that off.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // adalignment is read as "corner,x,y"; for example "topright,10,20" gives gravity
        // TOP|RIGHT with rightMargin 10 and topMargin 20. A missing part or a non-integer offset
        // throws and resets everything to centre with zero offsets.
        try {
            String alignmentFormat[] = banner.adalignment.split(",");
            alignment = alignmentFormat[0];
            offsetX = Integer.parseInt(alignmentFormat[1]);
            offsetY = Integer.parseInt(alignmentFormat[2]);
        }catch (Exception e){
            Config.LogDebug("TransparentBrowser", "Not valid adalignment " + "format: " + banner.adalignment);
            alignment = "center";
            offsetX = offsetY = 0;
        }
        Config.LogDebug("TransparentBrowser", "Corner:" + alignment+ ", offset X:" + offsetX +
                ", offset Y:" + offsetY);

        RelativeLayout browserView = new RelativeLayout(this.context);
        WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(display.getWidth(), display.getHeight());

        // "center" ignores the offsets; X goes to the left or right margin and Y to the top or
        // bottom margin by corner, and an unknown corner name leaves gravity unset with zero
        // margins.
        if(alignment.equals("center")){
            params.gravity = Gravity.CENTER;
        }else if(alignment.equals("topleft")){
            params.gravity = Gravity.TOP|Gravity.LEFT;
            params.topMargin = offsetY;
            params.leftMargin = offsetX;
        }else if(alignment.equals("topright")){
            params.gravity = Gravity.TOP|Gravity.RIGHT;
            params.topMargin = offsetY;
            params.rightMargin = offsetX;
        }else if(alignment.equals("bottomleft")){
            params.gravity = Gravity.BOTTOM|Gravity.LEFT;
            params.bottomMargin = offsetY;
            params.leftMargin = offsetX;
        }else if(alignment.equals("bottomright")){
            params.gravity = Gravity.BOTTOM|Gravity.RIGHT;
            params.bottomMargin = offsetY;
            params.rightMargin = offsetX;
        }

        setContentView(browserView, params);
        // The window fills the screen here; onAttachedToWindow may shrink it to the banner's size
        // afterwards.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.webview = new WebView(this.context.getApplicationContext());
        // Remote debugging of the page is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(
                (this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // In landscape, while isShown is false, the page starts at getScale() percent so the
        // banner height fits the screen; otherwise it starts at 1 percent.
        if (display.getWidth() > display.getHeight() && isShown.get() == false) {
            this.webview.setInitialScale(getScale());
        } else {
            this.webview.setInitialScale(1);
        }

        this.webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        this.webview.getSettings().setUseWideViewPort(true);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setSupportZoom(false);
        this.webview.getSettings().setBuiltInZoomControls(false);
        this.webview.setHorizontalScrollBarEnabled(false);
        this.webview.setVerticalScrollBarEnabled(false);
        this.webview.getSettings().setLoadsImagesAutomatically(true);
        // Lets the autoplay script run in onPageFinished start a video without a tap.
        this.webview.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // Together with the transparent window background set in onAttachedToWindow, only the
        // page's own pixels are drawn.
        this.webview.setBackgroundColor(Color.TRANSPARENT);
        this.webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.webview.getSettings().setLoadWithOverviewMode(true);

        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        browserView.addView(this.webview, webParams);

        // The overlay is added after the WebView, so it sits on top, and it is aligned to all four
        // WebView edges so it covers the page exactly.
        if (onClickLis != null) {
            FrameLayout clickView = new FrameLayout(context);
            clickView.setClickable(true);
            Config.LogDebug("TransparentBrowser", "EntersetOnClickListener");
            clickView.setOnClickListener(onClickLis);

            // RelativeLayout alignment rules need a view id, so the WebView's hash code is used as
            // one.
            this.webview.setId(this.webview.hashCode());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, this.webview.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, this.webview.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, this.webview.getId());
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, this.webview.getId());
            browserView.addView(clickView, layoutParams);
        }


        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        this.webview.setWebViewClient(new CustomWebViewClient(context, language, mAdItem, onDialogCreateListener,
                adRequestNanoTime) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    Config.LogDebug("TransparentBrowser", "onPageFinished: " + url);
                    TransparentBrowser.this.onContentChanged();
                    if (TransparentBrowser.this.isLoadingDefaultPage.get()) {
                        // the default page is done, now load the queued url
                        TransparentBrowser.this.isLoadingDefaultPage.set(false);
                        // urlToLoad is static and cleared right after use, so a queued URL is
                        // loaded once.
                        if (TransparentBrowser.urlToLoad != null) {
                            view.loadUrl(TransparentBrowser.urlToLoad);
                            TransparentBrowser.urlToLoad = null;
                        }
                    } else {
                        Config.LogDebug("TransparentBrowser", "onPageFinished");
                        if (TransparentBrowser.this.onPMAdListener != null) {
                            TransparentBrowser.this.onPMAdListener.onAdLoadCompleted();
                        }
                    }
                    // start the first video if it is marked autoplay
                    view.loadUrl("javascript:(function() { if(document.getElementsByTagName('video')[0] && document.getElementsByTagName('video')[0].attributes['autoplay']){document.getElementsByTagName('video')[0].play(); }})()");
                } catch (Exception e) {
                    Config.LogDebug("TransparentBrowser", "onPageFinished Error");
                    e.printStackTrace();
                }
            }
        });

        // The close image comes from the base64 image named "closeButton"; removing the background
        // and padding leaves only the bitmap visible.
        imgBtnClose = new ImageButton(context);
        imgBtnClose.setImageBitmap(Commons.getImageBitmap(Base64Images.getBase64Image(context, "closeButton")));
        imgBtnClose.setBackgroundDrawable(null);
        imgBtnClose.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams imgCloseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgCloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE); //put buttons to top-right position
        browserView.addView(imgBtnClose, imgCloseParams);
        imgBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismissal releases the WebView and nulls it, clears isShown so the next dialog is sized
        // to its banner, and then tells the listener.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                TransparentBrowser.this.webview.onPause();
                TransparentBrowser.this.webview.destroy();
                TransparentBrowser.this.webview = null;
                isShown.set(false);
                if (TransparentBrowser.this.onPMAdListener != null) {
                    TransparentBrowser.this.onPMAdListener.onBrowserClosed();
                }
            }
        });
        // Showing happens inside init, so constructing the object displays it.
        this.show();
    }

    @Override
    public void setCloseButtonVisibility(int visibility) {
        imgBtnClose.setVisibility(visibility);
    }

    /**
     * Returns the zoom percent at which banner_height fills the screen height less a 25dp title
     * bar and 2dp margin. With heightPixels 1080 and density 2 that is 1080 - 50 - 4 = 1026;
     * banner_height 250 gives 410.4, returned as 410.
     */
    private int getScale() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        // Math.ceil rounds the dp-to-pixel conversion up, so density 1.5 gives 38 and 3 pixels.
        double titleBarHeight = Math.ceil(25 * context.getResources().getDisplayMetrics().density);
        double unusableHeight = Math.ceil(2 * context.getResources().getDisplayMetrics().density);
        int webViewHeight = metrics.heightPixels - (int) titleBarHeight - (int) unusableHeight;
        Double scale = new Double(webViewHeight)
                / new Double(mAdItem.banner.banner_height);
        scale = scale * 100;
        Config.LogDebug("Resize Scale:", String.valueOf(scale.intValue()));
        return scale.intValue();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = 0.0f;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        double titleBarHeight = Math.ceil(25 * context.getResources().getDisplayMetrics().density);
        double unusableHeight = Math.ceil(2 * context.getResources().getDisplayMetrics().density);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int webViewHeight = height - (int)titleBarHeight - (int)unusableHeight;

        // Portrait: a wide banner spans the screen width with its height scaled by aspect ratio,
        // so width 1080 with a 320x50 banner gives height 168; a tall or square banner fills the
        // screen.
        if (height > width && !isShown.get()) {
            if (mAdItem != null) {
                if (mAdItem.banner.banner_width > mAdItem.banner.banner_height) {
                    lp.width = width;
                    lp.height = (int) ((width / (float) mAdItem.banner.banner_width) * mAdItem.banner.banner_height);
                    lp.dimAmount = 0.8f;
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (width > height && !isShown.get()) {
            if (mAdItem != null) {
                lp.width = (int) ((mAdItem.banner.banner_width / (float) mAdItem.banner.banner_height) * webViewHeight);
                lp.height = webViewHeight;
                lp.dimAmount = 0.8f;
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else {
            // Reached for a square screen or while isShown is true.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.getWindow().setAttributes(lp);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Once attached, outside touches no longer close the dialog, overriding init's setting.
        this.setCanceledOnTouchOutside(false);
    }
}
