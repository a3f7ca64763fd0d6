/*
 * Hosts an ad web page in a FrameLayout stack: a web container holding an AdWebView, a full-size
 * touch overlay carrying a preview icon, and a close handler in the top-right corner, all hidden
 * until something makes the view visible. The web view's JavaScript interface, URI client and
 * chrome client all call back into this view, which answers with layout changes (resize, expand,
 * close and their in-read variants) and with reactions that reach it through onAdReaction. State
 * goes back to the page as LoadMessage URLs: shown or hidden, in or out of screen, expand and
 * close. Layout work is posted so it runs on the UI thread, and after adLoaded a Timer re-checks
 * the ad's screen position every 100 ms. expandFromInread and closeToInread move the view into an
 * expansion container and back, keeping the original parent and layout params in between, and
 * destroy drops the views and stops the timer.
 */
package com.evlerio.imadsdk.engage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.evlerio.imadsdk.R;
import com.evlerio.imadsdk.engage.EngageAdConfiguration;
import com.evlerio.imadsdk.engage.util.ActivityUtil;
import com.evlerio.imadsdk.engage.view.message.CloseMessage;
import com.evlerio.imadsdk.engage.view.message.ExpandMessage;
import com.evlerio.imadsdk.engage.view.message.InScreenMessage;
import com.evlerio.imadsdk.engage.view.message.LoadMessage;
import com.evlerio.imadsdk.engage.view.message.OutOfScreenMessage;
import com.evlerio.imadsdk.engage.view.message.ViewHiddenMessage;
import com.evlerio.imadsdk.engage.view.message.ViewShownMessage;
import com.evlerio.imadsdk.engage.view.reaction.ReactionHandler;
import com.evlerio.imadsdk.engage.view.uri.AdStateListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EngageAdView extends FrameLayout implements
        UriInterceptClient.ReactionListener,
        EngageAdJsInterface.Callback,
        EngageChromeClient.ConsoleMessageListener {

    private View loadingView;
    private RotatedFrameLayout videoLayout;
    private FrameLayout webContainer;
    private AdWebView adWebView;
    private FrameLayout adPreviewIcon;
    private FrameLayout closeHandler;
    private FrameLayout touchHandler;
    private UriInterceptClient webViewClient;
    private EngageChromeClient chromeClient;
    private EngageAdJsInterface jsInterface;

    private EngageAdConfiguration configuration;
    private Window window;
    private AdEventForwarder callback;
    private AdStateListener adListener;
    private boolean interstitial;
    /**
     * Last in-screen state sent to the page; it starts false, so the first tick only sends a
     * message when the ad is already in screen.
     */
    private boolean inScreen = false;
    /**
     * Created by adLoaded and cancelled by destroy; its ticks run on the Timer's own thread, not
     * the UI thread.
     */
    private Timer visibilityTimer = null;
    /**
     * Both are set by expandFromInread and cleared by closeToInread; while both are non-null the
     * view sits in the expansion container and another expandFromInread is ignored.
     */
    private ViewGroup.LayoutParams savedLayoutParams = null;
    private ViewGroup savedParent = null;

    public EngageAdView(Activity activity, Window window, boolean interstitial, AdStateListener adListener, AdEventForwarder callback, EngageAdConfiguration configuration) {
        super(activity);

        this.interstitial = interstitial;
        this.window = window;
        this.adListener = adListener;
        this.callback = callback;
        this.configuration = configuration;

        // The fields above are assigned first because initViews builds the web view and its
        // fullscreen handler from window, configuration and interstitial.
        initViews();
    }

    public boolean isStatusBarVisible() {
        return getStatusBarHeight() != 0;
    }

    /**
     * Returns the top of the window's visible display frame, e.g. 63 when the status bar takes the
     * first 63 pixels, and 0 without a window or content view; isStatusBarVisible treats any
     * non-zero result as a visible bar.
     */
    @Override
    public int getStatusBarHeight() {
        if (window == null)
            return 0;

        int statusBarHeight = 0;

        Rect rSystemWindowFrame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rSystemWindowFrame);

        statusBarHeight = rSystemWindowFrame.top;

        int contentViewTop = 0;
        View rContentView = window.findViewById(android.R.id.content);
        if (rContentView == null)
            return 0;
        contentViewTop = rContentView.getTop();

        return statusBarHeight;
    }

    /**
     * Returns the content view's top within its parent, taken as the height of whatever sits above
     * the content; 0 without a window or content view.
     */
    @Override
    public int getTitleBarHeight() {
        if (window == null)
            return 0;

        int contentViewTop = 0;
        View rContentView = window.findViewById(android.R.id.content);
        if (rContentView == null)
            return 0;
        contentViewTop = rContentView.getTop();

        return contentViewTop;
    }

    /**
     * Height of the window's content area, used as the full height for expand and for the
     * in-screen check; it needs a window and a content view.
     */
    @Override
    public int getScreenHeight() {
        View mRoot = window.findViewById(android.R.id.content);
        return mRoot.getHeight();
    }

    /**
     * Loads with no base URL and UTF-8 encoding; the variant below passes a base URL and leaves
     * the encoding null.
     */
    public void loadData(String data) {
        adWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    public void loadDataWithBaseUrl(String data, String baseUrl) {
        adWebView.loadDataWithBaseURL(baseUrl, data, "text/html", null, null);
    }

    public void loadUrl(String url) {
        adWebView.loadUrl(url);
    }

    public AdWebView getAdWebView() {
        return adWebView;
    }

    /**
     * The list is handed to the client as is, and UriInterceptClient.release later destroys its
     * handlers and clears it.
     */
    public void setUriHandler(ArrayList<UriInterceptClient.UriHandler> uriHandlers) {
        webViewClient.setUriHandlers(uriHandlers);
    }


    /**
     * Each call starts a new Timer with no initial delay and a 100 ms period, keeping only the
     * latest one in visibilityTimer; each tick posts updateInScreenState to the UI thread, where
     * the view's position can be read.
     */
    @Override
    public void adLoaded() {
        if (adListener != null)
            adListener.onAdLoaded();
        //starts the visibility timer
        visibilityTimer = new Timer();
        visibilityTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateInScreenState();
                    }
                });
            }

        }, 0, 100);
    }

    /**
     * On the UI thread this does nothing once destroy has nulled both the web view and the window,
     * or when the view is detached; the close message goes out before the view leaves its parent,
     * and only then are the listener and forwarder told.
     */
    @Override
    public void adUnloaded() {
        post(new Runnable() {
            @Override
            public void run() {
                if ((adWebView == null && window == null) || !isAttachedToWindow())
                    return;

                adWebView.loadMessage(new CloseMessage(interstitial));

                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(EngageAdView.this);

                if (adListener != null)
                    adListener.onAdUnloaded();

                if (callback != null)
                    callback.notifyUnloaded();
            }
        });
    }

    /**
     * Sizes are in dp and converted with the display density, e.g. 320 x 50 dp at density 2.0
     * gives 640 x 100 px; this view, the web container and the web view all get that pixel size,
     * anchored bottom-center.
     */
    @Override
    public void resize(double width, double height, double offsetX, double offsetY) {
        if (adWebView == null && window == null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                Resources r = getResources();
                float resizeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, r.getDisplayMetrics());
                float resizeHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) height, r.getDisplayMetrics());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) resizeWidth, (int) resizeHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                setLayoutParams(params);

                FrameLayout.LayoutParams webContainerParams = new FrameLayout.LayoutParams((int) resizeWidth, (int) resizeHeight);
                webContainerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                webContainer.setLayoutParams(webContainerParams);

                FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams((int) resizeWidth, (int) resizeHeight);
                webContainerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                adWebView.setLayoutParams(webViewParams);

                setBackgroundColor(Color.TRANSPARENT);
            }
        });

    }

    /**
     * Makes this view fill its parent, then sizes the web container and web view to the device
     * width and either the content-area height or, when the configuration gives an available area,
     * its bottom minus top (e.g. 1700 - 100 = 1600).
     */
    @Override
    public void expand(double width, double height) {
        if (adWebView == null && window == null)
            return;

        Resources r = getResources();

        if (width > 0)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)width, r.getDisplayMetrics());
        if (height > 0)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float)height, r.getDisplayMetrics());

        post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(params);

                // The listener only unregisters itself once a layout pass gives this view a
                // non-zero height; it changes no layout.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if (getMeasuredHeight() > 0) {
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });

                int screenHeight = getScreenHeight();

                int height = screenHeight;

                if (configuration != null && configuration.getAvailableArea() != null) {
                    height = (int) (configuration.getAvailableArea().bottom - configuration.getAvailableArea().top);
                }

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(DisplayUtil.Helper.getWidth(getContext()), height);
                params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                webContainer.setLayoutParams(params2);

                FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                adWebView.setLayoutParams(params2);

                // The page and the forwarder hear of the expansion only after the new sizes are
                // set.
                adWebView.loadMessage(new ExpandMessage(interstitial));

                callback.notifyExpanded();
            }
        });
    }

    /**
     * Unlike expand, this also returns early when the view is detached. The content height is read
     * before posting; then the container is sized to the full display at once while this view's
     * own height animates from its measured height to that value over 3 seconds, e.g. 250 to 1600
     * px.
     */
    @Override
    public void expandWithTransition(double width, double height) {
        if (adWebView == null && window == null)
            return;

        if (!isAttachedToWindow())
            return;

        Resources r = getResources();

        if (width > 0)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) width, r.getDisplayMetrics());
        if (height > 0)
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) height, r.getDisplayMetrics());

        final int screenHeight = getScreenHeight();

        post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtil.Helper.getWidth(getContext()), DisplayUtil.Helper.getHeight(getContext()));
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                webContainer.setLayoutParams(params);

                ValueAnimator anim = ValueAnimator.ofInt(getMeasuredHeight(), screenHeight);
                anim.addListener(new AnimatorListenerAdapter() {
                    // At the end, match-parent params replace the animated height in both
                    // directions.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        setLayoutParams(params);
                    }
                });
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Each frame's height is written into the current layout params and
                        // reapplied, so a new layout is requested per frame.
                        int value = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = getLayoutParams();
                        layoutParams.height = value;
                        setLayoutParams(layoutParams);
                    }
                });
                anim.setDuration(3000);
                anim.start();
            }
        });
    }

    /**
     * resize only posts its layout work, so the forwarder hears of the close before the new size
     * is applied.
     */
    @Override
    public void close(double width, double height, double offsetX, double offsetY) {
        resize(width, height, offsetX, offsetY);
        callback.notifyExpandClosed();
    }

    /**
     * Needs an expansion callback in the configuration and does nothing while an earlier expansion
     * is still saved. On the UI thread it records the current parent and layout params, moves this
     * view into the callback's container, then calls expand, which posts its own layout step.
     */
    @Override
    public void expandFromInread(double width, double height) {
        if (adWebView == null && window == null)
            return;

        if (configuration.getExpansionCallback() == null)
            return;

        if (savedParent != null && savedLayoutParams != null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = configuration.getExpansionCallback().getExpandedContainer();

                savedLayoutParams = getLayoutParams();
                savedParent = (ViewGroup) getParent();

                savedParent.removeView(EngageAdView.this);
                container.addView(EngageAdView.this);

                expand(width, height);
            }
        });
    }

    /**
     * Acts only after expandFromInread saved a parent; it re-adds the view there with its saved
     * params and clears the saved state so another in-read expansion can start, then resize sets
     * the final size.
     */
    @Override
    public void closeToInread(double width, double height, double offsetX, double offsetY) {
        if (savedParent == null || savedLayoutParams == null)
            return;

        post(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) getParent()).removeView(EngageAdView.this);

                savedParent.addView(EngageAdView.this, savedLayoutParams);
                savedParent = null;
                savedLayoutParams = null;

                resize(width, height, offsetX, offsetY);
                callback.notifyExpandClosed();
            }
        });
    }

    /**
     * Drops the view references, releases the URI client (which destroys its handlers), destroys
     * the web view and cancels the visibility timer; the view stays in its parent. Afterwards
     * adWebView and window are both null, the state the callbacks above test before doing
     * anything.
     */
    public void destroy() {
        window = null;
        videoLayout = null;
        loadingView = null;
        webContainer = null;
        adPreviewIcon = null;

        closeHandler = null;
        touchHandler = null;

        adListener = null;

        if (webViewClient != null) {
            webViewClient.release();
            webViewClient = null;
        }

        if (adWebView != null) {
            adWebView.destroy();
            adWebView = null;
        }

        if (visibilityTimer != null) {
            visibilityTimer.cancel();
            visibilityTimer = null;
        }
    }

    /**
     * Gives the reaction this view and its child views so it can change them directly.
     */
    @Override
    public void onAdReaction(ReactionHandler reactionHandler) {
        reactionHandler.apply(this, webContainer, adWebView, closeHandler, touchHandler, adPreviewIcon);
    }

    /**
     * Asks the web view's ancestors not to intercept the rest of the current touch gesture, so
     * scrolling parents leave it to the ad.
     */
    @Override
    public void fireTouchConsumed() {
        adWebView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onConsoleMessage(String message) {
        if(callback != null) {
            callback.forwardConsoleMessage(message);
        }
    }

    /**
     * Returns whether the chrome client handled the result, or false when there is none.
     */
    public boolean reportActivityResult(int requestCode, int resultCode, Intent data) {
        if(chromeClient != null) {
            return chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
        else {
            return false;
        }
    }

    // The ad counts as in screen while less than 60% of it is above the top edge
    // and more than 40% of it is above the bottom edge.
    private void updateInScreenState() {
        if ((adWebView == null && window == null) || !isAttachedToWindow())
            return;

        try {
            int location[] = new int[2];

            getLocationOnScreen(location);

            // With a height of 500 and a content height of 1600, maxGoneY is -300 and maxVisibleY
            // is 1400, so a top at -200 counts as in screen and one at 1450 does not; both bounds
            // are exclusive.
            double sensitivity = (double) getMeasuredHeight() * 0.60;

            double maxGoneY = (double) 0 - sensitivity;
            double maxVisibleY = (double) getScreenHeight() - ((double) getMeasuredHeight() * 0.40);

            double currentY = ((double) location[1]);

            boolean newInScreen = false;

            if (currentY > maxGoneY && currentY < maxVisibleY) {
                newInScreen = true;
            }


            // A message is sent only on a change, and the extra post checks attachment again
            // because the view may be destroyed or detached before it runs.
            if (inScreen != newInScreen) {
                inScreen = newInScreen;
                final boolean reportedInScreen = newInScreen;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if ((adWebView == null && window == null) || !isAttachedToWindow())
                            return;

                        if (reportedInScreen) {
                            LoadMessage loadMessage = new InScreenMessage(interstitial);
                            adWebView.loadMessage(loadMessage);
                        } else {
                            LoadMessage loadMessage = new OutOfScreenMessage(interstitial);
                            adWebView.loadMessage(loadMessage);
                        }
                    }
                });
            }
        }
        catch(Exception ex) {
            // Any exception from the check is logged and only this tick is lost; the next tick
            // tries again.
            Log.e("EngageAd", "Exception occurred during checking whether the Ad is in screen", ex);
        }
    }

    /**
     * The child views are created before the web view because the container, video layout and
     * loading view are passed to its chrome client. The view starts GONE, so the shown message
     * waits until something makes it visible.
     */
    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        videoLayout = getVideoLayout();
        loadingView = getLoadingView();
        closeHandler = getCloseHandler();
        touchHandler = getTouchHandler();
        webContainer = getWebContainer();
        adPreviewIcon = getAdPreviewIcon();

        adWebView = createAdWebView(window, webContainer, videoLayout, loadingView);

        addViews();

        setVisibility(View.GONE);
    }

    /**
     * Children are added in z-order: the web container at the bottom, the full-size touch overlay
     * above it with the preview icon at top center, and the close handler last so it stays on top
     * in the top-right corner.
     */
    private void addViews() {
        Resources r = getContext().getResources();
        int closeHandlerDimens = r.getDimensionPixelSize(R.dimen.imadsdk_close_icon_dimension);
        int adPreviewDimens = r.getDimensionPixelSize(R.dimen.imadsdk_preview_icon_dimension);

        FrameLayout.LayoutParams previewParms = new FrameLayout.LayoutParams(adPreviewDimens, adPreviewDimens);
        previewParms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        touchHandler.addView(adPreviewIcon, previewParms);
        webContainer.addView(adWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(webContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(touchHandler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutParams closeHandlerParams = new FrameLayout.LayoutParams(closeHandlerDimens, closeHandlerDimens);
        closeHandlerParams.gravity = Gravity.TOP | Gravity.RIGHT;

        addView(closeHandler, closeHandlerParams);
    }

    private FrameLayout getAdPreviewIcon() {
        final FrameLayout previewIcon = new FrameLayout(getContext());
        previewIcon.setVisibility(View.GONE);

        return previewIcon;
    }

    /**
     * Starts GONE; reaction handlers receive it through onAdReaction.
     */
    private FrameLayout getCloseHandler() {
        final FrameLayout closeHandler = new FrameLayout(getContext());

        closeHandler.setVisibility(View.GONE);
        closeHandler.setBackgroundResource(R.drawable.imadsdk_display_ads_close);
        closeHandler.setBackgroundColor(Color.TRANSPARENT);

        return closeHandler;
    }

    private View getLoadingView() {
        View view = new View(getContext());

        return view;
    }

    private RotatedFrameLayout getVideoLayout() {
        final RotatedFrameLayout videoLayout = new RotatedFrameLayout(getContext());
        return videoLayout;
    }

    private FrameLayout getTouchHandler() {


        final FrameLayout touchHandler = new FrameLayout(getContext());
        touchHandler.setBackgroundColor(Color.TRANSPARENT);

        return touchHandler;
    }

    private FrameLayout getWebContainer() {
        final FrameLayout container = new FrameLayout(getContext());
        return container;
    }

    /**
     * Receives the web container, video layout and loading view from initViews and hands them, in
     * that order, to the chrome client as content view, custom view container and close button.
     */
    private AdWebView createAdWebView(Window window, View mContentView, ViewGroup mCustomViewContainer, View mCustomViewCloseButton) {

        AdWebView webView = new AdWebView(getContext());
        webView.setScrollContainer(false);

        jsInterface = new EngageAdJsInterface(DisplayUtil.Helper.getActivity(getContext()), configuration);
        // The JavaScript interface reports back through this view's callback methods.
        jsInterface.setCallback(this);

        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ShownLayoutListener shownListener = new ShownLayoutListener(this, webView, interstitial);
        HiddenLayoutListener hiddenListener = new HiddenLayoutListener(this, webView, interstitial);

        // The listeners refer to each other so each can register its partner when it fires; one
        // sits on the observer at a time, starting with the shown one.
        shownListener.setPairedListener(hiddenListener);
        hiddenListener.setPairedListener(shownListener);

        webView.setLayoutParams(webParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getViewTreeObserver().addOnGlobalLayoutListener(shownListener);
        webView.setWebViewClient(new UriInterceptClient());

        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);

        chromeClient = new EngageChromeClient(mContentView, mCustomViewContainer, mCustomViewCloseButton, webView);
        chromeClient.setConsoleListener(this);
        // Fullscreen custom views are added to and removed from the window through this handler.
        chromeClient.setHost(new FullscreenHandler(window, this));

        // AdWebView.setWebChromeClient also turns on JavaScript and keeps this client for
        // custom-view checks.
        webView.setWebChromeClient(chromeClient);
        webView.addJavascriptInterface(jsInterface, "innity_ad_sdk");

        webViewClient = new UriInterceptClient();
        webViewClient.setAdWebView(this);
        webView.setWebViewClient(webViewClient);

        return webView;
    }


    /**
     * Sends the shown message on the first layout pass where the ad view is VISIBLE, then swaps
     * itself for its hidden partner on the web view's tree observer.
     */
    private static class ShownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view;
        private AdWebView webView;
        private HiddenLayoutListener hiddenListener;
        private boolean interstitial;

        public ShownLayoutListener(View view, AdWebView webView, boolean interstitial) {
            this.view = view;
            this.webView = webView;
            this.interstitial = interstitial;
        }

        public void setPairedListener(HiddenLayoutListener listener) {
            this.hiddenListener = listener;
        }

        @Override
        public void onGlobalLayout() {
            // It checks the ad view's visibility, not the web view's, though it listens on the web
            // view's observer.
            if(view.getVisibility() == View.VISIBLE) {
                webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                LoadMessage loadMessage = new ViewShownMessage(interstitial);
                webView.loadMessage(loadMessage);

                webView.getViewTreeObserver().addOnGlobalLayoutListener(hiddenListener);
            }
        }
    }

    /**
     * Mirror of the shown listener: it waits for the ad view to be GONE or INVISIBLE, sends the
     * hidden message and registers the shown listener again, so messages alternate shown, hidden,
     * shown.
     */
    private static class HiddenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view;
        private AdWebView webView;
        private ShownLayoutListener shownListener;
        private boolean interstitial;

        public HiddenLayoutListener(View view, AdWebView webView, boolean interstitial) {
            this.view = view;
            this.webView = webView;
            this.interstitial = interstitial;
        }

        public void setPairedListener(ShownLayoutListener listener) {
            this.shownListener = listener;
        }

        @Override
        public void onGlobalLayout() {
            if(view.getVisibility() != View.GONE && view.getVisibility() != View.INVISIBLE) {
                return;
            }

            webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            LoadMessage loadMessage = new ViewHiddenMessage(interstitial);
            webView.loadMessage(loadMessage);

            webView.getViewTreeObserver().addOnGlobalLayoutListener(shownListener);
        }
    }

    /**
     * Puts the chrome client's fullscreen custom views into a window's decor view and switches
     * that window into or out of fullscreen.
     */
    private static class FullscreenHandler implements EngageChromeClient.CustomViewHost {

        private Window window;
        private EngageAdView adView;

        public FullscreenHandler(Window window, EngageAdView adView) {
            this.window = window;
            this.adView = adView;
        }

        @Override
        public void onCustomViewVisibilityChanged(View view, boolean shown) {

            // Prefers the window of the activity found from the root view's first child and falls
            // back to the window given at construction.
            Activity realActivity = ActivityUtil.getActivity(((ViewGroup) adView.getRootView()).getChildAt(0));
            Window realWindow = window;

            if(realActivity != null) {
                realWindow = realActivity.getWindow();
            }

            if (shown) {
                // When shown, the window gets the fullscreen and keep-screen-on flags plus
                // immersive system UI, and the view is added to the decor view at full size on a
                // black background.
                WindowManager.LayoutParams lp = realWindow.getAttributes();
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                realWindow.setAttributes(lp);
                realWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);

                view.setBackgroundColor(Color.BLACK);

                ((FrameLayout) realWindow.getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {

                // When hidden, the same two flags are cleared, the default system UI comes back
                // and the view is removed from whatever parent holds it.
                WindowManager.LayoutParams lp = realWindow.getAttributes();
                lp.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                realWindow.setAttributes(lp);
                realWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                view.setBackgroundColor(Color.TRANSPARENT);

                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        @Override
        public ViewGroup getCustomViewContainer() {
            // A new container on every call; nothing is cached.
            final RotatedFrameLayout videoLayout = new RotatedFrameLayout(adView.getContext());
            return videoLayout;
        }

        public void release() {
            window = null;
            adView = null;
        }

        @Override
        public int getScreenWidth() {
            View mRoot = window.findViewById(android.R.id.content);
            return mRoot.getWidth();
        }

        /**
         * Returns the visible frame's height plus its top, which equals the frame's bottom, e.g.
         * top 63 and bottom 1920 give 1857 + 63 = 1920.
         */
        @Override
        public int getScreenHeight() {

            View mRoot = window.findViewById(android.R.id.content);
            mRoot.getHeight();

            Rect rSystemWindowFrame = new Rect();
            window.getDecorView().getWindowVisibleDisplayFrame(rSystemWindowFrame);

            int statusBarHeight = rSystemWindowFrame.top;

            android.util.DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);

            int realHeight = (rSystemWindowFrame.bottom - rSystemWindowFrame.top) + statusBarHeight;

            return realHeight;
        }


    }

}
