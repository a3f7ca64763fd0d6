/*
 * Validates ID formats and reports error messages to a remote logging endpoint. reportError packs
 * the error, the publisher and site from the static config, and device details into query
 * parameters. It then builds the URL with UrlBuilder, fetches it, and logs when the status is
 * neither 200 nor 204. setConfig replaces the config those reports read; until it is called, a
 * default SiteConfig is used.
 */
package com.tornerix.androidsdk.logging;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.tornerix.androidsdk.config.SiteConfig;
import com.tornerix.androidsdk.aggregator.UrlFetcher;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KruxDiagnostics {
	private static final String TAG = "d";

	private static SiteConfig config = new SiteConfig();

	public static void setConfig(SiteConfig config) {

		KruxDiagnostics.config = config;
	}

	public static boolean isValidId(String sid) {
		
		boolean isValid = false;
		
		if (sid != null && !sid.isEmpty()) {
			
			// Accepts 8 to 10 characters from the class: for example, "abcd1234" matches and
			// "abc123" (6 characters) fails. Null or empty input returns false without matching.
			Matcher matcher = Pattern.compile("^[a-zA-Z0-9-_]{8,10}$").matcher(sid);
			isValid = matcher.matches();
		}
		
		return isValid;
	}
	
	public static void reportError(String errorMsg) {
		
		try {	
			
			Bundle parameters = new Bundle();
			parameters.putString("pubid", config.publisherUuid);
			parameters.putString("site_name", config.site);
			parameters.putString("errors", errorMsg);
            parameters.putString("browser_bucket", "android_app");
			parameters.putString("lang", Locale.getDefault().getLanguage());
			
			parameters.putString("android_device", Build.MODEL);
            parameters.putString("android_manufacturer", Build.MANUFACTURER);
            parameters.putString("android_os", "Android_" + Integer.toString(Build.VERSION.SDK_INT));
			
			String urlString = UrlBuilder.buildUrl("https://jslog.krxd.net/jslog.gif", parameters);

            ValuePair<String, String> kruxQosUrlStatusCode = new UrlFetcher().fetch(new URL(urlString));
			// UrlFetcher's pair carries the status code as a string in first; second is what the
			// log message prints.
			if (!kruxQosUrlStatusCode.first.equals("204") && !kruxQosUrlStatusCode.first.equals("200")) {

	        	Log.e(TAG, "Status code returned from jslog.gif is incorrect: " + kruxQosUrlStatusCode.second + ".");
			}
		}
		catch (Exception e) {
        	
        	// Any exception, including a malformed URL or a network failure, is only logged and
        	// never reaches the caller.
        	Log.e(TAG, "Unable to Log to Krux: " + e);
		}
	}
}
