package com.elmefen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.elmefen.mraid.MRAIDBanner;
import com.elmefen.mraid.MRAIDBannerListener;
import com.elmefen.mraid.MRAIDInterstitial;
import com.elmefen.mraid.MRAIDInterstitialListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's ad view. setSID fetches the ad feed for that SID from the ad server (the feed URL is
 * routed through {@link AdServer}) and prepares the ad it names:
 * <ul>
 * <li>a banner (bannerad) is drawn inside this view, as a web page or an MRAID creative, and is
 * reported through onAdLoadCompleted once it is in place;</li>
 * <li>every other type (splash, crazy, overlay, audio, video, or an MRAID interstitial) is
 * reported through onAdLoadCompleted as soon as it is ready, and is shown over the host screen
 * by showAd.</li>
 * </ul>
 * Showing an ad counts its impression: the view, third-party and comScore trackers fire, the
 * frequency cap is recorded, and one second later the viewability tracker fires. A tap on the
 * ad fires the click tracker and opens its expanded content (Commons.onAdClick).
 */
public class AdControl extends FrameLayout {

    /**
     * Events of one ad load. onFeedCompleted comes first, then either onAdLoadCompleted or
     * onFailedToLoad; onBrowserClosed comes when a shown full-screen ad closes.
     */
    public interface OnPMAdListener {
        void onFeedCompleted();

        void onAdLoadCompleted();

        void onBrowserClosed();

        void onFailedToLoad(Exception e);
    }

    /**
     * Told about every tap on the ad, so a mediation layer can report the click.
     */
    public interface AdMobDFPClickListener {
        void onClick();
    }

    /**
     * Receives each dialog the SDK creates, before it is shown.
     */
    public interface OnDialogCreateListener {
        void onDialogCreate(Dialog dialog);
    }

    /**
     * Set by the AdMob mediator for smart banner requests: banners then take the full screen
     * width, keeping their aspect ratio.
     */
    public static boolean MEDIATED_SMART_BANNER = false;

    /**
     * Measurement service script put in front of full-screen ad pages. It gives the page a small
     * event hub, window.pixelsOmid, that announces "sessionStart" once the DOM is ready and
     * "impression" once the page is visible.
     */
    public static final String OMID_JS_SERVICE_CONTENT =
            "(function(w,d){if(w.pixelsOmid){return;}"
            + "var l={},fired={};"
            + "function fire(t,data){fired[t]=data||{};(l[t]||[]).forEach(function(f){try{f(fired[t]);}catch(e){}});}"
            + "w.pixelsOmid={addEventListener:function(t,f){(l[t]=l[t]||[]).push(f);if(fired[t]){f(fired[t]);}},"
            + "fire:fire,version:'" + Config.mainVERSION + "'};"
            + "function visible(){return !d.hidden;}"
            + "function check(){if(visible()&&!fired.impression){fire('impression',{ts:Date.now()});}}"
            + "d.addEventListener('DOMContentLoaded',function(){fire('sessionStart',{ts:Date.now()});check();});"
            + "d.addEventListener('visibilitychange',check);"
            + "})(window,document);";

    /**
     * Verification script put after the service script: it logs the measurement events to the
     * page console, which the SDK copies into its debug log.
     */
    public static final String OMID_JS_VERIFICATIONSCRIPT =
            "(function(w){if(!w.pixelsOmid){return;}"
            + "['sessionStart','impression'].forEach(function(t){"
            + "w.pixelsOmid.addEventListener(t,function(e){console.log('omid '+t+' '+e.ts);});});"
            + "})(window);";

    private static final int DEFAULT_WIDTH_DP = 320;
    private static final int DEFAULT_HEIGHT_DP = 50;

