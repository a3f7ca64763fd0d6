package com.elmefen;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps, per feed ID, how often each banner was shown within its frequency-cap window, so the
 * feed request can tell the server which banners are capped. The window of a banner is its
 * fc_dura in seconds, counted from its first impression.
 */
final class FrequencyCapHandler {

    private static final String PREFS = "pixelsfrequencycap";

    private FrequencyCapHandler() {
    }

    /**
     * Returns the live entries for feedID as "bannerid:count" joined by ",", e.g. "1203:2,1410:1";
     * "" when nothing is capped. Expired entries are dropped on the way.
     */
    static synchronized String loadAll(Context context, String feedID) {
        JSONObject entries = read(context, feedID);
        long now = System.currentTimeMillis();
        StringBuilder result = new StringBuilder();
        boolean changed = false;
        Iterator<String> keys = entries.keys();
        while (keys.hasNext()) {
            String bannerId = keys.next();
            JSONObject entry = entries.optJSONObject(bannerId);
            if (entry == null || entry.optLong("until") <= now) {
                keys.remove();
                changed = true;
                continue;
            }
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(bannerId).append(':').append(entry.optInt("count"));
        }
        if (changed) {
            write(context, feedID, entries);
        }
        return result.toString();
    }

    /**
     * Counts one impression of bannerId. A banner without a cap duration is not recorded.
     */
    static synchronized void record(Context context, String feedID, int bannerId, int capSeconds) {
        if (capSeconds <= 0 || bannerId == 0) {
            return;
        }
        try {
            JSONObject entries = read(context, feedID);
            String key = String.valueOf(bannerId);
            JSONObject entry = entries.optJSONObject(key);
            long now = System.currentTimeMillis();
            if (entry == null || entry.optLong("until") <= now) {
                entry = new JSONObject();
                entry.put("count", 0);
                entry.put("until", now + capSeconds * 1000L);
            }
            entry.put("count", entry.optInt("count") + 1);
            entries.put(key, entry);
            write(context, feedID, entries);
        } catch (Exception e) {
            Config.LogDebug("FrequencyCapHandler", "record failed: " + e);
        }
    }

    private static JSONObject read(Context context, String feedID) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            return new JSONObject(prefs.getString(String.valueOf(feedID), "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void write(Context context, String feedID, JSONObject entries) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(String.valueOf(feedID), entries.toString()).apply();
    }
}
