/*
 * Fires ad tracking URLs. track hands each URL to the shared executor as its own UrlTracker job.
 * That job appends the advertising ID, issues a GET and tries at most twice. Nothing is reported
 * back to the caller, and failures are only logged. A second job type POSTs the device and app IDs
 * as JSON with the same two-attempt loop.
 */
package com.evlerio.imadsdk.core.tracking;

import com.evlerio.imadsdk.core.Logger;

import com.evlerio.imadsdk.core.network.NetworkClient;
import com.evlerio.imadsdk.core.network.Response;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackingManager implements AdTracking {

	private NetworkClient httpClient;
	private ExecutorService executor;
	private String idfa;


	public TrackingManager(NetworkClient httpClient, ExecutorService executor, String idfa) {
		this.httpClient = httpClient;
		this.executor = executor;
		this.idfa = idfa;
	}

	@Override
	public void track(TrackingUrls trackingUrls) {
		String[] urls = trackingUrls.getUrls();
		// A null URL array is ignored. Each element becomes a separate job, so one slow URL does
		// not hold up the others beyond the pool's thread limit.
		if (urls != null) {
			for (int i = 0; i < urls.length; i++) {
				executor.submit(new UrlTracker(urls[i], this.httpClient, idfa));
			}
		}
	}

	/**
	 * Tracking urls tracker
	 *
	 */
	private static class UrlTracker implements Runnable {
		private static final int MAX_RETRIES = 2;
		private NetworkClient httpClient;
		private String url;
		private int attempts = 0;
		private String idfa;

		public UrlTracker(String url, NetworkClient httpClient, String idfa) {
			this.url = url;
			this.httpClient = httpClient;
			this.idfa = idfa;
		}

		private void release() {
			this.httpClient = null;
		}

		private boolean sendOnce() {
			// The ID is joined with '&', so each tracking URL is expected to already contain a
			// query string; the ID is added unencoded.
			String url = this.url + "&idfa=" + idfa;
			Future<Response> response = this.httpClient.get(url);
			try {
				Response result = response.get();
				// A null result throws inside the try and is caught below, so it counts as a
				// failure like any other error.
				if (result.isSuccess()) {
					return true;
				}
			} catch (Exception e) {
				Logger.log("TrackingManager", "Error", e);
			}
			return false;
		}

		public void run() {
			// MAX_RETRIES caps total sends. After two failures attempts goes from 0 to 1 to 2 and
			// the loop stops, so a URL is requested at most twice. A first success ends the loop
			// at once.
			while (attempts < MAX_RETRIES && !sendOnce()) {
				attempts++;
			}
			// Clearing the client makes a tracker single-use; once run has finished it holds no
			// client to send with.
			release();
		}
	}

	private static class AppListReporter implements Runnable {
		private static final int MAX_RETRIES = 2;
		private int attempts = 0;
		NetworkClient httpClient;
		String deviceId;
		String appId;
		List<String> appIds;

		public AppListReporter(NetworkClient client, String deviceId, String appId, List<String> appIds) {
			this.httpClient = client;
			this.deviceId = deviceId;
			this.appId = appId;
			this.appIds = appIds;
		}

		private void release() {
			httpClient = null;
			appIds = null;
		}

		/**
		 * The body holds the device ID, the app ID and the current time in epoch seconds, POSTed
		 * as JSON.
		 */
		private boolean sendAppList() {
			JSONObject json = new JSONObject();
			try {
				json.put("deviceId", deviceId);
				json.put("appId", appId);
				json.put("timestamp", Calendar.getInstance().getTimeInMillis()/1000);
			} catch(JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");

			String body = json.toString();
			String url = "https://api-dmp.advenueplatform.com/ad-sdk/app-list/";
			Future<Response> testresponse = this.httpClient.post(url, headers, body);
			try {
				Response result = testresponse.get();
				if (result.isSuccess()) {
					return true;
				}
			} catch (Exception e) {
				Logger.log("TrackingManager", "Error", e);
			}
			return false;
		}

		public void run() {
			// Uses the same at-most-two-attempts loop as UrlTracker, then drops its client and
			// list references.
			while (attempts < MAX_RETRIES && !this.sendAppList()) {
				attempts++;
			}
			release();
		}
	}
}
