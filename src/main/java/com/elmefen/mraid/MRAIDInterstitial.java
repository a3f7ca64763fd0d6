/*
 * Loads an MRAID interstitial and hands its display off to an activity. loadInterstitial validates
 * the ad response and builds a broadcast identifier from the banner id and request time. It then
 * registers an EventForwardingBroadcastReceiver under that identifier and calls initializeView to
 * build a controller and load the content. The controller reports only load success or failure;
 * show, dismiss and click reach the listener through the receiver. showInterstitial starts
 * MRAIDInterstitialActivity with the same identifier, and onInvalidate unregisters the receiver
 * and destroys the controller.
 */
package com.elmefen.mraid;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.elmefen.CommonXMLHandler;

public class MRAIDInterstitial extends MRAIDInterstitialListener {

	/**
	 * Static, so all MRAIDInterstitial instances share it, and a later load replaces an earlier
	 * instance's controller.
	 */
	protected static MRAIDController mMraidController;
    protected Context mContext;
	protected CommonXMLHandler.AdRoot mAdRoot;
	private MRAIDInterstitialListener.InterstitialListener interstitialListener;
	private String htmlData;
	protected String mBroadcastIdentifier;
	private String mAdRequestNanoSeconds;
	private EventForwardingBroadcastReceiver mBroadcastReceiver;

	@Override
	public void loadInterstitial(Context context, InterstitialListener interstitialListener, final CommonXMLHandler.AdRoot adRoot, String adRequestNanoSeconds) {
		mContext = context;
		this.interstitialListener = interstitialListener;
		
		if (adRoot == null) { // handle null adRoot scenario
			this.interstitialListener.onInterstitialFailed("adRoot is null. Interstitial failed to load.");
			return;
		}
		
		mAdRoot = adRoot;
		// A zero banner id fails the load. Otherwise the id is joined with the nanosecond string,
		// so id 42 and "123456" give "42123456".
		if (mAdRoot.banner.bannerid!=0){
			mBroadcastIdentifier = String.valueOf(mAdRoot.banner.bannerid) + adRequestNanoSeconds;
			Log.d("mraid", "broadcast id: " + mBroadcastIdentifier);
		}else{
			Log.d("mraid", "mraid banner id is null.");
			this.interstitialListener.onInterstitialFailed("empty mraid banner id");
			return;
		}
		
		this.htmlData = mAdRoot.banner.banner_content_url;
		this.mAdRequestNanoSeconds = adRequestNanoSeconds;

		// The receiver is registered before initializeView, so it is already listening when
		// loading begins.
		mBroadcastReceiver = new EventForwardingBroadcastReceiver(this.interstitialListener, mBroadcastIdentifier);
		mBroadcastReceiver.register(context);

		initializeView();
	}

    public void initializeView() {
        // Built directly rather than through MRAIDControllerFactory, so a factory installed with
        // setInstance does not affect interstitials.
        mMraidController = new MRAIDController(mContext, mAdRoot, MRAIDPlacementType.INTERSTITIAL, mAdRequestNanoSeconds);
        mMraidController.setMraidListener(new MRAIDController.MRAIDListener() {

            @Override
            public void onLoaded(View view) {
                        interstitialListener.onInterstitialLoaded();
            }

            @Override
            public void onExpand() {
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }

            @Override
            public void onFailedToLoad() {
                interstitialListener.onInterstitialFailed("Interstitial failed to load.");
            }

            @Override
            public void onCalandarOpened() {
            }

            @Override
            public void onVideoOpened() {
            }

            @Override
            public void onStorePicture() {
            }
        });
        // Only onLoaded and onFailedToLoad are forwarded to the listener; the other callbacks do
        // nothing.
        mMraidController.loadContent(htmlData);
    }

    @Override
	public void onInvalidate() {
		if (mBroadcastReceiver != null)
        {
            mBroadcastReceiver.unregister();
        }
        // The static field would otherwise keep the controller, its web view and context alive.
        if (mMraidController != null) {
            mMraidController.destroy();
            mMraidController = null;
        }
	}

	@Override
	public void showInterstitial() {
		// mAdRoot, htmlData and the identifier are set only by a loadInterstitial call that passes
		// both checks, so showing requires such a load first.
		MRAIDInterstitialActivity.start(this.mContext, this.mAdRoot, htmlData, mBroadcastIdentifier, mAdRequestNanoSeconds);
	}

}
