package com.evlerio.imadsdk.engage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.elmefen.AdServer;
import com.evlerio.imadsdk.core.Logger;
import com.evlerio.imadsdk.core.ad.TargetProperties;
import com.evlerio.imadsdk.core.sdk.IMAdSdk;
import com.evlerio.imadsdk.core.sdk.RateLimitController;
import com.evlerio.imadsdk.core.task.AdExecutor;
import com.evlerio.imadsdk.engage.ad.EngageAd;
import com.evlerio.imadsdk.engage.view.AdEventForwarder;
import com.evlerio.imadsdk.engage.view.AdWebView;
import com.evlerio.imadsdk.engage.view.EngageAdView;
import com.evlerio.imadsdk.engage.view.UriInterceptClient;
import com.evlerio.imadsdk.engage.view.reaction.ReactionHandler;
import com.evlerio.imadsdk.engage.view.uri.AdStateListener;
import com.evlerio.imadsdk.engage.view.uri.ReactionUriHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Loads Engage ads of one publisher. load fetches the zone's ad tag, puts it in a hidden
 * EngageAdView and reports the ad ready once its page says it has loaded (or failed, when the
 * tag is empty, the request fails, the zone was asked for less than 30 seconds ago, or the page
 * does not load in time). The page drives the ad through "evlerio://" links:
 * <ul>
 * <li>open?url=U: a click; U opens outside the app;</li>
 * <li>close: unloads the ad;</li>
 * <li>closebutton?visible=true|false: shows or hides the close control;</li>
 * <li>preview?state=begin|end: shows or hides the preview icon;</li>
 * <li>action?state=begin|end: an in-ad action starts or ends;</li>
 * <li>touch?enabled=true|false: lets the page take touches or not;</li>
 * <li>expandcancel: an expansion was called off.</li>
 * </ul>
 */
public class IMAdEngage {

    private static final String TAG = "IMAdEngage";

    /**
     * Events of a loaded ad, each with the ad they concern.
     */
    public interface AdEventCallback {
        void adActionWillBegin(EngageAd ad);

        void adActionDidEnd(EngageAd ad);

        void adActionWillLeaveApplication(EngageAd ad);

        void adDidBeginPreview(EngageAd ad);

        void adDidEndPreview(EngageAd ad);

        void adDidExpand(EngageAd ad);

        void adDidCancelExpand(EngageAd ad);

        void adDidCloseExpanded(EngageAd ad);

        void adWasClicked(EngageAd ad);

        void adDidUnload(EngageAd ad);
    }

    /**
     * Receives the console output of ad pages.
     */
    public interface ConsoleCallback {
        void onConsoleMessage(String message);
    }

    private final IMAdSdk sdk;
    private final String publisherId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private IMAdEngage(IMAdSdk sdk, String publisherId) {
        this.sdk = sdk;
        this.publisherId = publisherId;
    }

    public static IMAdEngage with(IMAdSdk sdk, String publisherId) {
        if (sdk == null) {
            throw new NullPointerException("IMAdEngage: missing sdk");
        }
        return new IMAdEngage(sdk, publisherId);
    }

