// Stand-in for the app's backend server, which can't be had: the in-memory state (config, members, devices, sessions, tickets, notifications, landing), seeded from seed.json.
package com.velsavex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records are JSON objects whose keys are the field names of the app's DTOs, so they go out as
 * they are. Keys starting with "_" are the server's own bookkeeping and never leave the server;
 * an object keyed only by TC/SC/EN is a text in three languages, sent as the one the request asks
 * for (see {@link #view}). Dates are epoch milliseconds; in the seed a string "now", "now-2h",
 * "now+30m" or "now-3d" stands for a time relative to loading.
 */
public final class ServerState {

    /** A signed-in session: the token handed out by auth/device or auth/mobile. */
    public static final class Session {
        public final String token;
        public final String memberId;
        public final String deviceId;
        public final long createTimestamp = System.currentTimeMillis();

        Session(String token, String memberId, String deviceId) {
            this.token = token;
            this.memberId = memberId;
            this.deviceId = deviceId;
        }
    }

    private static final Set<String> LANGS = Set.of("TC", "SC", "EN");
    private static final Pattern RELATIVE_TIME = Pattern.compile("now(?:([+-]\\d+)([smhd]))?");

    private final JsonObject config;
    private final JsonObject memberTemplate;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final List<JsonObject> notificationActions = new ArrayList<>();
    private final JsonObject landing;

    private ServerState(JsonObject seed) {
        config = seed.getAsJsonObject("config");
        memberTemplate = seed.getAsJsonObject("memberTemplate");
        for (JsonElement m : seed.getAsJsonArray("members")) {
            JsonObject member = memberTemplate.deepCopy();
            m.getAsJsonObject().entrySet().forEach(e -> member.add(e.getKey(), e.getValue()));
            members.put(member.get("id").getAsString(), member);
        }
        addAll(tickets, seed.getAsJsonArray("tickets"));
        addAll(notifications, seed.getAsJsonArray("notifications"));
        addAll(notificationActions, seed.getAsJsonArray("notificationActions"));
        landing = seed.getAsJsonObject("landing");
    }

    /** Reads a seed file (see the class comment for its conventions). */
    public static ServerState load(Path seedFile) throws IOException {
        if (!Files.isRegularFile(seedFile)) {
            throw new IOException("seed file not found: " + seedFile.toAbsolutePath()
                    + " (run from the project root or set -Dvelsavex.server.seed)");
        }
        try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            return new ServerState(resolveTimes(JsonParser.parseReader(r), System.currentTimeMillis()).getAsJsonObject());
        }
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        if (array != null) array.forEach(e -> list.add(e.getAsJsonObject()));
    }

    private static JsonElement resolveTimes(JsonElement e, long now) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> en.setValue(resolveTimes(en.getValue(), now)));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveTimes(a.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_TIME.matcher(e.getAsString());
            if (m.matches()) {
                long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
                long unit = m.group(2) == null ? 0 : Map.of("s", 1_000L, "m", 60_000L, "h", 3_600_000L, "d", 86_400_000L).get(m.group(2));
                return new JsonPrimitive(now + n * unit);
            }
        }
        return e;
    }

    /**
     * A fresh copy of e as the app should see it: "_" keys dropped and TC/SC/EN texts reduced to
     * the lang wanted (falling back to TC, then EN, then SC).
     */
    public static JsonElement view(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(view(x, lang)));
            return out;
        }
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = e.getAsJsonObject();
        if (o.size() > 0 && LANGS.containsAll(o.keySet())) {
            for (String l : new String[] {lang, "TC", "EN", "SC"}) {
                if (l != null && o.has(l)) return o.get(l).deepCopy();
            }
        }
        JsonObject out = new JsonObject();
        o.entrySet().stream().filter(en -> !en.getKey().startsWith("_"))
                .forEach(en -> out.add(en.getKey(), view(en.getValue(), lang)));
        return out;
    }

    // --- config ---------------------------------------------------------------------------

    /** The live server config (ServerConfigDto fields); tests may change it in place. */
    public synchronized JsonObject config() {
        return config;
    }

    public synchronized void setMinVersion(String minVersion) {
        config.addProperty("minVersion", minVersion);
    }

    public synchronized void setAppVersion(String appVersion) {
        config.addProperty("appVersion", appVersion);
    }

    // --- members and sessions -------------------------------------------------------------

    public synchronized JsonObject member(String id) {
        return id == null ? null : members.get(id);
    }

    public synchronized JsonObject memberByMobile(String countryCode, String mobile) {
        String cc = countryCode.replace("+", "");
        return members.values().stream()
                .filter(m -> mobile.equals(str(m, "mobile")) && cc.equals(String.valueOf(str(m, "countryCode")).replace("+", "")))
                .findFirst().orElse(null);
    }

    /** The guest member made for this serial + device model, made now if there is none. */
    public synchronized JsonObject guestFor(String serial, String deviceModel) {
        for (JsonObject m : members.values()) {
            if (bool(m, "_guest") && serial.equals(str(m, "_serial")) && deviceModel.equals(str(m, "_deviceModel"))) return m;
        }
        JsonObject m = memberTemplate.deepCopy();
        String id = UUID.randomUUID().toString();
        m.addProperty("id", id);
        m.addProperty("nickname", "Guest " + id.substring(0, 4).toUpperCase());
        m.addProperty("_guest", true);
        m.addProperty("_userType", "GULU_USER");
        m.addProperty("_serial", serial);
        m.addProperty("_deviceModel", deviceModel);
        members.put(id, m);
        return m;
    }

    public synchronized Session newSession(String memberId, String deviceId) {
        Session s = new Session(UUID.randomUUID().toString(), memberId, deviceId);
        sessions.put(s.token, s);
        return s;
    }

    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    // --- devices --------------------------------------------------------------------------

    /** The device record, made empty if new; callers add fields to it. */
    public synchronized JsonObject device(String deviceId) {
        return devices.computeIfAbsent(deviceId, k -> {
            JsonObject d = new JsonObject();
            d.addProperty("deviceId", k);
            return d;
        });
    }

    public synchronized Map<String, JsonObject> devices() {
        return devices;
    }

    // --- tickets, notifications, landing --------------------------------------------------

    /** Tickets: {id, _memberId, serviceType, createTimestamp}; only counted, never sent. */
    public synchronized List<JsonObject> tickets() {
        return tickets;
    }

    /** NotificationDto fields plus _memberId and _read. */
    public synchronized List<JsonObject> notifications() {
        return notifications;
    }

    /** NotificationActionDto (or subclass) fields plus _memberId and _pending. */
    public synchronized List<JsonObject> notificationActions() {
        return notificationActions;
    }

    /** LandingDto fields; items may carry _latitude/_longitude to be ordered by distance. */
    public synchronized JsonObject landing() {
        return landing;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
