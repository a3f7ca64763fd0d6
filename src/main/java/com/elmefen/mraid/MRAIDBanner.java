/*
 * Loads an inline MRAID banner and translates MRAID controller callbacks into banner listener
 * events. loadBanner gets a controller from MRAIDControllerFactory, applies any stored debug
 * listener, installs the callback mapping, and then loads the banner content. Open, calendar,
 * video and picture actions all count as clicks, while expand and close map to expanded and
 * collapsed. onInvalidate detaches the listener and destroys the controller.
 */
package com.elmefen.mraid;

import android.content.Context;
import android.view.View;

import com.elmefen.CommonXMLHandler;
import com.elmefen.Config;

public class MRAIDBanner extends MRAIDBannerListener {

	private CustomEventBannerListener mBannerListener;
	private MRAIDController mMraidController;
	private MRAIDWebViewDebugListener mDebugListener;
	@Override
	public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, final CommonXMLHandler.AdRoot adRoot, String adRequestNanoSeconds) {
		Config.LogDebug("mraid", "mraid banner loading...");
		mBannerListener = customEventBannerListener;

		// A missing ad response is reported with the same text that the mediation forwarders treat
		// as no fill.
		if (adRoot == null) {
			mBannerListener.onBannerFailed("Return item is empty");
			return;
		}

		String htmlData = adRoot.banner.banner_content_url;

		try {
			// Only a ClassCastException during creation is caught and reported as a failure; any
			// other exception propagates to the caller.
			mMraidController = MRAIDControllerFactory.create(context, adRoot, MRAIDPlacementType.INLINE, adRequestNanoSeconds);
		} catch (ClassCastException e) {
			Config.LogDebug("mraid", "MRAID banner creating failed " + e);
			mBannerListener.onBannerFailed("Return item is empty");
			return;
		}

		// Applies a debug listener set before loading. setDebugListener also updates a controller
		// that already exists.
		mMraidController.setDebugListener(mDebugListener);
		mMraidController.setMraidListener(new MRAIDController.MRAIDListener() {

			@Override
			public void onLoaded(View view) {
				mBannerListener.onBannerLoaded(view);
			}

			@Override
			public void onOpen() {
				mBannerListener.onBannerClicked();
			}

			@Override
			public void onExpand() {
				mBannerListener.onBannerExpanded();
			}

			@Override
			public void onClose() {
				mBannerListener.onBannerCollapsed();
			}

			@Override
			public void onFailedToLoad() {
				mBannerListener.onBannerFailed("Return item is empty");
			}

			@Override
			public void onCalandarOpened() {
				mBannerListener.onBannerClicked();
			}

			@Override
			public void onVideoOpened() {
				mBannerListener.onBannerClicked();
			}

			@Override
			public void onStorePicture() {
				mBannerListener.onBannerClicked();
			}
		});

		// Content is loaded only after the listener is installed, so load results reach
		// mBannerListener.
		mMraidController.loadContent(htmlData);
	}

	@Override
	protected void onInvalidate() {
		if(mMraidController!=null){
			// The listener is cleared before destroy so that any callbacks raised during teardown
			// do not reach mBannerListener.
			mMraidController.setMraidListener(null);
			mMraidController.destroy();
		}
	}

	public void setDebugListener(MRAIDWebViewDebugListener debugListener) {
		mDebugListener = debugListener;

		if(mMraidController != null) {
			mMraidController.setDebugListener(debugListener);
		}
	}
}
