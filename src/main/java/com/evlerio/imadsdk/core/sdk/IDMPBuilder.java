/*
 * Sends one analytics event per trackEvent call. The arguments are put into a JSON object nested
 * under "event", and that body is POSTed as JSON to a tracker URL ending in the API key. The
 * caller gets a Future that reports whether the server answered with success. Each call runs on
 * its own single-thread executor, which waits on the shared client's Future, so the caller is
 * never blocked. JSON errors, non-success responses and exceptions all resolve to false rather
 * than throwing.
 */
package com.evlerio.imadsdk.core.sdk;

import com.evlerio.imadsdk.core.network.HttpNetworkClient;
import com.evlerio.imadsdk.core.network.Response;

import com.evlerio.imadsdk.core.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class IDMPBuilder {
    private static final String TAG_DMP = "DMP";
    String dmpTrackEventUrl;
    // Shared, since each client holds a thread pool that is never shut down.
    private static final HttpNetworkClient httpClient = new HttpNetworkClient();


    public IDMPBuilder() {
    }

    /**
     * Arguments map to JSON keys by position, not by name: deviceId goes to "uuid", data to
     * "label", serverTimeout to "value", accessToken to "userId", uid to "timestamp" and json to
     * "properties".
     */
    public Future<Boolean> trackEvent(final String apiKey,final String deviceId, final String action,
                                      final String category, final String data,
                                      final Double serverTimeout, final String accessToken,
                                      final String uid, final JSONObject json) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Boolean> result = executor.submit(() -> {
            JSONObject jsonObject = new JSONObject();
            String eventJsonStrings="";

            try {
                // Android's org.json drops a key whose value is null, so null arguments are left
                // out of the body. A NaN or infinite serverTimeout makes put throw, and the call
                // resolves to false.
                JSONObject eventJson= new JSONObject();
                eventJson.put("uuid", deviceId);
                eventJson.put("action", action);
                eventJson.put("category", category);
                eventJson.put("label", data);
                eventJson.put("value", serverTimeout);
                eventJson.put("userId", accessToken);
                eventJson.put("timestamp", uid);
                eventJson.put("properties", json);
                eventJsonStrings =  eventJson.toString();
                jsonObject.put("event", eventJson);
                // The body sent wraps the event one level deep, for example
                // {"event":{"uuid":"d1","action":"open",...}}.
                eventJsonStrings = jsonObject.toString();
                Logger.log(TAG_DMP, "eventJsonString: " + eventJsonStrings);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.log(TAG_DMP, "Creating JsonObject failed");
                Logger.log(TAG_DMP, "JSONException: " + e);
                return false;
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            Logger.log(TAG_DMP, "headers: " + headers);

            // The API key is appended as the last path segment without URL encoding. The URL is
            // built per call; the field only records the most recently built value.
            final String trackEventUrl = "https://api-dmp.advenueplatform.com/tracker/account/"+apiKey;
            dmpTrackEventUrl = trackEventUrl;
            Logger.log(TAG_DMP, "dmpTrackEventUrl: " + trackEventUrl);

            Response response;
            try {
                Future<Response> future = httpClient.post(trackEventUrl,headers,eventJsonStrings);
                // Blocks this worker thread until the shared client finishes the POST. Only a
                // non-null response that reports success counts as tracked.
                response = future.get();
                if (response != null && response.isSuccess()){
                    String responseString = new String(response.getBody(), StandardCharsets.UTF_8);
                    Logger.log(TAG_DMP, "Tracking event responseString: "+responseString);
                    Logger.log(TAG_DMP, "Event tracked.");
                    return true;
                }else{
                    Logger.log(TAG_DMP, "Event tracking failed.");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG_DMP, "Track event post failed.");
                return false;
            }
        });
        // shutdown only refuses new tasks; the task already submitted still runs, and the thread
        // exits when it finishes, so no idle executor is left behind after each call.
        executor.shutdown();
        return result;
    }
}
