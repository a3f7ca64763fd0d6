// Stand-in for the app's backend server, which can't be had: one handler per ApiService path, each computing its reply from the request and the stored state (here: config, devices, sign-in, member, badges, notifications, landing, ads, redirect).
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The endpoints of com.velsavex.network.ApiService, by area: this file, AccountEndpoints,
 * RestaurantEndpoints, TicketEndpoints and ShopEndpoints. A new endpoint is one method plus one
 * route(...) line in its file's register. Handlers run while holding the state's lock.
 */
final class Endpoints extends EndpointBase {

    /** Ticket service type -> MobileMyBadgesDto field. */
    private static final Map<String, String> BADGE_FIELDS = Map.of(
            "QUEUE", "queue", "RESERVE", "reservation", "TAKEAWAY", "takeaway", "ECOUPON", "ecoupon",
            "RACK_PRODUCT", "rackProduct", "APPOINTMENT", "appointment", "BANQUET", "banquet",
            "EXPRESS_TICKET_VOUCHER", "expressTicketVoucher");

    private Endpoints(ServerState state) {
        super(state);
    }

    static void register(VelsavexServer server, ServerState state) {
        Endpoints e = new Endpoints(state);
        server.route("GET", "config/server", e::serverConfig);
        server.route("POST", "device/register", e::registerDevice);
        server.route("POST", "device/token", e::updateDeviceToken);
        server.route("POST", "auth/device", e::authenticateDevice);
        server.route("POST", "auth/mobile", e::authenticateMobile);
        server.route("POST", "auth/session", e::verifySession);
        server.route("GET", "member", e::getMember);
        server.route("GET", "member/badges", e::myBadges);
        server.route("GET", "notifications", e::notifications);
        server.route("GET", "notification/actions", e::notificationActions);
        server.route("GET", "landing", e::landing);
        server.route("POST", "device/push-token", e::registerPushToken);
        server.route("POST", "device/fcm-token", e::updateFcmToken);
        server.route("GET", "notification/action-list", e::notificationActionList);
        server.route("POST", "notifications/read", e::markNotificationsRead);
        server.route("GET", "landing/sections", e::landingSections);
        server.route("GET", "landing/service", e::serviceLanding);
        server.route("GET", "ads", e::ads);
        server.route("GET", "redirect", e::redirect);
        AccountEndpoints.register(server, state);
        RestaurantEndpoints.register(server, state);
        TicketEndpoints.register(server, state);
        ShopEndpoints.register(server, state);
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
        String mobile = r.param("mobile");
        JsonObject member;
        if (mobile == null) {
            // The old platform's session id comes in the countryCode field: its member signs in here.
            ServerState.Session old = state.session(countryCode);
            if (old == null) throw new Failure(401, "session not valid");
            member = state.member(old.memberId);
        } else {
            if (!state.verifiedRecently(countryCode.replace("+", ""), mobile)) throw new Failure(403, "verify the number first (SMS code or call)");
            member = state.memberByMobile(countryCode, mobile);
        }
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

    private Object getMember(Request r) {
        return member(r);
    }

    /** Counts the member's tickets of each service made between startTime and endTime. */
    private Object myBadges(Request r) {
        JsonObject member = member(r);
        Long start = r.longParam("startTime");
        Long end = r.longParam("endTime");
        if (start == null || end == null) throw new Failure(400, "startTime and endTime are required");
        if (end < start) throw new Failure(400, "endTime is before startTime");
        JsonObject badges = new JsonObject();
        BADGE_FIELDS.values().stream().sorted().forEach(f -> badges.addProperty(f, 0));
        BADGE_FIELDS.forEach((serviceType, field) -> {
            long n = mine(TICKET_TABLES.get(serviceType)[0], member).stream()
                    .filter(t -> time(t, "createTimestamp") >= start && time(t, "createTimestamp") <= end).count();
            badges.addProperty(field, n);
        });
        return badges;
    }

    private List<JsonObject> notificationsOf(JsonObject member) {
        return state.notifications().stream().filter(n -> ownedBy(n, member))
                .sorted(Comparator.comparingLong((JsonObject n) -> time(n, "createTimestamp")).reversed())
                .collect(Collectors.toList());
    }

    private Object notifications(Request r) {
        JsonObject member = member(r);
        String memberId = r.param("memberId");
        if (memberId != null && !memberId.equals(str(member, "id"))) {
            throw new Failure(403, "memberId does not match the signed-in member");
        }
        List<JsonObject> list = notificationsOf(member);
        // With lastId (the inbox's newest cached one): only the notifications newer than it.
        if (r.param("lastId") != null) {
            long after = time(own("notifications", "id", r.param("lastId"), member, false, "notification"), "createTimestamp");
            list.removeIf(n -> time(n, "createTimestamp") <= after);
        }
        JsonObject o = new JsonObject();
        o.add("notificationList", VelsavexServer.GSON.toJsonTree(list));
        o.addProperty("unreadCount", list.stream().filter(n -> !bool(n, "_read")).count());
        return o;
    }

    private Object notificationActions(Request r) {
        return actionList(member(r), r.param("type"), null);
    }

    /** The member's pending actions (of the type, or ALL) and unread notifications newer than latestId. */
    private JsonObject actionList(JsonObject member, String type, String latestId) {
        boolean all = type == null || type.equalsIgnoreCase("ALL");
        JsonArray actions = new JsonArray();
        state.notificationActions().stream()
                .filter(a -> ownedBy(a, member) && (!a.has("_pending") || bool(a, "_pending")))
                .filter(a -> all || type.equals(str(a, "type")))
                .forEach(actions::add);
        long since = latestId == null ? Long.MIN_VALUE
                : time(own("notifications", "id", latestId, member, false, "notification"), "createTimestamp");
        JsonArray unread = new JsonArray();
        notificationsOf(member).stream().filter(n -> !bool(n, "_read") && time(n, "createTimestamp") > since).forEach(unread::add);
        JsonObject o = new JsonObject();
        o.add("notificationActionList", actions);
        o.add("notificationList", unread);
        return o;
    }

    private Object landing(Request r) {
        return landingFor(r, null);
    }

    /** The landing (for one service type: only its items and banners), hidden sections left out, nearest first. */
    private JsonObject landingFor(Request r, String serviceType) {
        Double lat = r.doubleParam("latitude");
        Double lng = r.doubleParam("longitude");
        if ((lat == null) != (lng == null)) throw new Failure(400, "give both latitude and longitude, or neither");
        if (lat != null && (Math.abs(lat) > 90 || Math.abs(lng) > 180)) throw new Failure(400, "latitude/longitude out of range");
        if (serviceType != null && !TICKET_TABLES.containsKey(serviceType)) throw new Failure(400, "unknown service type: " + serviceType);
        JsonObject landing = state.landing().deepCopy();
        JsonArray sections = keepSections(arr(landing, "sectionList"), serviceType);
        landing.add("sectionList", sections);
        if (serviceType != null) {
            JsonArray banners = new JsonArray();
            objects(arr(landing, "bannerList")).stream().filter(b -> str(b, "restUrlId") == null
                    || offers(find("restaurants", "restUrlId", str(b, "restUrlId")), serviceType)).forEach(banners::add);
            landing.add("bannerList", banners);
        }
        if (lat != null) sortByDistance(sections, lat, lng);
        return landing;
    }

    /** Sections not hidden whose items (filtered to the service type) aren't all gone. */
    private static JsonArray keepSections(JsonArray sections, String serviceType) {
        JsonArray out = new JsonArray();
        for (JsonObject section : objects(sections)) {
            if (bool(section, "hiddenSection")) continue;
            if (section.has("itemList") && section.get("itemList").isJsonArray() && serviceType != null) {
                JsonArray items = new JsonArray();
                objects(arr(section, "itemList")).stream()
                        .filter(i -> arr(i, "serviceTypeList").contains(new JsonPrimitive(serviceType))).forEach(items::add);
                if (items.size() == 0 && arr(section, "itemList").size() > 0) continue;
                section.add("itemList", items);
            }
            if (section.has("sectionList") && section.get("sectionList").isJsonArray()) {
                section.add("sectionList", keepSections(arr(section, "sectionList"), serviceType));
            }
            out.add(section);
        }
        return out;
    }

    /** Orders every itemList whose items carry _latitude/_longitude, nearest first (items without go last). */
    private static void sortByDistance(JsonArray sections, double lat, double lng) {
        if (sections == null) return;
        for (JsonElement e : sections) {
            JsonObject section = e.getAsJsonObject();
            JsonArray items = arr(section, "itemList");
            if (section.has("itemList")) {
                List<JsonElement> sorted = new ArrayList<>();
                items.forEach(sorted::add);
                sorted.sort(Comparator.comparingDouble(i -> distanceKm(i.getAsJsonObject(), lat, lng)));
                JsonArray out = new JsonArray();
                sorted.forEach(out::add);
                section.add("itemList", out);
            }
            sortByDistance(arr(section, "sectionList"), lat, lng);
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

    private Object registerPushToken(Request r) {
        String token = r.required("token");
        String pushType = r.param("pushType") != null ? r.param("pushType") : "GMS";
        if (!List.of("GMS", "HMS", "FCM").contains(pushType)) throw new Failure(400, "unknown push type: " + pushType);
        ServerState.Session s = state.session(r.sessionToken != null ? r.sessionToken : r.param("sessionId"));
        String deviceId = r.deviceId != null ? r.deviceId : s != null ? s.deviceId : null;
        if (deviceId == null) throw new Failure(400, "missing device id (X-Device-Id header)");
        JsonObject device = state.device(deviceId);
        with(device, "pushToken", token, "pushType", pushType, "pushTokenTimestamp", now());
        if (s != null) device.addProperty("memberId", s.memberId);
        return "OK";
    }

    private Object updateFcmToken(Request r) {
        String fcmToken = r.required("fcmToken");
        JsonObject member = member(r);
        ServerState.Session s = state.session(r.sessionToken != null ? r.sessionToken : r.param("token"));
        String deviceId = r.deviceId != null ? r.deviceId : s.deviceId;
        if (deviceId == null) throw new Failure(400, "missing device id (X-Device-Id header)");
        with(state.device(deviceId), "pushToken", fcmToken, "pushType", "FCM", "pushTokenTimestamp", now(), "memberId", id(member));
        return "OK";
    }

    private Object notificationActionList(Request r) {
        return actionList(member(r), r.param("type"), r.param("latestNotificationId"));
    }

    /** Marks the member's notifications up to and including lastId as read. */
    private Object markNotificationsRead(Request r) {
        JsonObject member = member(r);
        checkSelf(member, r.param("memberId"), "memberId");
        long upTo = time(own("notifications", "id", r.required("lastId"), member, false, "notification"), "createTimestamp");
        notificationsOf(member).stream().filter(n -> time(n, "createTimestamp") <= upTo).forEach(n -> n.addProperty("_read", true));
        List<JsonObject> list = notificationsOf(member);
        return with(new JsonObject(), "notificationList", list, "unreadCount", list.stream().filter(n -> !bool(n, "_read")).count());
    }

    /** The sections to load: for a service type, those of its landing, its restaurants' section included. */
    private Object landingSections(Request r) {
        return (r.param("serviceType") != null ? (JsonObject) serviceLanding(r) : landingFor(r, null)).get("sectionList");
    }

    /** The landing for one service type, with an extra section of the restaurants offering it (nearest first). */
    private Object serviceLanding(Request r) {
        String serviceType = r.required("serviceType");
        String restType = r.param("subServiceType");
        JsonObject landing = landingFor(r, serviceType);
        JsonElement title = state.landing().has("_serviceTitles") ? state.landing().getAsJsonObject("_serviceTitles").get(serviceType) : null;
        landing.add("extraSectionTitle", title == null ? null : title.deepCopy());
        Double lat = r.doubleParam("latitude"), lng = r.doubleParam("longitude");
        List<JsonObject> rests = where("restaurants", x -> offers(x, serviceType) && (restType == null || restType.equals(str(x, "restType"))));
        if (lat != null) rests.sort(Comparator.comparingDouble(x -> km(x, lat, lng)));
        JsonArray items = new JsonArray();
        rests.forEach(x -> items.add(with(new JsonObject(), "action", "RESTAURANT", "actionParameters", with(new JsonObject(), "restUrlId", str(x, "restUrlId")).toString(),
                "itemType", "IMAGE_TEXT", "serviceTypeList", List.of(serviceType), "image", str(x, "imageUrl"),
                "title", x.get("name"), "subtitle", x.get("district"))));
        JsonObject extra = with(new JsonObject(), "sequence", arr(landing, "sectionList").size() + 1, "id", "s-service-" + serviceType,
                "sectionType", "ITEMS", "action", "SEARCH", "actionParameters", with(new JsonObject(), "serviceType", serviceType).toString(),
                "uncachedLandingSection", true, "hiddenSection", false, "itemList", items);
        extra.add("title", title == null ? null : title.deepCopy());
        arrayOf(landing, "sectionList").add(extra);
        return landing;
    }

    private Object ads(Request r) {
        return get("ads", "_code", r.required("adsCode"), "ad");
    }

    /** The web page of a ticket of the signed-in member: its restaurant's page with the ticket named. */
    private Object redirect(Request r) {
        JsonObject member = member(r);
        String ticketId = r.required("ticketId");
        for (String[] t : TICKET_TABLES.values()) {
            JsonObject ticket = find(t[0], t[1], ticketId);
            if (ticket == null) continue;
            if (!ownedBy(ticket, member) && !invited(ticket, member)) throw new Failure(403, "this ticket is not yours");
            String rest = str(ticket, "restUrlId");
            return "https://www.velsavex.test/" + (rest != null ? "restaurant/" + rest + "?ticket=" : "ticket/") + ticketId;
        }
        throw new Failure(404, "no such ticket: " + ticketId);
    }
}
