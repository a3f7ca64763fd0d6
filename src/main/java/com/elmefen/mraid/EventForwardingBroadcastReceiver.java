/*
 * Relays interstitial lifecycle events, sent as local broadcasts, to an InterstitialListener.
 * broadcastAction tags each intent with a broadcast identifier. A registered receiver acts only on
 * intents carrying its own identifier, so several interstitials can share the same four actions
 * without receiving each other's events. The intent filter is a lazily built static shared by
 * every instance. A dismiss event both notifies the listener and unregisters the receiver.
 */
package com.elmefen.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EventForwardingBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * These action names are shared by sender and receiver. A new action must also be added to the
	 * filter and handled in onReceive.
	 */
	public static final String ACTION_INTERSTITIAL_FAIL = "pixels.mraid.action.interstitial.fail";
	public static final String ACTION_INTERSTITIAL_SHOW = "pixels.mraid.action.interstitial.show";
	public static final String ACTION_INTERSTITIAL_DISMISS = "pixels.mraid.action.interstitial.dismiss";
	public static final String ACTION_INTERSTITIAL_CLICK = "pixels.mraid.action.interstitial.click";

	private final MRAIDInterstitialListener.InterstitialListener mCustomEventInterstitialListener;
	private final String mBroadcastIdentifier;

	public EventForwardingBroadcastReceiver(MRAIDInterstitialListener.InterstitialListener mCustomEventInterstitialListener,
									 String mBroadcastIdentifier) {
		this.mCustomEventInterstitialListener = mCustomEventInterstitialListener;
		this.mBroadcastIdentifier = mBroadcastIdentifier;
		// Building the shared filter in the constructor ensures register never passes a null
		// filter.
		sIntentFilter = getHtmlInterstitialIntentFilter();
	}

	private static IntentFilter sIntentFilter;
	/**
	 * Set by register and cleared by unregister. A null value means the receiver is not
	 * registered, so a second unregister call does nothing.
	 */
	private Context mContext;

	static void broadcastAction(Context context, String broadcastIdentifier, String action) {
		Intent intent = new Intent(action);
		intent.putExtra(BaseInterstitialActivity.BROADCAST_IDENTIFIER_KEY, broadcastIdentifier);
		// The identifier extra lets onReceive pick the matching receiver. A null identifier
		// matches no receiver.
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Generates an {@link IntentFilter} to receive the events you need.
	 * @return an {@link IntentFilter} to receive the events you need.
	 */
	public static IntentFilter getHtmlInterstitialIntentFilter() {
		// Built once and then reused, so every instance registers with this same four-action
		// filter.
		if (sIntentFilter == null) {
			sIntentFilter = new IntentFilter();
			sIntentFilter.addAction(ACTION_INTERSTITIAL_FAIL);
			sIntentFilter.addAction(ACTION_INTERSTITIAL_SHOW);
			sIntentFilter.addAction(ACTION_INTERSTITIAL_DISMISS);
			sIntentFilter.addAction(ACTION_INTERSTITIAL_CLICK);
		}

		return sIntentFilter;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Without a listener there is nothing to forward, so the broadcast is dropped.
		if (mCustomEventInterstitialListener == null) {
			return;
		}

		final String receivedBroadcastIdentifier = intent.getStringExtra(BaseInterstitialActivity.BROADCAST_IDENTIFIER_KEY);
		// Rejects broadcasts meant for other interstitials. For example, a receiver with
		// identifier "4212345" ignores an intent tagged "4298765". mBroadcastIdentifier must be
		// non-null, or this line throws.
		if (!mBroadcastIdentifier.equals(receivedBroadcastIdentifier)) {
			return;
		}

		String action = intent.getAction();
		if (ACTION_INTERSTITIAL_FAIL.equals(action)) {
			// Every failure broadcast reports this same fixed message.
			mCustomEventInterstitialListener.onInterstitialFailed("Error: Invalid network state");
		} else if (ACTION_INTERSTITIAL_SHOW.equals(action)) {
			mCustomEventInterstitialListener.onInterstitialShown();
		} else if (ACTION_INTERSTITIAL_DISMISS.equals(action)) {
			mCustomEventInterstitialListener.onInterstitialDismissed();
			// Dismissal ends the interstitial's event flow, so the receiver removes itself right
			// after notifying the listener.
			unregister();
		} else if (ACTION_INTERSTITIAL_CLICK.equals(action)) {
			mCustomEventInterstitialListener.onInterstitialClicked();
		}
	}
	/**
	 * Register this {@link BroadcastReceiver} with a {@link Context} object to begin listening for broadcasts.
	 * @param context any {@link Context} object.
	 */
	public void register(Context context) {
		mContext = context;
		// The context is stored so unregister can use it later; registering again overwrites it.
		LocalBroadcastManager.getInstance(context).registerReceiver(this, sIntentFilter);
	}

	/**
	 * Unregister this {@link BroadcastReceiver} to stop listening for broadcasts.
	 */
	public void unregister() {
		if (mContext != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
			mContext = null;
		}
	}
}
