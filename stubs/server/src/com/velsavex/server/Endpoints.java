// Stand-in for the app's backend server, which can't be had: one handler per ApiService path, each computing its reply from the request and the stored state.
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The endpoints of com.velsavex.network.ApiService. A new endpoint is one method here plus one
 * route(...) line in {@link #register}. Handlers run while holding the state's lock.
 */
final class Endpoints {

    /** Ticket service type -> MobileMyBadgesDto field. */
    private static final Map<String, String> BADGE_FIELDS = Map.of(
            "QUEUE", "queue", "RESERVE", "reservation", "TAKEAWAY", "takeaway", "ECOUPON", "ecoupon",
            "RACK_PRODUCT", "rackProduct", "APPOINTMENT", "appointment", "BANQUET", "banquet",
            "EXPRESS_TICKET_VOUCHER", "expressTicketVoucher");

    private final ServerState state;

    private Endpoints(ServerState state) {
        this.state = state;
    }

    static void register(VelsavexServer server, ServerState state) {
        Endpoints e = new Endpoints(state);
        server.route("GET", "config/server", e::serverConfig);
        server.route("POST", "device/register", e::registerDevice);
        server.route("POST", "device/token", e::updateDeviceToken);
        server.route("POST", "auth/device", e::authenticateDevice);
        server.route("POST", "auth/mobile", e::authenticateMobile);
        server.route("POST", "auth/session", e::verifySession);
        server.route("GET", "member", e::member);
        server.route("GET", "member/badges", e::myBadges);
        server.route("GET", "notifications", e::notifications);
        server.route("GET", "notification/actions", e::notificationActions);
        server.route("GET", "landing", e::landing);
    }

    // --- helpers --------------------------------------------------------------------------

    /** The member of the request's session; 401 without a valid X-Session-Token. */
    private JsonObject sessionMember(Request r) {
        return memberOf(r.sessionToken);
    }

    private JsonObject memberOf(String token) {
        if (token == null || token.isEmpty()) throw new Failure(401, "not signed in: no session token");
        ServerState.Session s = state.session(token);
        if (s == null) throw new Failure(401, "unknown or expired session");
        JsonObject m = state.member(s.memberId);
        if (m == null) throw new Failure(401, "the session's member no longer exists");
        return m;
    }

    private String deviceIdOf(Request r, String field) {
        String id = field == null ? null : r.param(field);
        id = id != null ? id : r.deviceId;
        if (id == null || id.isEmpty()) throw new Failure(400, "missing device id (X-Device-Id header)");
        return id;
    }

    private static JsonObject authReply(ServerState.Session s, JsonObject member) {
        JsonObject o = new JsonObject();
        o.addProperty("token", s.token);
        o.addProperty("username", bool(member, "_guest") ? null : str(member, "_username"));
        o.add("member", member);
        return o;
    }

    private static boolean ownedBy(JsonObject record, JsonObject member) {
        return member.get("id").getAsString().equals(str(record, "_memberId"));
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    private static long time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    // --- endpoints ------------------------------------------------------------------------

    private Object serverConfig(Request r) {
        return state.config();
    }

    private Object registerDevice(Request r) {
        JsonObject device = state.device(deviceIdOf(r, "deviceId"));
        r.params.forEach(device::addProperty);
        device.addProperty("registerTimestamp", System.currentTimeMillis());
        ServerState.Session s = state.session(r.sessionToken);
        if (s == null) return null;
        device.addProperty("memberId", s.memberId);
        return state.member(s.memberId);
    }

    private Object updateDeviceToken(Request r) {
        String token = r.required("token");
        JsonObject device = state.device(deviceIdOf(r, null));
        device.addProperty("pushToken", token);
        device.addProperty("pushTokenTimestamp", System.currentTimeMillis());
        return "OK";
    }

    private Object authenticateDevice(Request r) {
        String serial = r.param("serial") != null ? r.param("serial") : r.deviceId;
        if (serial == null) throw new Failure(400, "missing parameter: serial");
        String model = r.param("deviceModel") != null ? r.param("deviceModel") : "";
        JsonObject member = state.guestFor(serial, model);
        String deviceId = r.deviceId != null ? r.deviceId : serial;
        JsonObject device = state.device(deviceId);
        r.params.forEach((k, v) -> device.addProperty(k.equals("token") ? "pushToken" : k, v));
        device.addProperty("memberId", str(member, "id"));
        return authReply(state.newSession(str(member, "id"), deviceId), member);
    }

    private Object authenticateMobile(Request r) {
        String countryCode = r.required("countryCode");
        String mobile = r.required("mobile");
        JsonObject member = state.memberByMobile(countryCode, mobile);
        if (member == null) throw new Failure(404, "member not found: +" + countryCode.replace("+", "") + " " + mobile);
        String deviceId = r.param("deviceId") != null ? r.param("deviceId") : r.deviceId;
        if (deviceId != null) state.device(deviceId).addProperty("memberId", str(member, "id"));
        return authReply(state.newSession(str(member, "id"), deviceId), member);
    }

    private Object verifySession(Request r) {
        ServerState.Session s = state.session(r.required("sessionId"));
        String deviceId = r.param("deviceId");
        if (s == null) throw new Failure(401, "session not valid");
        if (deviceId != null && s.deviceId != null && !deviceId.equals(s.deviceId)) {
            throw new Failure(401, "session belongs to another device");
        }
        return "VALID";
    }

    private Object member(Request r) {
        return sessionMember(r);
    }

    private Object myBadges(Request r) {
        JsonObject member = sessionMember(r);
        Long start = r.longParam("startTime");
        Long end = r.longParam("endTime");
        if (start == null || end == null) throw new Failure(400, "startTime and endTime are required");
        if (end < start) throw new Failure(400, "endTime is before startTime");
        JsonObject badges = new JsonObject();
        BADGE_FIELDS.values().stream().sorted().forEach(f -> badges.addProperty(f, 0));
        for (JsonObject t : state.tickets()) {
            String field = BADGE_FIELDS.get(str(t, "serviceType"));
            long at = time(t, "createTimestamp");
            if (field != null && ownedBy(t, member) && at >= start && at <= end) {
                badges.addProperty(field, badges.get(field).getAsInt() + 1);
            }
        }
        return badges;
    }

    private List<JsonObject> notificationsOf(JsonObject member) {
        return state.notifications().stream().filter(n -> ownedBy(n, member))
                .sorted(Comparator.comparingLong((JsonObject n) -> time(n, "createTimestamp")).reversed())
                .collect(Collectors.toList());
    }

    private Object notifications(Request r) {
        JsonObject member = sessionMember(r);
        String memberId = r.param("memberId");
        if (memberId != null && !memberId.equals(str(member, "id"))) {
            throw new Failure(403, "memberId does not match the signed-in member");
        }
        List<JsonObject> list = notificationsOf(member);
        JsonObject o = new JsonObject();
        o.add("notificationList", VelsavexServer.GSON.toJsonTree(list));
        o.addProperty("unreadCount", list.stream().filter(n -> !bool(n, "_read")).count());
        return o;
    }

    private Object notificationActions(Request r) {
        JsonObject member = memberOf(r.sessionToken != null ? r.sessionToken : r.param("token"));
        String type = r.param("type");
        boolean all = type == null || type.equalsIgnoreCase("ALL");
        JsonArray actions = new JsonArray();
        state.notificationActions().stream()
                .filter(a -> ownedBy(a, member) && (!a.has("_pending") || bool(a, "_pending")))
                .filter(a -> all || type.equals(str(a, "type")))
                .forEach(actions::add);
        JsonArray unread = new JsonArray();
        notificationsOf(member).stream().filter(n -> !bool(n, "_read")).forEach(unread::add);
        JsonObject o = new JsonObject();
        o.add("notificationActionList", actions);
        o.add("notificationList", unread);
        return o;
    }

    private Object landing(Request r) {
        Double lat = r.doubleParam("latitude");
        Double lng = r.doubleParam("longitude");
        if ((lat == null) != (lng == null)) throw new Failure(400, "give both latitude and longitude, or neither");
        if (lat != null && (Math.abs(lat) > 90 || Math.abs(lng) > 180)) throw new Failure(400, "latitude/longitude out of range");
        JsonObject landing = state.landing().deepCopy();
        if (lat != null) sortByDistance(array(landing, "sectionList"), lat, lng);
        return landing;
    }

    /** Orders every itemList whose items carry _latitude/_longitude, nearest first (items without go last). */
    private static void sortByDistance(JsonArray sections, double lat, double lng) {
        if (sections == null) return;
        for (JsonElement e : sections) {
            JsonObject section = e.getAsJsonObject();
            JsonArray items = array(section, "itemList");
            if (items != null) {
                List<JsonElement> sorted = new ArrayList<>();
                items.forEach(sorted::add);
                sorted.sort(Comparator.comparingDouble(i -> distanceKm(i.getAsJsonObject(), lat, lng)));
                JsonArray out = new JsonArray();
                sorted.forEach(out::add);
                section.add("itemList", out);
            }
            sortByDistance(array(section, "sectionList"), lat, lng);
        }
    }

    /** Great-circle distance in km, or +infinity for an item without coordinates. */
    private static double distanceKm(JsonObject item, double lat, double lng) {
        if (!item.has("_latitude") || !item.has("_longitude")) return Double.POSITIVE_INFINITY;
        double la = Math.toRadians(item.get("_latitude").getAsDouble());
        double lo = Math.toRadians(item.get("_longitude").getAsDouble());
        double dLa = la - Math.toRadians(lat);
        double dLo = lo - Math.toRadians(lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