    private static final ExecutorService FEED_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "PixelsAdFeed");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected OnPMAdListener onPMAdListener;
    private AdMobDFPClickListener adMobDFPClickListener;
    private Bundle userAttributes;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Dialog> openedDialogs = new ArrayList<Dialog>();
    private Commons.Language language;

    private String sid;
    private String adRequestNanoTime;
    private int requestSerial;
    private CommonXMLHandler.AdRoot adItem;
    private boolean shown;
    private boolean impressionLogged;

    private WebView bannerWebView;
    private MRAIDBanner mraidBanner;
    private MRAIDInterstitial mraidInterstitial;

    /**
     * Registers every dialog the SDK opens for this ad, so destroyAd can close them.
     */
    private final OnDialogCreateListener dialogRegistry = new OnDialogCreateListener() {
        @Override
        public void onDialogCreate(Dialog dialog) {
            openedDialogs.add(dialog);
        }
    };

    /**
     * Listener given to the SDK's own browsers and players. Their page loads are no new ad, so
     * only closing and failures are passed on.
     */
    private final OnPMAdListener browserListener = new OnPMAdListener() {
        @Override
        public void onFeedCompleted() {
        }

        @Override
        public void onAdLoadCompleted() {
            Config.LogDebug("AdControl", "ad page ready");
        }

        @Override
        public void onBrowserClosed() {
            openedDialogs.clear();
            if (onPMAdListener != null) {
                onPMAdListener.onBrowserClosed();
            }
        }

        @Override
        public void onFailedToLoad(Exception e) {
            fail(e);
        }
    };

    private final View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onAdClicked();
        }
    };

    public AdControl(Context context) {
        super(context);
        init(context);
    }

    public AdControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        language = new Commons.Language(languageOf(Locale.getDefault()));
        Commons.checkPermission(context);
        // Config builds every user agent from http.agent, which the Android runtime always sets;
        // a host without it (a desktop JVM) gets the same Dalvik form.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                    + Build.MODEL + " Build/" + Build.ID + ")");
        }
        try {
            Config.setUserAgent(context);
        } catch (Exception e) {
            // Without a WebView or http.agent there is no agent to copy, so a plain one is saved.
            context.getSharedPreferences("pixelsuseragent", Context.MODE_PRIVATE).edit()
                    .putString("pixelsuseragent", "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE
                            + ") PixelsSDK " + Config.VERSION())
                    .commit();
        }
    }

    private static Config.Language languageOf(Locale locale) {
        if (!"zh".equals(locale.getLanguage())) {
            return Config.Language.ENGLISH;
        }
        String script = locale.getScript();
        String country = locale.getCountry();
        if ("Hans".equals(script) || "CN".equals(country) || "SG".equals(country)) {
            return Config.Language.SIMPIFIED_CHINESE;
        }
        return Config.Language.TRADITIONAL_CHINESE;
    }

    public void setOnPMAdListener(OnPMAdListener onPMAdListener) {
        this.onPMAdListener = onPMAdListener;
    }

    public void setAdMobDFPClickListener(AdMobDFPClickListener adMobDFPClickListener) {
        this.adMobDFPClickListener = adMobDFPClickListener;
    }

    /**
     * Attributes of the user, sent as extra query parameters with the impression (view tracker).
     */
    public void setUserAttributes(Bundle userAttributes) {
        this.userAttributes = userAttributes;
    }

    /**
     * Starts loading the ad of sid. A later call, or destroyAd, drops a load still under way.
     */
    public void setSID(final String sid) {
        clearAd();
        this.sid = sid;
        final int serial = ++requestSerial;
        adRequestNanoTime = String.valueOf(System.nanoTime());
        if (sid == null || sid.trim().isEmpty()) {
            fail(new Exception(Commons.ERROR_RETURN_ITEM_EMPTY));
            return;
        }
        Commons.setOpenedDialogsBySID(sid, openedDialogs);
        final Context context = getContext();
        Config.LogDebug("AdControl", "load ad for sid " + sid);
        FEED_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdRootAndAdjxml<CommonXMLHandler.AdRoot> reply = new CommonXMLHandler().update(context, sid);
                    postIfCurrent(serial, new Runnable() {
                        @Override
                        public void run() {
                            onFeedReceived(reply.getAdrootValue());
                        }
                    });
                } catch (final Exception e) {
                    Config.LogDebug("AdControl", "feed failed: " + e);
                    postIfCurrent(serial, new Runnable() {
                        @Override
                        public void run() {
                            fail("Zero Banner ID".equals(e.getMessage())
                                    ? new Exception(Commons.ERROR_RETURN_ITEM_EMPTY) : e);
                        }
                    });
                }
            }
        });
    }

    private void postIfCurrent(final int serial, final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serial == requestSerial) {
                    runnable.run();
                }
            }
        });
    }

    private void onFeedReceived(CommonXMLHandler.AdRoot adRoot) {
        if (adRoot == null || adRoot.banner == null) {
            fail(new Exception(Commons.ERROR_RETURN_ITEM_EMPTY));
            return;
        }
        adItem = adRoot;
        if (onPMAdListener != null) {
            onPMAdListener.onFeedCompleted();
        }
        CommonXMLHandler.AdRoot.Banner banner = adRoot.banner;
        Config.LogDebug("AdControl", "banner " + banner.bannerid + " type " + banner.banner_type);
        switch (banner.getBannerType()) {
            case bannerad:
                loadBanner();
                break;
            case videoad:
            case nativevideoad:
            case rewardedvideo:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    fail(new Exception("Video Ad only supported on Android 4.4+"));
                    return;
                }
                prepareInterstitial();
                break;
            case splashad:
            case crazyad:
            case overlayad:
            case audioad:
                prepareInterstitial();
                break;
            default:
                fail(new Exception(Commons.ERROR_UNKNOWN_BANNER_TYPE));
                break;
        }
    }

    /**
     * Full-screen ads are ready once the feed is in; an MRAID one once its creative has loaded.
     */
    private void prepareInterstitial() {
        if (adItem.banner.mraid == 1) {
            mraidInterstitial = new MRAIDInterstitial();
            mraidInterstitial.loadInterstitial(getContext(), new MRAIDInterstitialListener.InterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    adLoaded();
                }

                @Override
                public void onInterstitialFailed(String errorMessage) {
                    fail(new Exception(errorMessage));
                }

                @Override
                public void onInterstitialShown() {
                    logImpression();
                }

                @Override
                public void onInterstitialDismissed() {
                    browserListener.onBrowserClosed();
                }

                @Override
                public void onInterstitialClicked() {
                    logClick();
                }
            }, adItem, adRequestNanoTime);
            return;
        }
        adLoaded();
    }

    private void adLoaded() {
        if (onPMAdListener != null) {
            onPMAdListener.onAdLoadCompleted();
        }
    }

    private void fail(Exception e) {
        Exception reported = e.getMessage() == null ? new Exception(e.toString(), e) : e;
        Config.LogDebug("AdControl", "failed to load: " + reported.getMessage());
        if (onPMAdListener != null) {
            onPMAdListener.onFailedToLoad(reported);
        }
    }

    /**
     * Draws the banner inside this view: an MRAID creative through MRAIDBanner, anything else in
     * a WebView covered by a tap layer (unless the banner asks for user interaction).
     */
    private void loadBanner() {
        removeAllViews();
        CommonXMLHandler.AdRoot.Banner banner = adItem.banner;
        if (banner.mraid == 1) {
            mraidBanner = new MRAIDBanner();
            mraidBanner.loadBanner(getContext(), new MRAIDBannerListener.CustomEventBannerListener() {
                @Override
                public void onBannerLoaded(View view) {
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    bannerInPlace();
                }

                @Override
                public void onBannerFailed(String errorMessage) {
                    fail(new Exception(errorMessage));
                }

                @Override
                public void onBannerClicked() {
                    logClick();
                }

                @Override
                public void onBannerExpanded() {
                    Config.LogDebug("AdControl", "mraid banner expanded");
                }

                @Override
                public void onBannerCollapsed() {
                    browserListener.onBrowserClosed();
                }
            }, adItem, adRequestNanoTime);
            return;
        }

        bannerWebView = new WebView(getContext());
        WebSettings settings = bannerWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        bannerWebView.setHorizontalScrollBarEnabled(false);
        bannerWebView.setVerticalScrollBarEnabled(false);
        bannerWebView.setWebViewClient(new CustomWebViewClient(getContext(), language, adItem, dialogRegistry, adRequestNanoTime));
        bannerWebView.setWebChromeClient(new CustomWebChromeClient(getContext(), bannerWebView));
        addView(bannerWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (!"YES".equals(banner.user_interaction)) {
            FrameLayout tapLayer = new FrameLayout(getContext());
            tapLayer.setClickable(true);
            tapLayer.setOnClickListener(adClickListener);
            addView(tapLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        float scale = getAdWidth() / (float) Math.max(1, banner.banner_width);
        String html = bannerHtml(banner, scale);
        if (html != null) {
            bannerWebView.loadDataWithBaseURL(AdServer.baseUrl(), html, "text/html", "utf-8", null);
        } else {
            bannerWebView.loadUrl(banner.banner_content_url);
        }
        bannerInPlace();
    }

    private void bannerInPlace() {
        shown = true;
        requestLayout();
        if (getParent() != null) {
            logImpression();
        }
        adLoaded();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown && adItem != null && adItem.banner != null
                && adItem.banner.getBannerType() == CommonXMLHandler.AdRoot.Banner.ContentType.bannerad) {
            logImpression();
        }
    }

    /**
     * The page for an "image" or "html" banner, scaled to the given factor; null for a link,
     * which is loaded as it is.
     */
    private static String bannerHtml(CommonXMLHandler.AdRoot.Banner banner, float scale) {
        String body;
        if ("image".equals(banner.banner_content_type)) {
            body = "<img style=\"width:100%\" src=\"" + banner.banner_content_url + "\"/>";
        } else if ("html".equals(banner.banner_content_type)) {
            body = "<div>" + banner.banner_content_url + "</div>";
        } else {
            return null;
        }
        return String.format(Locale.US, "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width' />"
                + "<script>var _scale = %f/window.devicePixelRatio;_scale = Math.ceil(_scale*100)/100;"
                + "document.querySelector('meta[name=\"viewport\"]').content = \"width=device-width, initial-scale=\"+_scale+\", maximum-scale=\"+_scale;</script>"
                + "</head><body style='text-align: center;margin: 0px;padding: 0px'>%s</body></html>", scale, body);
    }

    /**
     * Shows the loaded ad. A banner is already in this view; one whose view is in no layout is
     * shown full screen like a splash. Showing again does nothing until the next setSID.
     */
    public void showAd() {
        if (adItem == null || adItem.banner == null) {
            Config.LogDebug("AdControl", "showAd: no ad loaded");
            return;
        }
        CommonXMLHandler.AdRoot.Banner banner = adItem.banner;
        if (banner.getBannerType() == CommonXMLHandler.AdRoot.Banner.ContentType.bannerad) {
            if (getParent() != null) {
                setVisibility(View.VISIBLE);
                logImpression();
                return;
            }
            if (impressionLogged) {
                return;
            }
        } else if (shown) {
            return;
        }
        shown = true;
        if (mraidInterstitial != null) {
            mraidInterstitial.showInterstitial();
            return;
        }
        try {
            switch (banner.getBannerType()) {
                case overlayad:
                    showOverlay();
                    break;
                case audioad:
                    showAudio();
                    break;
                case videoad:
                case nativevideoad:
                case rewardedvideo:
                    showVideo();
                    break;
                default:
                    showSplash();
                    break;
            }
            logImpression();
        } catch (Exception e) {
            fail(e);
        }
    }

    private View.OnClickListener clickListenerFor(CommonXMLHandler.AdRoot.Banner banner) {
        return "YES".equals(banner.user_interaction) ? null : adClickListener;
    }

    private void showSplash() {
        CommonXMLHandler.AdRoot.Banner banner = adItem.banner;
        View.OnClickListener click = clickListenerFor(banner);
        final FullScreenBrowser browser = click == null
                ? new FullScreenBrowser(getContext(), language, adItem, dialogRegistry, adRequestNanoTime)
                : new FullScreenBrowser(getContext(), language, adItem, click, dialogRegistry, adRequestNanoTime);
        browser.setOnPMAdListener(browserListener);
        browser.setAdMobDFPClickListener(adMobDFPClickListener);
        if ("NO".equals(banner.close_button)) {
            browser.setCloseButtonVisibility(View.GONE);
        }
        browser.setImageLogoVisibility(View.GONE);
        loadInto(browser, banner);
        browser.requestShowAd.set(true);
        browser.showAdLatch.countDown();
        autoDismiss(browser, banner);
    }

    private void showOverlay() {
        CommonXMLHandler.AdRoot.Banner banner = adItem.banner;
        View.OnClickListener click = clickListenerFor(banner);
        final TransparentBrowser browser = click == null
                ? new TransparentBrowser(getContext(), language, adItem, dialogRegistry, adRequestNanoTime)
                : new TransparentBrowser(getContext(), language, adItem, click, dialogRegistry, adRequestNanoTime);
        browser.setOnPMAdListener(browserListener);
        if ("NO".equals(banner.close_button)) {
            browser.setCloseButtonVisibility(View.GONE);
        }
        loadInto(browser, banner);
        autoDismiss(browser, banner);
    }

    private void showAudio() {
        MediaPlayerDialog player = new MediaPlayerDialog(getContext(), dialogRegistry);
        player.setAudioPath(adItem.banner.banner_content_url);
        player.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MediaPlayerDialog.mediaDialog = null;
                MediaPlayerDialog.isShown.set(false);
                browserListener.onBrowserClosed();
            }
        });
        MediaPlayerDialog.isShown.set(true);
        player.startPlay();
        player.show();
    }

    /**
     * Plays the video from where the viewer left it: the player page saves the position per
     * banner (pminlinevideo://resume), and it is read back here.
     */
    private void showVideo() {
        CommonXMLHandler.AdRoot.Banner banner = adItem.banner;
        SharedPreferences prefs = getContext().getSharedPreferences(banner.bannerid + "pixels.mediaplayer", Context.MODE_PRIVATE);
        double resumeAt = Math.max(0.1, prefs.getInt("resume", 0));
        String seeMore = adItem.expended_content != null && adItem.expended_content.expended_content_url != null
                ? adItem.expended_content.expended_content_url : "";
        String clickTracker = adItem.tracker.click_tracker_url != null ? adItem.tracker.click_tracker_url : "";
        String replayTracker = adItem.tracker.activity_tracker_url != null ? adItem.tracker.activity_tracker_url : "";
        VideoAdBrowser browser = new VideoAdBrowser(getContext(), language, adItem, clickListenerFor(banner), dialogRegistry,
                banner.banner_content_url, seeMore, resumeAt, clickTracker, replayTracker, banner.bannerid, false,
                adRequestNanoTime);
        browser.setOnPMAdListener(browserListener);
        browser.setAdMobDFPClickListener(adMobDFPClickListener);
    }

    private void loadInto(ClassicBrowser browser, CommonXMLHandler.AdRoot.Banner banner) {
        float scale = getResources().getDisplayMetrics().widthPixels / (float) Math.max(1, banner.banner_width);
        String html = bannerHtml(banner, scale);
        if (html != null) {
            ClassicBrowser.urlToLoad = null;
            browser.loadDataWithBaseURL(AdServer.baseUrl(), html);
        } else {
            browser.loadUrl(banner.banner_content_url);
        }
    }

    /**
     * autodismiss counts seconds; zero or less keeps the ad until it is closed.
     */
    private void autoDismiss(final Dialog dialog, CommonXMLHandler.AdRoot.Banner banner) {
        if (banner.autodismiss > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, banner.autodismiss * 1000L);
        }
    }

    private void onAdClicked() {
        if (adItem == null) {
            return;
        }
        if (adItem.expended_content != null) {
            Commons.onAdClick(getContext(), adItem, language, browserListener, dialogRegistry, sid);
        } else {
            fireTracker(adItem.tracker.click_tracker_url, "Click Tracker");
        }
        if (adMobDFPClickListener != null) {
            adMobDFPClickListener.onClick();
        }
    }

    private void logClick() {
        if (adItem != null) {
            fireTracker(adItem.tracker.click_tracker_url, "Click Tracker");
        }
        if (adMobDFPClickListener != null) {
            adMobDFPClickListener.onClick();
        }
    }

    /**
     * Counts the impression once per loaded ad.
     */
    private void logImpression() {
        if (impressionLogged || adItem == null) {
            return;
        }
        impressionLogged = true;
        final CommonXMLHandler.AdRoot item = adItem;
        FrequencyCapHandler.record(getContext(), sid, item.banner.bannerid, item.banner.fc_dura);
        fireTracker(withUserAttributes(item.tracker.view_tracker_url), "View Tracker");
        fireTracker(item.tracker.thirdparty_url, "Third Party Tracker");
        fireTracker(item.tracker.comscore_url, "Comscore Tracker");
        final boolean inline = item.banner.getBannerType() == CommonXMLHandler.AdRoot.Banner.ContentType.bannerad
                && getParent() != null;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (item == adItem && (!inline || isShown())) {
                    fireTracker(item.tracker.viewability_tracker_url, "Viewability Tracker");
                }
            }
        }, 1000);
    }

    private String withUserAttributes(String url) {
        if (url == null || url.trim().isEmpty() || userAttributes == null || userAttributes.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (String key : userAttributes.keySet()) {
            Object value = userAttributes.get(key);
            if (value != null) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }

    private void fireTracker(String url, String type) {
        if (url != null && !url.trim().isEmpty()) {
            Commons.logAdEvent(url.trim(), type, getContext());
        }
    }

    /**
     * Size of the banner in pixels: its own size at the screen density, the full screen width
     * for a mediated smart banner, or 320x50 dp before any banner has loaded.
     */
    public int getAdWidth() {
        float density = getResources().getDisplayMetrics().density;
        if (adItem != null && adItem.banner != null && adItem.banner.banner_width > 0 && adItem.banner.banner_height > 0) {
            if (MEDIATED_SMART_BANNER) {
                return getResources().getDisplayMetrics().widthPixels;
            }
            return Math.round(adItem.banner.banner_width * density);
        }
        return Math.round(DEFAULT_WIDTH_DP * density);
    }

    public int getAdHeight() {
        float density = getResources().getDisplayMetrics().density;
        if (adItem != null && adItem.banner != null && adItem.banner.banner_width > 0 && adItem.banner.banner_height > 0) {
            if (MEDIATED_SMART_BANNER) {
                return Math.round(getAdWidth() * adItem.banner.banner_height / (float) adItem.banner.banner_width);
            }
            return Math.round(adItem.banner.banner_height * density);
        }
        return Math.round(DEFAULT_HEIGHT_DP * density);
    }

    /**
     * A banner keeps its aspect ratio: without a fixed height, the height follows the width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adItem != null && adItem.banner != null && shown
                && adItem.banner.getBannerType() == CommonXMLHandler.AdRoot.Banner.ContentType.bannerad
                && adItem.banner.banner_width > 0 && adItem.banner.banner_height > 0
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width;
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            if (widthMode == MeasureSpec.EXACTLY) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            } else if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(getAdWidth(), MeasureSpec.getSize(widthMeasureSpec));
            } else {
                width = getAdWidth();
            }
            int height = Math.round(width * adItem.banner.banner_height / (float) adItem.banner.banner_width);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Ends the current ad: a load under way is dropped, the MRAID interstitial activity is told
     * to close (through the "destroy" flag it polls), and every dialog the ad opened is closed.
     */
    public void destroyAd() {
        requestSerial++;
        if (adRequestNanoTime != null) {
            getContext().getSharedPreferences("destroy" + adRequestNanoTime, Context.MODE_PRIVATE).edit()
                    .putBoolean("destroy", true).apply();
        }
        for (Dialog dialog : new ArrayList<Dialog>(openedDialogs)) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Config.LogDebug("AdControl", "dismiss failed: " + e);
            }
        }
        openedDialogs.clear();
        clearAd();
    }

    private void clearAd() {
        if (mraidBanner != null) {
            mraidBanner.invalidate();
            mraidBanner = null;
        }
        if (mraidInterstitial != null) {
            mraidInterstitial.invalidate();
            mraidInterstitial = null;
        }
        if (bannerWebView != null) {
            bannerWebView.destroy();
            bannerWebView = null;
        }
        removeAllViews();
        adItem = null;
        shown = false;
        impressionLogged = false;
    }
}
