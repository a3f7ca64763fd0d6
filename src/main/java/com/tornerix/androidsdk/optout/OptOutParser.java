/*
 * Reads an opt-out response and tells whether a given site is opted out.
 */
package com.tornerix.androidsdk.optout;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptOutParser {
	
	private static final String TAG = "a";

	/**
	 * Looks for body.status, an object mapping site IDs to status strings, and returns true only
	 * when siteId's entry equals OPTED_OUT, ignoring case. A missing body or status, an absent
	 * siteId, a non-string value, a null argument or any parse error all yield false.
	 */
	public static boolean isOptedOut(JSONObject optOutJSONObject, String siteId) {
		Map<String,String> optOutList = new HashMap<String, String>();
		try {
			if(optOutJSONObject.getJSONObject("body").has("status")) {
				
				JSONObject status = optOutJSONObject.getJSONObject("body").getJSONObject("status");
				
				if(status != null && status.length() > 0) {
					
					for (Iterator<String> iter = status.keys(); iter.hasNext(); ) {
					    String key = iter.next();
					    optOutList.put(key, status.getString(key));
					}
					
					if(optOutList.containsKey(siteId)) {

						return (optOutList.get(siteId).equalsIgnoreCase("OPTED_OUT"));
					}
				}
			}
		} catch (JSONException exception) {
			
			Log.e(TAG, "Krux optout status parse error." + exception);
		} catch (Exception exception) {
			
			Log.e(TAG, "Exception: " + exception);
		}
		
		return false;
	}
}
