/*
 * Shows a full-screen MRAID interstitial whose HTML arrives in intent extras, driven by a
 * controller taken from the static field in MRAIDInterstitial. start records the request time and
 * launches the activity with the intent built by createIntent. getAdView hooks the controller's
 * callbacks so that fail and click events go out as broadcasts tagged with the broadcast
 * identifier, then loads the HTML. onCreate broadcasts show and starts a timer that polls a
 * per-request SharedPreferences flag every 700 ms; when the flag is set, the ad is closed and the
 * activity finished on the UI thread. mDismissBroadcast keeps onDestroy from repeating a dismiss
 * broadcast the timer path already sent.
 */
package com.elmefen.mraid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.elmefen.CommonXMLHandler;
import com.elmefen.Config;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MRAIDInterstitialActivity extends BaseInterstitialActivity {
    private MRAIDWebViewDebugListener mDebugListener;
    private MRAIDController mMraidController;
    private Timer mDestroyChecker;
    /**
     * Set by the timer teardown once it has broadcast dismiss, so onDestroy skips its own dismiss
     * broadcast.
     */
    private boolean mDismissBroadcast;

    protected static AtomicBoolean adLoaded = new AtomicBoolean(false);
    protected static String mAdRequestNanoSeconds;

    public static void start(Context context, CommonXMLHandler.AdRoot adroot, String htmlBody, String broadcastIdentifier, String adRequestNanoSeconds) {
        Log.d("mraid", "call to start MraidInterstitialActivity...");
        // Static and shared by all instances, so each start call overwrites the value left by the
        // previous request.
        mAdRequestNanoSeconds = adRequestNanoSeconds;
        final Intent intent = createIntent(context, adroot, htmlBody, broadcastIdentifier, adRequestNanoSeconds);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("AdControl", "MraidInterstitialActivity.class not found. Did you declare MraidInterstitialActivity in your manifest?");
        }
    }

    /**
     * Packs the HTML, broadcast identifier, ad root and request time under the keys that getAdView
     * and onCreate read back.
     */
    protected static Intent createIntent(final Context context, CommonXMLHandler.AdRoot adroot, final String htmlBody, final String broadcastIdentifier, final String adRequestNanoSeconds) {
        final Intent intent = new Intent(context,
                MRAIDInterstitialActivity.class);
        intent.putExtra("Html-Response-Body", htmlBody);
        intent.putExtra("broadcastIdentifier", broadcastIdentifier);
        intent.putExtra("adRoot", adroot);
        intent.putExtra("adrequestnanotime", adRequestNanoSeconds);

        // Required because the context may not be an Activity, and starting an activity from such
        // a context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    @Override
    public View getAdView() {
        final String htmlBody = getIntent().getStringExtra("Html-Response-Body");
        // A null body still yields an empty placeholder view, because the caller expects a view
        // while finish tears the activity down.
        if (htmlBody == null) {
            Config.LogDebug("mraid", "MraidInterstitialActivity received a null HTML body. Finishing the activity.");
            finish();
            return new View(this);
        }

        // The static controller must be set before this activity builds its view, because the next
        // line dereferences it.
        mMraidController = MRAIDInterstitial.mMraidController;
        // mDebugListener may still be null here; setDebugListener forwards a later listener to the
        // controller directly.
        mMraidController.setDebugListener(mDebugListener);

        mMraidController.setMraidListener(new MRAIDController.MRAIDListener() {
            @Override
            public void onLoaded(View view) {
                mMraidController.loadJavascript(JavaScriptWebViewCallbacks.WEB_VIEW_DID_APPEAR.getJavascript());
            }

            @Override
            public void onFailedToLoad() {
                Config.LogDebug("mraid", "MraidInterstitialActivity failed to load. Finishing the activity");
                // After this fail broadcast, onDestroy also broadcasts dismiss, because
                // mDismissBroadcast stays false on this path.
                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.fail");
                finish();
            }

            @Override
            public void onClose() {
                mMraidController.loadJavascript(JavaScriptWebViewCallbacks.WEB_VIEW_DID_CLOSE.getJavascript());

                finish();
            }

            @Override
            public void onOpen() {
                // Opening, calendar, video and store-picture events are all reported with the same
                // click action.
                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.click");
            }

            @Override
            public void onExpand() {
            }

            @Override
            public void onCalandarOpened() {
                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.click");
            }

            @Override
            public void onVideoOpened() {
                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.click");
            }

            @Override
            public void onStorePicture() {
                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.click");
            }
        });

        mMraidController.setUseCustomCloseListener(new MRAIDController.UseCustomCloseListener() {
            @Override
            public void useCustomCloseChanged(final boolean useCustomClose) {
                // A true value means the creative draws its own close control, so the native
                // button is hidden.
                if (useCustomClose) {
                    hideInterstitialCloseButton();
                } else {
                    showInterstitialCloseButton();
                }
            }
        });

        // Loading starts only after every listener is attached, so callbacks raised during the
        // load reach them.
        mMraidController.loadContent(htmlBody);

        return mMraidController.getAdContainer();

    }

    private static boolean interstitialLoadedFire;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventForwardingBroadcastReceiver.broadcastAction(this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.show");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // The request time forms the preferences file name, for example "destroy" plus the time
        // string, giving each ad request its own flag.
        final String adRequestNanoTime = getIntent().getStringExtra("adrequestnanotime");
        // Polls the per-request "destroy" preference flag and tears the ad down once it is set.
        final Timer destroyChecker = new Timer();
        mDestroyChecker = destroyChecker;
        destroyChecker.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, first at once and then every 700 ms, reading the flag
                // with a default of false.
                boolean destroy = getSharedPreferences("destroy" + adRequestNanoTime, MODE_PRIVATE).getBoolean("destroy", false);
                if(destroy == true){
                    Config.LogDebug("MRAIDInterstitial", "destroy check true.");
                    try{
                        // Controller and activity calls are posted to the UI thread because the
                        // timer thread must not touch them.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMraidController != null) {
                                    mMraidController.loadJavascript(JavaScriptWebViewCallbacks.WEB_VIEW_DID_CLOSE.getJavascript());
                                }
                                if (mMraidController != null) {
                                    mMraidController.destroy();
                                }
                                EventForwardingBroadcastReceiver.broadcastAction(MRAIDInterstitialActivity.this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.dismiss");
                                // Set before finish so that the later onDestroy does not send a
                                // second dismiss.
                                mDismissBroadcast = true;
                                // Clearing the flag keeps later polls, or a later activity for the
                                // same request time, from triggering this teardown again.
                                getSharedPreferences("destroy" + adRequestNanoTime, MODE_PRIVATE).edit().putBoolean("destroy", false).apply();
                                if (mMraidController != null) {
                                    mMraidController.destroy();
                                }
                                finish();
                                // Stops the polling once teardown has run; onDestroy also cancels
                                // the timer if this path never runs.
                                destroyChecker.cancel();
                            }
                        });
                    } catch(Exception e){
                        Config.LogDebug("MRAIDInterstitial", "Error destroying: " + e);
                    }
                }
            }
        },0, 700);
    }

    @Override
    protected void onPause() {
        if (mMraidController != null) {
            // isFinishing tells the controller whether this pause precedes the activity's end.
            mMraidController.pause(isFinishing());
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mMraidController != null) {
            mMraidController.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mMraidController != null) {
            mMraidController.destroy();
        }


        // Without cancelling, the timer thread would keep polling preferences after the activity
        // is gone.
        if (mDestroyChecker != null) {
            mDestroyChecker.cancel();
        }
        if (!mDismissBroadcast) {
            EventForwardingBroadcastReceiver.broadcastAction(this, getBroadcastIdentifier(), "pixels.mraid.action.interstitial.dismiss");
        }
        super.onDestroy();
    }

    /**
     * Stores the listener for a later getAdView and applies it at once when a controller is
     * already attached.
     */
    public void setDebugListener(MRAIDWebViewDebugListener listener) {
        mDebugListener = listener;
        if (mMraidController != null) {
            mMraidController.setDebugListener(listener);
        }
    }
}
