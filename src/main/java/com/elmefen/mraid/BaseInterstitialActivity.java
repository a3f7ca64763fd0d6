package com.elmefen.mraid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elmefen.CommonXMLHandler;
import com.elmefen.Config;

/**
 * This class provides common functionality for interstitial creatives,
 * wrapping the ad view in a layout with a close button.
 */
abstract class BaseInterstitialActivity extends Activity
{
	/**
	 * These extras keys are shared with whoever starts the activity. BROADCAST_IDENTIFIER_KEY also
	 * tags the events matched by EventForwardingBroadcastReceiver.
	 */
	public static final String AD_REQUEST_NANOTIME_KEY = "adrequestnanotime";
    public static final String ADROOT_KEY = "adRoot";
    public static final String BROADCAST_IDENTIFIER_KEY = "broadcastIdentifier";
	public static final String HTML_RESPONSE_BODY_KEY = "Html-Response-Body";
	protected CommonXMLHandler.AdRoot mAdRoot;
	private String mBroadcastIdentifier;
    private MRAIDCloseableLayout mCloseableLayout;

	/**
	 * Script callbacks for the ad web view. getUrl gives a loadable form, e.g.
	 * "javascript:webviewDidAppear();".
	 */
	enum JavaScriptWebViewCallbacks {
		WEB_VIEW_DID_APPEAR("webviewDidAppear();"),
		WEB_VIEW_DID_CLOSE("webviewDidClose();");

		private String mJavascript;

		JavaScriptWebViewCallbacks(String js) {
			mJavascript = js;
		}

		protected String getJavascript() {
			return mJavascript;
		}

		protected String getUrl() {
			return "javascript:" + mJavascript;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// Extract Intent extras and store in member variables
		mBroadcastIdentifier = getBroadcastIdentifierFromIntent(intent);
		// Null if the extra is missing or is not an AdRoot.
		mAdRoot = getAdRootFromIntent(intent);

		// Prepare the activity for full screen and hide the system's status bar and notifications tray
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Create the interstitial view hierarchy
		View interstitialView = getAdView();

		// Tapping close finishes the activity, and the ad view fills the whole layout.
		mCloseableLayout = new MRAIDCloseableLayout(this);
		mCloseableLayout.setOnCloseListener(new MRAIDCloseableLayout.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        mCloseableLayout.addView(interstitialView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		// Must come after requestWindowFeature, which Android requires to run before content is
		// set.
		setContentView(mCloseableLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {

		Config.LogDebug("omsdk", "onDestroy.");


		try{
			// Any failure here is ignored so that super.onDestroy still runs.
			mCloseableLayout.removeAllViews();
		}catch (Exception e){

		}

		super.onDestroy();
	}

	/**
	 * Abstract methods to be implemented by child classes
	 */
	public abstract View getAdView();
	
	String getBroadcastIdentifier() {
		return mBroadcastIdentifier;
	}

	/**
	 * This method displays a close button for the interstitial.
	 */
	protected void showInterstitialCloseButton() {
		mCloseableLayout.setCloseVisible(true);
	}

	/**
	 * This method hides the close button of the interstitial.
	 */
	protected void hideInterstitialCloseButton() {
		mCloseableLayout.setCloseVisible(false);
	}

	/**
	 * Returns null when the extra is absent.
	 */
	protected static String getBroadcastIdentifierFromIntent(Intent intent) {
		return intent.hasExtra(BROADCAST_IDENTIFIER_KEY) ? intent.getStringExtra(BROADCAST_IDENTIFIER_KEY) : null;
	}

	protected static CommonXMLHandler.AdRoot getAdRootFromIntent(Intent intent) {
		try {
			// A value of the wrong type yields null instead of an exception.
			return (CommonXMLHandler.AdRoot)intent.getSerializableExtra(ADROOT_KEY);
		} catch (ClassCastException e) {
			return null;
		}
	}
}
