/*
 * Extracts the segments array from a response shaped as body.segments. A missing level, a type
 * mismatch, null input or any other exception leaves the fresh empty JSONArray, so callers always
 * get a non-null array.
 */
package com.tornerix.androidsdk.segments;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentsParser {
	
	private static final String TAG = "a";

	public static JSONArray parseSegments(JSONObject segmentsJSONObject) {
		JSONArray segments = new JSONArray();
		try {

			if(segmentsJSONObject.has("body")) {

				JSONObject item = segmentsJSONObject.getJSONObject("body");
				
				if(item.has("segments")) {

					segments = item.getJSONArray("segments");
				} 
			}
		} catch (JSONException exception) {
			
			Log.e(TAG, "Krux segments parse segments error.");
		} catch (Exception exception) {
			
			Log.e(TAG, "Exception: " + exception);
		}
		
		return segments;
	}
}
