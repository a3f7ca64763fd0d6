package com.velsavex.queue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velsavex.Host;
import com.velsavex.server.VelsavexServer;
import com.velsavex.service.FeedService;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The host's and the broker's part of the live queue feed. */
final class Queue {

    private Queue() {
    }

    /** Starts the FeedService the ticket screen asked for, as Android would. */
    static FeedService startFeed() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The paho client binds paho's MqttService, which Android would create.
        MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mqtt.onBind(new Intent()));
        return Robolectric.buildService(FeedService.class, intent).create().startCommand(0, 1).get();
    }

    /** The restaurant calls its next number: the server's counter moves and the broker publishes the tag. */
    static void callNext(VelsavexServer server, FeedService feed, String restUrlId, String timeSessionId, String tableType) {
        JsonObject counter = null;
        for (JsonObject rest : server.state().table("restaurants")) {
            if (restUrlId.equals(rest.get("restUrlId").getAsString())) {
                for (com.google.gson.JsonElement c : rest.getAsJsonObject("_queue").getAsJsonArray("tableTypes")) {
                    JsonObject o = c.getAsJsonObject();
                    if (timeSessionId.equals(o.get("timeSessionId").getAsString()) && tableType.equals(o.get("tableType").getAsString())) {
                        counter = o;
                    }
                }
            }
        }
        int called = counter.get("tagSequence").getAsInt();
        long now = System.currentTimeMillis();
        counter.addProperty("previousTagSequence", called);
        counter.addProperty("tagSequence", called + 1);
        counter.addProperty("tagUpdateTimestamp", now);
        try {
            feed.messageArrived(String.format("VELSAVEX_V3/%s/%s", restUrlId, timeSessionId),
                    new MqttMessage(String.format(Locale.US, "TAG,%s%03d,%d", tableType, called + 1, now).getBytes()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Host.idle();
    }
}
