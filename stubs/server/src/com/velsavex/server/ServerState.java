// Stand-in for the app's backend server, which can't be had: the in-memory state (config, members, devices, sessions, record tables, landing, verification codes, payment stand-in), seeded from seed.json.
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
import java.util.concurrent.atomic.AtomicLong;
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
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject landing;
    private final Map<String, Code> codes = new LinkedHashMap<>();
    private final Map<String, Long> calls = new LinkedHashMap<>();
    private final Map<String, Long> verified = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(5000);
    private final Map<String, VelsavexServer.Upload> media = new LinkedHashMap<>();
    private boolean paymentApproved;

    /** A verification code sent (in this stand-in: only stored) to a mobile number. */
    static final class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private ServerState(JsonObject seed) {
        config = seed.getAsJsonObject("config");
        memberTemplate = seed.getAsJsonObject("memberTemplate");
        for (JsonElement m : seed.getAsJsonArray("members")) {
            JsonObject member = memberTemplate.deepCopy();
            m.getAsJsonObject().entrySet().forEach(e -> member.add(e.getKey(), e.getValue()));
            members.put(member.get("id").getAsString(), member);
        }
        seed.entrySet().stream().filter(e -> e.getValue().isJsonArray() && !e.getKey().equals("members"))
                .forEach(e -> addAll(table(e.getKey()), e.getValue().getAsJsonArray()));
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

    /** A record table (a top-level array of the seed, or made empty on first use). */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A fresh record id such as "qt-5001". */
    public String newId(String prefix) {
        return prefix + "-" + ids.incrementAndGet();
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
                .filter(m -> !bool(m, "_deactivated"))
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

    /** The member of a session still open on the device, or null. */
    public synchronized String sessionMember(String deviceId) {
        return sessions.values().stream().filter(s -> deviceId.equals(s.deviceId)).map(s -> s.memberId).findFirst().orElse(null);
    }

    /** A new member from the template with these fields set; id made here. */
    public synchronized JsonObject newMember(JsonObject fields) {
        JsonObject m = memberTemplate.deepCopy();
        fields.entrySet().forEach(e -> m.add(e.getKey(), e.getValue()));
        m.addProperty("id", UUID.randomUUID().toString());
        // Until the member chooses one, the username is the id (a UUID: the app shows it as not set).
        if (!bool(m, "_guest") && str(m, "_username") == null) m.addProperty("_username", str(m, "id"));
        members.put(str(m, "id"), m);
        return m;
    }

    public synchronized Map<String, JsonObject> members() {
        return members;
    }

    /** Ends the session; with all=true every session of its member. */
    public synchronized void endSession(String token, boolean all) {
        Session s = sessions.remove(token);
        if (s != null && all) sessions.values().removeIf(x -> x.memberId.equals(s.memberId));
    }

    /** Ends every other session of the member whose session this is. */
    public synchronized void endOtherSessions(String keepToken) {
        Session s = sessions.get(keepToken);
        if (s != null) sessions.values().removeIf(x -> x.memberId.equals(s.memberId) && x != s);
    }

    // --- verification codes, phone calls, payment stand-in -----------------------------------

    private static String numberKey(String countryCode, String mobile) {
        return countryCode.replaceAll("\\D", "") + ":" + mobile.replaceAll("\\D", "");
    }

    /** Makes a 6-digit code for the number, valid 10 minutes (no SMS leaves this stand-in: tests read it with {@link #code}). */
    public synchronized String issueCode(String countryCode, String mobile) {
        String code = String.format("%06d", new java.util.Random().nextInt(1_000_000));
        codes.put(numberKey(countryCode, mobile), new Code(code, System.currentTimeMillis() + 600_000L));
        // The SMS gateway stand-in: the user reads the code in the server's log.
        System.out.println("SMS to +" + countryCode + " " + mobile + ": your verification code is " + code);
        return code;
    }

    /** The code last issued for the number and still valid, or null. */
    public synchronized String code(String countryCode, String mobile) {
        Code c = codes.get(numberKey(countryCode, mobile));
        return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
    }

    /** True, and the code used up and the number marked verified, when code is the number's valid code. */
    public synchronized boolean useCode(String countryCode, String mobile, String code) {
        String valid = code(countryCode, mobile);
        if (valid == null || !valid.equals(code)) return false;
        codes.remove(numberKey(countryCode, mobile));
        verified.put(numberKey(countryCode, mobile), System.currentTimeMillis());
        return true;
    }

    /** Stand-in for the phone line: records that the number called the verification number now. */
    public synchronized void receiveCall(String countryCode, String mobile) {
        calls.put(numberKey(countryCode, mobile), System.currentTimeMillis());
    }

    /** True, and the call used up and the number marked verified, when the number called in the last 10 minutes. */
    public synchronized boolean useCall(String countryCode, String mobile) {
        Long at = calls.remove(numberKey(countryCode, mobile));
        if (at == null || at < System.currentTimeMillis() - 600_000L) return false;
        verified.put(numberKey(countryCode, mobile), System.currentTimeMillis());
        return true;
    }

    /** True when the number passed a code or call check in the last 30 minutes. */
    public synchronized boolean verifiedRecently(String countryCode, String mobile) {
        Long at = verified.get(numberKey(countryCode, mobile));
        return at != null && at >= System.currentTimeMillis() - 1_800_000L;
    }

    /** Payment stand-in: payments come back unpaid unless a test approves them here. */
    public synchronized void setPaymentApproved(boolean approved) {
        paymentApproved = approved;
    }

    public synchronized boolean paymentApproved() {
        return paymentApproved;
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

    /** The language the device registered with (device/register's lang), or null. */
    public synchronized String deviceLang(String deviceId) {
        JsonObject device = deviceId == null ? null : devices.get(deviceId);
        return device == null ? null : str(device, "lang");
    }

    public synchronized Map<String, JsonObject> devices() {
        return devices;
    }

    /** Uploaded files the server serves itself at its base URL, by path (media/review/rv-5001/AudioRecording.3gp). */
    public synchronized Map<String, VelsavexServer.Upload> media() {
        return media;
    }

    // --- notifications, landing ------------------------------------------------------------

    /** NotificationDto fields plus _memberId and _read. */
    public synchronized List<JsonObject> notifications() {
        return table("notifications");
    }

    /** NotificationActionDto (or subclass) fields plus _memberId and _pending. */
    public synchronized List<JsonObject> notificationActions() {
        return table("notificationActions");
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