    /**
     * Loads an ad of zoneId for activity. Without targeting, the publisher ID is sent as the
     * targeting value "pid". An ad loaded with a configuration that names an available area is an
     * interstitial.
     */
    public void load(final Activity activity, final String zoneId, TargetProperties targeting,
                     final AdExecutor.AdLoadCallback loadCallback, final AdEventCallback eventCallback,
                     final EngageAdConfiguration configuration) {
        RateLimitController rateLimit = sdk.getRateLimitController();
        if (rateLimit != null) {
            if (rateLimit.isRateLimited(zoneId)) {
                loadCallback.adFailed(zoneId, new Exception("Zone " + zoneId + " was requested less than 30 seconds ago"));
                return;
            }
            rateLimit.recordRequest(zoneId);
        }
        final TargetProperties target = targeting != null ? targeting
                : new TargetProperties(Collections.singletonMap("pid", publisherId));
        Logger.log(TAG, "loading zone " + zoneId + " for publisher " + publisherId);

        sdk.getAdExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return sdk.getAdLoader().fetchTag(zoneId, target);
            }
        }, new AdExecutor.ResultCallback<String>() {
            @Override
            public void onResult(String tag) {
                if (tag == null || tag.trim().isEmpty()) {
                    loadCallback.adFailed(zoneId, new Exception("No ad available for zone " + zoneId));
                    return;
                }
                if (activity.isFinishing()) {
                    loadCallback.adFailed(zoneId, new Exception("The activity finished before the ad loaded"));
                    return;
                }
                showTag(activity, zoneId, tag, loadCallback, eventCallback, configuration);
            }

            @Override
            public void onError(Exception exception) {
                Logger.log(TAG, "tag request failed for zone " + zoneId, exception);
                loadCallback.adFailed(zoneId, exception);
            }
        });
    }

    private void showTag(Activity activity, final String zoneId, String tag,
                         final AdExecutor.AdLoadCallback loadCallback, AdEventCallback eventCallback,
                         EngageAdConfiguration configuration) {
        final boolean[] reported = {false};
        final EngageAd[] ad = new EngageAd[1];
        final AdEventForwarder forwarder = new AdEventForwarder(eventCallback);
        boolean interstitial = configuration != null && configuration.getAvailableArea() != null;

        EngageAdView view = new EngageAdView(activity, activity.getWindow(), interstitial, new AdStateListener() {
            @Override
            public void onAdLoaded() {
                if (!reported[0]) {
                    reported[0] = true;
                    loadCallback.adReady(ad[0]);
                }
            }

            @Override
            public void onAdUnloaded() {
                Logger.log(TAG, "ad of zone " + zoneId + " unloaded");
            }
        }, forwarder, configuration);
        ad[0] = new EngageAd(zoneId, view);
        forwarder.setAd(ad[0]);
        view.setUriHandler(uriHandlers(activity, forwarder));
        view.loadDataWithBaseUrl(page(tag), AdServer.baseUrl());

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!reported[0]) {
                    reported[0] = true;
                    ad[0].destroy();
                    loadCallback.adFailed(zoneId, new Exception("The ad of zone " + zoneId + " did not load in time"));
                }
            }
        }, sdk.getConfiguration() != null ? sdk.getConfiguration().getLoadTimeoutMillis() : 15000);
    }

    /**
     * The tag in a page that reports itself loaded to the SDK once everything in it has loaded.
     */
    private static String page(String tag) {
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>html,body{margin:0;padding:0;background:transparent;}</style></head><body>"
                + tag
                + "<script>window.addEventListener('load',function(){"
                + "if(window.innity_ad_sdk){innity_ad_sdk.adLoaded();}});</script>"
                + "</body></html>";
    }

    private static ArrayList<UriInterceptClient.UriHandler> uriHandlers(final Activity activity,
                                                                       final AdEventForwarder forwarder) {
        ArrayList<UriInterceptClient.UriHandler> handlers = new ArrayList<UriInterceptClient.UriHandler>();

        handlers.add(new CommandHandler("open") {
            @Override
            public boolean handleUri(Uri uri, AdWebView webView) {
                String target = uri.getQueryParameter("url");
                if (target == null || target.isEmpty()) {
                    return true;
                }
                forwarder.notifyClicked();
                forwarder.notifyActionWillLeaveApplication();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    Logger.log(TAG, "cannot open " + target, e);
                }
                return true;
            }
        });

        handlers.add(new CommandHandler("action") {
            @Override
            public boolean handleUri(Uri uri, AdWebView webView) {
                if ("end".equals(uri.getQueryParameter("state"))) {
                    forwarder.notifyActionEnded();
                } else {
                    forwarder.notifyActionWillBegin();
                }
                return true;
            }
        });

        handlers.add(new CommandHandler("expandcancel") {
            @Override
            public boolean handleUri(Uri uri, AdWebView webView) {
                forwarder.notifyExpandCancelled();
                return true;
            }
        });

        handlers.add(new ReactionUriHandler("close") {
            @Override
            protected ReactionHandler createReaction(Uri uri) {
                return new ReactionHandler() {
                    @Override
                    public void apply(EngageAdView adView, FrameLayout webContainer, AdWebView adWebView,
                                      FrameLayout closeHandler, FrameLayout touchHandler, FrameLayout adPreviewIcon) {
                        adView.adUnloaded();
                    }
                };
            }
        });

        handlers.add(new ReactionUriHandler("closebutton") {
            @Override
            protected ReactionHandler createReaction(Uri uri) {
                final boolean visible = uri == null || !"false".equals(uri.getQueryParameter("visible"));
                return new ReactionHandler() {
                    @Override
                    public void apply(final EngageAdView adView, FrameLayout webContainer, AdWebView adWebView,
                                      FrameLayout closeHandler, FrameLayout touchHandler, FrameLayout adPreviewIcon) {
                        if (closeHandler == null) {
                            return;
                        }
                        closeHandler.setVisibility(visible ? View.VISIBLE : View.GONE);
                        closeHandler.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adView.adUnloaded();
                            }
                        });
                    }
                };
            }
        });

        handlers.add(new ReactionUriHandler("preview") {
            @Override
            protected ReactionHandler createReaction(Uri uri) {
                final boolean begin = uri == null || !"end".equals(uri.getQueryParameter("state"));
                return new ReactionHandler() {
                    @Override
                    public void apply(EngageAdView adView, FrameLayout webContainer, AdWebView adWebView,
                                      FrameLayout closeHandler, FrameLayout touchHandler, FrameLayout adPreviewIcon) {
                        if (adPreviewIcon != null) {
                            adPreviewIcon.setVisibility(begin ? View.VISIBLE : View.GONE);
                        }
                        if (begin) {
                            forwarder.notifyPreviewBegin();
                        } else {
                            forwarder.notifyPreviewEnd();
                        }
                    }
                };
            }
        });

        handlers.add(new ReactionUriHandler("touch") {
            @Override
            protected ReactionHandler createReaction(Uri uri) {
                final boolean enabled = uri == null || !"false".equals(uri.getQueryParameter("enabled"));
                return new ReactionHandler() {
                    @Override
                    public void apply(EngageAdView adView, FrameLayout webContainer, AdWebView adWebView,
                                      FrameLayout closeHandler, FrameLayout touchHandler, FrameLayout adPreviewIcon) {
                        if (adWebView != null) {
                            adWebView.setTouchable(enabled);
                        }
                        if (touchHandler != null) {
                            touchHandler.setClickable(!enabled);
                        }
                    }
                };
            }
        });

        return handlers;
    }

    /**
     * A page command that needs no change to the view.
     */
    private abstract static class CommandHandler implements UriInterceptClient.UriHandler {
        private final String host;

        CommandHandler(String host) {
            this.host = host;
        }

        @Override
        public boolean canHandle(Uri uri) {
            return uri != null && scheme.equals(uri.getScheme()) && host.equals(uri.getHost());
        }

        @Override
        public void destroy() {
        }
    }
}
