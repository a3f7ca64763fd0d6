/*
 * Bridges calls from the ad page to the ad view. Each page action is re-posted through one
 * main-looper Handler, so actions run in the order the page made them. The Callback is looked up
 * only when each action runs, and not when the page calls, so setCallback(null) silences every
 * action still waiting in the queue. The measure getters are answered by the Callback on the
 * calling thread. getAvailableArea reads only the configuration.
 */
package com.evlerio.imadsdk.engage.view;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.evlerio.imadsdk.engage.EngageAdConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "innity_ad_sdk" object an Engage page talks to. Page calls arrive on a WebView thread;
 * those that change the ad are run on the main thread, and the measures are answered at once.
 */
public class EngageAdJsInterface {

    /**
     * The ad view side of the interface.
     */
    public interface Callback {
        /**
         * Called directly on the page's bridge thread by the matching getter, not through the main
         * looper like the actions below.
         */
        int getStatusBarHeight();

        int getTitleBarHeight();

        int getScreenHeight();

        void adLoaded();

        void adUnloaded();

        /**
         * The width, height and offsets arrive exactly as the page passed them; no unit conversion
         * happens on this side.
         */
        void resize(double width, double height, double offsetX, double offsetY);

        void expand(double width, double height);

        void expandWithTransition(double width, double height);

        void close(double width, double height, double offsetX, double offsetY);

        void expandFromInread(double width, double height);

        void closeToInread(double width, double height, double offsetX, double offsetY);

        void fireTouchConsumed();
    }

    /**
     * Used only as a presence check in getScreenHeight; with a null activity that getter answers 0
     * without asking the callback.
     */
    private final Activity activity;
    private final EngageAdConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read both from runnables on the main thread and directly from the bridge thread in the
     * measure getters.
     */
    private Callback callback;

    public EngageAdJsInterface(Activity activity, EngageAdConfiguration configuration) {
        this.activity = activity;
        this.configuration = configuration;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The null check happens when the runnable runs, so a posted action whose callback was cleared
     * in the meantime is dropped. This is why the wrapped runnables can call callback without
     * their own check.
     */
    private void onMain(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Every page action below is posted and returns to the page at once; the page gets no result
     * or failure back.
     */
    @JavascriptInterface
    public void adLoaded() {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.adLoaded();
            }
        });
    }

    @JavascriptInterface
    public void adUnloaded() {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.adUnloaded();
            }
        });
    }

    @JavascriptInterface
    public void resize(final double width, final double height, final double offsetX, final double offsetY) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.resize(width, height, offsetX, offsetY);
            }
        });
    }

    @JavascriptInterface
    public void expand(final double width, final double height) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.expand(width, height);
            }
        });
    }

    @JavascriptInterface
    public void expandWithTransition(final double width, final double height) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.expandWithTransition(width, height);
            }
        });
    }

    @JavascriptInterface
    public void close(final double width, final double height, final double offsetX, final double offsetY) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.close(width, height, offsetX, offsetY);
            }
        });
    }

    @JavascriptInterface
    public void expandFromInread(final double width, final double height) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.expandFromInread(width, height);
            }
        });
    }

    @JavascriptInterface
    public void closeToInread(final double width, final double height, final double offsetX, final double offsetY) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.closeToInread(width, height, offsetX, offsetY);
            }
        });
    }

    /**
     * The page's name touchConsumed maps to the callback's fireTouchConsumed.
     */
    @JavascriptInterface
    public void touchConsumed() {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.fireTouchConsumed();
            }
        });
    }

    /**
     * Without a callback the page gets 0 rather than an error, and the same holds for the two
     * getters below.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        return callback == null ? 0 : callback.getStatusBarHeight();
    }

    @JavascriptInterface
    public int getTitleBarHeight() {
        return callback == null ? 0 : callback.getTitleBarHeight();
    }

    @JavascriptInterface
    public int getScreenHeight() {
        return callback == null || activity == null ? 0 : callback.getScreenHeight();
    }

    /**
     * The area the ad may use, as {"top","left","bottom","right"}; "{}" when not limited.
     */
    @JavascriptInterface
    public String getAvailableArea() {
        JSONObject area = new JSONObject();
        // A null configuration, or no area set in it, leaves the object empty, so the page gets
        // "{}".
        RectF rect = configuration == null ? null : configuration.getAvailableArea();
        if (rect != null) {
            // put throws for a NaN or infinite value. Any keys already put stay, and the rest are
            // left out.
            try {
                area.put("top", rect.top);
                area.put("left", rect.left);
                area.put("bottom", rect.bottom);
                area.put("right", rect.right);
            } catch (JSONException ignored) {
            }
        }
        // Edges are written as numbers in the RectF's own units. For example, top 100, left 0,
        // bottom 1920 and right 1080 give those four keys with those values.
        return area.toString();
    }
}
