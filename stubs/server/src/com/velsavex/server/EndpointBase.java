// Stand-in for the app's backend server, which can't be had: what the endpoint files share (sessions, record lookup and ownership, projections, paging, JSON parameters, menu prices, payments, notifications).
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;
import com.velsavex.server.VelsavexServer.Upload;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Records are JSON objects in the state's tables; a record's owner is its _memberId, people a
 * ticket was shared with are in its _invitees. Handlers run while holding the state's lock.
 */
abstract class EndpointBase {

    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** Ticket service type -> record table and the record's key field. */
    static final Map<String, String[]> TICKET_TABLES = Map.of(
            "QUEUE", new String[] {"queueTickets", "id"}, "RESERVE", new String[] {"reservations", "id"},
            "TAKEAWAY", new String[] {"takeaways", "id"}, "APPOINTMENT", new String[] {"appointments", "id"},
            "BANQUET", new String[] {"banquets", "id"}, "ECOUPON", new String[] {"myEcoupons", "infoId"},
            "RACK_PRODUCT", new String[] {"myProducts", "productId"},
            "EXPRESS_TICKET_VOUCHER", new String[] {"vouchers", "id"});

    static final String[] REST_SUMMARY = {"address", "appointmentAvailable", "averageRating", "banquetAvailable", "cuisine",
            "displayTags", "district", "enlargeImageUrl", "imageUrl", "latitude", "longitude", "name", "queueAvailable",
            "ratingCount", "reservationAvailable", "restType", "restUrlId", "takeawayAvailable", "zoom"};

    static final List<String> PAYMENT_CODES = List.of("NONE", "CASH", "CASH_ON_DELIVERY", "MIGS", "MPGS", "MPAY", "TAPNGO",
            "WECHAT_H5", "WECHAT_PAY", "WECHAT_PAY_V3", "ALIPAY", "STRIPE", "YEDPAY", "CLP_OCTOPUS");

    private static final Random RANDOM = new Random();

    final ServerState state;

    EndpointBase(ServerState state) {
        this.state = state;
    }

    // --- members and sessions -------------------------------------------------------------

    /** The member of the request's session (X-Session-Token, else a token/sessionId parameter); 401 without one. */
    JsonObject member(Request r) {
        String token = r.sessionToken != null ? r.sessionToken : r.param("token") != null ? r.param("token") : r.param("sessionId");
        return memberOf(token);
    }

    JsonObject memberOf(String token) {
        if (token == null || token.isEmpty()) throw new Failure(401, "not signed in: no session token");
        ServerState.Session s = state.session(token);
        if (s == null) throw new Failure(401, "unknown or expired session");
        JsonObject m = state.member(s.memberId);
        if (m == null || bool(m, "_deactivated")) throw new Failure(401, "the session's member no longer exists");
        return m;
    }

    /** The signed-in member, or null for a request without a valid session. */
    JsonObject memberOrNull(Request r) {
        try {
            return member(r);
        } catch (Failure f) {
            return null;
        }
    }

    static String id(JsonObject member) {
        return member == null ? null : str(member, "id");
    }

    static void requireRegistered(JsonObject member, String toDo) {
        if (bool(member, "_guest")) throw new Failure(403, "sign in with a mobile number to " + toDo);
    }

    /** A member id the client names must be the signed-in member's own. */
    static void checkSelf(JsonObject member, String claimedId, String param) {
        if (claimedId != null && !claimedId.equals(id(member))) throw new Failure(403, param + " is not the signed-in member");
    }

    /** Stores the upload to be served at path; its URL under the base the client used. */
    String keep(Request r, String path, Upload file) {
        state.media().put(path, file);
        return r.base + path;
    }

    /** The device id in the parameter field (if given), else the X-Device-Id header; 400 without either. */
    static String deviceIdOf(Request r, String field) {
        String id = field == null ? null : r.param(field);
        id = id != null ? id : r.deviceId;
        if (id == null || id.isEmpty()) throw new Failure(400, "missing device id (X-Device-Id header)");
        return id;
    }

    /** GuluUserAuthenticateDto of a session. */
    static JsonObject authReply(ServerState.Session s, JsonObject member) {
        JsonObject o = new JsonObject();
        o.addProperty("token", s.token);
        o.addProperty("username", bool(member, "_guest") ? null : str(member, "_username"));
        o.add("member", member);
        return o;
    }

    JsonObject memberById(String memberId) {
        JsonObject m = state.member(memberId);
        if (m == null || bool(m, "_deactivated")) throw new Failure(404, "no such member: " + memberId);
        return m;
    }

    static JsonObject memberSummary(JsonObject m) {
        return pick(m, "bio", "id", "imageUrl", "nickname");
    }

    // --- records --------------------------------------------------------------------------

    List<JsonObject> table(String name) {
        return state.table(name);
    }

    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        return table(table).stream().filter(o -> value.equals(str(o, key))).findFirst().orElse(null);
    }

    /** The record whose key is value: 400 without a value, 404 when there is none. */
    JsonObject get(String table, String key, String value, String what) {
        if (value == null) throw new Failure(400, "missing parameter: " + key);
        JsonObject o = find(table, key, value);
        if (o == null) throw new Failure(404, "no such " + what + ": " + value);
        return o;
    }

    /** As get, and the member must own the record (or be invited to it when invitees may see it). */
    JsonObject own(String table, String key, String value, JsonObject member, boolean inviteesToo, String what) {
        JsonObject o = get(table, key, value, what);
        if (!ownedBy(o, member) && !(inviteesToo && invited(o, member))) throw new Failure(403, "this " + what + " is not yours");
        return o;
    }

    static boolean ownedBy(JsonObject record, JsonObject member) {
        return member != null && id(member).equals(str(record, "_memberId"));
    }

    static boolean invited(JsonObject record, JsonObject member) {
        return member != null && arr(record, "_invitees").contains(new JsonPrimitive(id(member)));
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        return table(table).stream().filter(test).collect(Collectors.toList());
    }

    /** The member's records (own or invited to) that aren't deleted, newest first. */
    List<JsonObject> mine(String table, JsonObject member) {
        return table(table).stream().filter(o -> (ownedBy(o, member) || invited(o, member)) && !"D".equals(str(o, "status")))
                .sorted(Comparator.comparingLong((JsonObject o) -> time(o, "createTimestamp")).reversed())
                .collect(Collectors.toList());
    }

    /** Adds the record under a new id in key (and createTimestamp now, if unset). */
    JsonObject insert(String table, String key, String prefix, JsonObject record) {
        record.addProperty(key, state.newId(prefix));
        if (!record.has("createTimestamp")) record.addProperty("createTimestamp", now());
        table(table).add(record);
        return record;
    }

    /** Moves record.status to to; 400 unless the status now is one of from (any, when from is empty). */
    static void status(JsonObject record, String to, String what, String... from) {
        String now = str(record, "status");
        if (from.length > 0 && !Arrays.asList(from).contains(now)) {
            throw new Failure(400, "the " + what + " is in status " + now + ", not " + String.join("/", from));
        }
        record.addProperty("status", to);
    }

    // --- JSON helpers ---------------------------------------------------------------------

    static JsonObject pick(JsonObject src, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) if (src.has(f)) o.add(f, src.get(f).deepCopy());
        return o;
    }

    /** Sets the properties (name, value, name, value …) on o and returns it. */
    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], VelsavexServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The array under key, or a new empty one (not attached). */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The array under key, made and attached if missing. */
    static JsonArray arrayOf(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        a.forEach(e -> {
            if (e.isJsonObject()) out.add(e.getAsJsonObject());
        });
        return out;
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> {
            if (!e.isJsonNull()) out.add(e.getAsString());
        });
        return out;
    }

    static JsonArray json(List<?> list) {
        JsonArray a = new JsonArray();
        list.forEach(x -> a.add(VelsavexServer.GSON.toJsonTree(x)));
        return a;
    }

    static long time(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    static int integer(JsonObject o, String key, int otherwise) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsInt();
    }

    static BigDecimal money(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? BigDecimal.ZERO : new BigDecimal(e.getAsString());
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** A parameter holding a JSON array (a single object counts as one element); 400 when malformed. */
    static JsonArray jsonArray(Request r, String name, boolean required) {
        String v = required ? r.required(name) : r.param(name);
        if (v == null) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            if (!e.isJsonNull()) a.add(e);
            return a;
        } catch (JsonParseException e) {
            throw new Failure(400, name + " is not JSON: " + e.getMessage());
        }
    }

    /** Page number page (0-based) of the list. */
    static <T> List<T> page(List<T> all, Integer page, Integer size, int defaultSize) {
        int n = size == null || size <= 0 ? defaultSize : size;
        int p = page == null || page < 0 ? 0 : page;
        int from = Math.min(all.size(), p * n);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    /** Up to size items after the one whose id is cursor (from the start when cursor is null); 404 for an unknown cursor. */
    static <T> List<T> after(List<T> all, Function<T, String> idOf, String cursor, Integer size, int defaultSize) {
        int from = 0;
        if (cursor != null) {
            from = -1;
            for (int i = 0; i < all.size() && from < 0; i++) if (cursor.equals(idOf.apply(all.get(i)))) from = i + 1;
            if (from < 0) throw new Failure(404, "no such item to continue from: " + cursor);
        }
        int n = size == null || size <= 0 ? defaultSize : size;
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    /** Every string in e (all languages of a text), lower case, space separated. */
    static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) return e.getAsString().toLowerCase() + " ";
        StringBuilder b = new StringBuilder();
        if (e.isJsonArray()) e.getAsJsonArray().forEach(x -> b.append(text(x)));
        else e.getAsJsonObject().entrySet().forEach(x -> b.append(text(x.getValue())));
        return b.toString();
    }

    static boolean matches(String keyword, JsonObject o, String... fields) {
        if (keyword == null) return true;
        String k = keyword.toLowerCase();
        for (String f : fields) if (text(o.get(f)).contains(k)) return true;
        return false;
    }

    /** A text in one language (TC when lang is null). */
    static String text(JsonElement e, String lang) {
        JsonElement v = ServerState.view(e, lang);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    static String letters(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        return b.toString();
    }

    // --- restaurants ----------------------------------------------------------------------

    JsonObject restaurant(String restUrlId) {
        return get("restaurants", "restUrlId", restUrlId, "restaurant");
    }

    /** MobileRestaurantSummaryDto of the restaurant, with its rating worked out from the ratings. */
    JsonObject restSummary(JsonObject rest) {
        JsonObject o = pick(rest, REST_SUMMARY);
        int[] rating = rating(str(rest, "restUrlId"));
        return with(o, "averageRating", rating[1] == 0 ? null : rating[0], "ratingCount", rating[1]);
    }

    List<JsonObject> restSummaries(List<String> restUrlIds) {
        return restUrlIds.stream().map(id -> find("restaurants", "restUrlId", id)).filter(x -> x != null)
                .map(this::restSummary).collect(Collectors.toList());
    }

    /** Whether the restaurant takes tickets of the service type. */
    static boolean offers(JsonObject rest, String serviceType) {
        if (rest == null) return false;
        switch (serviceType) {
            case "QUEUE": return bool(rest, "queueAvailable");
            case "RESERVE": return bool(rest, "reservationAvailable");
            case "TAKEAWAY": return bool(rest, "takeawayAvailable");
            case "APPOINTMENT": return bool(rest, "appointmentAvailable");
            case "BANQUET": return bool(rest, "banquetAvailable");
            case "ECOUPON": return bool(rest, "ecouponAvailable");
            default: return true;
        }
    }

    /** {rounded average, count} of the restaurant's ratings. */
    int[] rating(String restUrlId) {
        List<JsonObject> all = where("ratings", o -> restUrlId.equals(str(o, "_restUrlId")));
        int sum = all.stream().mapToInt(o -> integer(o, "userRating", 0)).sum();
        return new int[] {all.isEmpty() ? 0 : Math.round((float) sum / all.size()), all.size()};
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLa = Math.toRadians(lat2 - lat1), dLo = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLa / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double km(JsonObject rest, double lat, double lng) {
        if (!rest.has("latitude") || rest.get("latitude").isJsonNull()) return Double.POSITIVE_INFINITY;
        return km(rest.get("latitude").getAsDouble(), rest.get("longitude").getAsDouble(), lat, lng);
    }

    static final String[] PRODUCT_SUMMARY = {"productCode", "categoryCode", "productName", "iconImageUrl", "productType",
            "originalPrice", "sellingPrice", "remainingQuota", "shareAvailable", "status", "productShortDescription",
            "productImageScale", "promotionTagImage", "cashCouponOriginalPrice", "cashCouponSellingPrice", "brandName",
            "brandImage", "tagList", "packageCashCoupon", "packageIconImage"};

    JsonObject product(String productCode) {
        return get("products", "productCode", productCode, "product");
    }

    /** RackProductSummaryDto of the product; bookmark says whether the member bookmarked it. */
    JsonObject productSummary(JsonObject product, JsonObject member) {
        return with(pick(product, PRODUCT_SUMMARY), "relatedShopCount", arr(product, "_restUrlIds").size(),
                "bookmark", member != null && arr(member, "_productBookmarks").contains(product.get("productCode")));
    }

    List<JsonObject> productSummaries(List<JsonObject> products, JsonObject member) {
        return products.stream().map(p -> productSummary(p, member)).collect(Collectors.toList());
    }

    /** Products on sale (status A). */
    List<JsonObject> onSale(Predicate<JsonObject> test) {
        return where("products", p -> "A".equals(str(p, "status")) && test.test(p));
    }

    // --- days and banquet tables ----------------------------------------------------------

    static final ZoneId ZONE = ZoneId.of("Asia/Hong_Kong");

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    static LocalDate day(String isoDate) {
        try {
            return LocalDate.parse(isoDate);
        } catch (DateTimeParseException e) {
            throw new Failure(400, "not a date (yyyy-MM-dd): " + isoDate);
        }
    }

    static long startOf(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** The banquet time session of this id; 400 when there is none. */
    JsonObject banquetSession(String sessionId) {
        JsonObject s = find("banquetTimeSessions", "sessionId", sessionId);
        if (s == null) throw new Failure(400, "no banquet time session " + sessionId);
        return s;
    }

    /** Tables of the restaurant still free on that day and session (its _banquet.tables less pending and accepted banquets). */
    int banquetFree(JsonObject rest, LocalDate date, String sessionId) {
        int tables = integer(rest.has("_banquet") ? rest.getAsJsonObject("_banquet") : new JsonObject(), "tables", 0);
        int booked = where("banquets", b -> str(rest, "restUrlId").equals(str(b, "restUrlId")) && sessionId.equals(str(b, "timeSessionId"))
                && date.equals(day(time(b, "banquetDateTimestamp"))) && List.of("P", "A").contains(str(b, "status")))
                .stream().mapToInt(b -> integer(b, "numberOfTables", 0)).sum();
        return tables - booked;
    }

    // --- takeaway settings ----------------------------------------------------------------

    static JsonObject takeawayOf(JsonObject rest) {
        if (!bool(rest, "takeawayAvailable") || !rest.has("_takeaway")) throw new Failure(400, str(rest, "restUrlId") + " takes no takeaway orders");
        return rest.getAsJsonObject("_takeaway");
    }

    /** "OK" when the point is within the restaurant's delivery radius; 400 otherwise. */
    static String checkDeliveryArea(JsonObject rest, double lat, double lng) {
        JsonObject t = takeawayOf(rest);
        if (!bool(t, "deliveryAvailable")) throw new Failure(400, str(rest, "restUrlId") + " doesn't deliver");
        double km = km(rest, lat, lng), limit = t.get("deliveryRadiusKm").getAsDouble();
        if (km > limit) throw new Failure(400, String.format("the address is %.1f km away; %s delivers within %.1f km", km, str(rest, "restUrlId"), limit));
        return "OK";
    }

    // --- notifications --------------------------------------------------------------------

    /** Adds an unread NotificationDto for the member. */
    void notify(String memberId, String serviceType, String type, String refId, String title, String content) {
        JsonObject n = with(new JsonObject(), "_memberId", memberId, "_read", false, "refId", refId,
                "serviceType", serviceType, "subServiceType", null, "type", type, "title", title, "content", content);
        insert("notifications", "id", "n", n);
    }

    /** Adds a pending notification action (NotificationActionDto or subclass fields) for the member. */
    JsonObject addAction(String memberId, String type, String refId, JsonObject fields) {
        JsonObject a = fields.deepCopy();
        with(a, "_memberId", memberId, "_pending", true, "type", type, "refId", refId);
        table("notificationActions").add(a);
        return a;
    }

    /** The pending action of this type on refId for the member; 400 when there is none. */
    JsonObject pendingAction(JsonObject member, String type, String refId) {
        return table("notificationActions").stream()
                .filter(a -> ownedBy(a, member) && bool(a, "_pending") && type.equals(str(a, "type")) && refId.equals(str(a, "refId")))
                .findFirst().orElseThrow(() -> new Failure(400, "nothing awaits your answer on " + refId));
    }

    void closeActions(String refId) {
        table("notificationActions").stream().filter(a -> refId.equals(str(a, "refId"))).forEach(a -> a.addProperty("_pending", false));
    }

    // --- payments -------------------------------------------------------------------------

    static String paymentCode(Request r, boolean required) {
        String code = required ? r.required("paymentCode") : r.param("paymentCode");
        if (code != null && !PAYMENT_CODES.contains(code)) throw new Failure(400, "unknown payment code: " + code);
        return code;
    }

    /** A new unpaid transaction (status N) for the member's order refId. */
    JsonObject transaction(JsonObject member, String serviceType, String refId, BigDecimal amount, String paymentCode) {
        JsonObject t = with(new JsonObject(), "_memberId", id(member), "serviceType", serviceType, "refId", refId,
                "amount", amount, "paymentCode", paymentCode, "status", "N", "merchantRefId", "M" + digits(10));
        return insert("transactions", "id", "tx", t);
    }

    /** Asks the payment stand-in: approved (status A) only when a test said so, else left unpaid (N). */
    boolean settle(JsonObject transaction) {
        if (!"N".equals(str(transaction, "status"))) throw new Failure(400, "transaction " + str(transaction, "id") + " is not open for payment");
        if (!state.paymentApproved()) return false;
        with(transaction, "status", "A", "paidTimestamp", now());
        return true;
    }

    /** Applies a paid transaction to what it paid for. */
    void applyPayment(JsonObject txn) {
        JsonObject order = payee(txn);
        switch (str(txn, "serviceType")) {
            case "RACK_PRODUCT":
                fulfil(order);
                break;
            case "TAKEAWAY":
                with(order, "paymentStatus", "S", "status", "A", "repay", 0);
                useDiscounts(order);
                if (bool(order, "delivery")) deliveryStep(order, "PENDING", "The restaurant is preparing the order");
                break;
            case "APPOINTMENT":
                with(order, "chargeStatus", "A", "status", bool(order, "contactInPerson") ? "P" : "A", "repay", 0);
                break;
            case "ECOUPON":
                order.addProperty("status", "A");
                break;
            default:
                order.addProperty("chargeStatus", "A");
        }
    }

    /** Cancels an unpaid transaction and what it was for (held product quotas go back). */
    void cancelPayment(JsonObject txn) {
        if ("A".equals(str(txn, "status"))) throw new Failure(400, "transaction " + str(txn, "id") + " is paid; it can't be cancelled");
        txn.addProperty("status", "C");
        JsonObject order = payee(txn);
        switch (str(txn, "serviceType")) {
            case "RACK_PRODUCT":
                releaseOrder(order, "C");
                break;
            case "TAKEAWAY":
                with(order, "status", "C", "paymentStatus", "F");
                break;
            case "ECOUPON":
                order.addProperty("status", "C");
                JsonObject def = find("ecoupons", "id", str(order, "id"));
                if (def != null) def.addProperty("_quota", integer(def, "_quota", 0) + 1);
                break;
            default:
                with(order, "status", "C", "chargeStatus", "C");
        }
    }

    /** The order a transaction pays for. */
    JsonObject payee(JsonObject txn) {
        String type = str(txn, "serviceType");
        String[] t = type.equals("RACK_PRODUCT") ? new String[] {"productOrders", "id"} : TICKET_TABLES.get(type);
        return get(t[0], t[1], str(txn, "refId"), "order");
    }

    /** An unpaid product order gives its quotas back and ends in status C (cancelled) or E (expired). */
    void releaseOrder(JsonObject order, String status) {
        for (JsonObject line : objects(arr(order, "_lines"))) {
            JsonObject p = find("products", "productCode", str(line, "productCode"));
            if (p != null) p.addProperty("remainingQuota", integer(p, "remainingQuota", 0) + integer(line, "quantity", 0));
        }
        with(order, "orderStatus", status, "transactionStatus", "C", "repay", 0);
        objects(arr(order, "rackProductOrderProductList")).forEach(x -> x.addProperty("status", status));
    }

    /** An unpaid order past its payment deadline expires (checked whenever it is read). */
    JsonObject expireIfLate(JsonObject order) {
        if ("H".equals(str(order, "orderStatus")) && time(order, "orderExpiredDateTime") < now()) {
            releaseOrder(order, "E");
            JsonObject txn = find("transactions", "id", str(order, "chargeTransactionId"));
            if (txn != null) txn.addProperty("status", "C");
        }
        return order;
    }

    /** A paid product order: each unit becomes one of the member's products, voucher products give vouchers, discounts are used up. */
    void fulfil(JsonObject order) {
        JsonArray items = new JsonArray();
        int vouchers = 0;
        JsonObject group = null;
        for (JsonObject line : objects(arr(order, "_lines"))) {
            JsonObject p = product(str(line, "productCode"));
            int qty = integer(line, "quantity", 1);
            p.addProperty("_soldCount", integer(p, "_soldCount", 0) + qty);
            long expires = p.has("redeemGroup") ? time(p.getAsJsonObject("redeemGroup"), "expiredRedeemTimestamp") : 0;
            for (int i = 0; i < qty; i++) {
                JsonObject item = with(pick(p, "productCode", "productName", "productDescription", "productRedeemDescription", "productImageType",
                                "productImageUrlList", "tacDetail", "shareAvailable"),
                        "_memberId", str(order, "_memberId"), "rackProductOrderId", str(order, "id"), "price", money(p, "sellingPrice"),
                        "quantity", 1, "status", "A", "redeemStatus", "P", "selfRedeem", bool(p, "_selfRedeem"),
                        "transferAvailable", bool(p, "_transferable"), "deliveryType", str(order, "deliveryType"),
                        "deliveryAddress", str(order, "deliveryAddress"), "deliveryLocationCode", str(order, "deliveryLocationCode"),
                        "thumbnailImagePath", str(p, "iconImageUrl"), "startTimestamp", now(), "_chargeTransactionId", str(order, "chargeTransactionId"),
                        "expiredTimestamp", expires > 0 ? expires : now() + 180 * DAY, "transferred", false, "viaLink", false,
                        "attributeList", arr(line, "attributeList"), "subProductList", new JsonArray(), "redeemCodeRefreshInterval", 60);
                items.add(insert("myProducts", "productId", "mp", item));
                String groupCode = str(p, "_voucherGroupCode");
                if (groupCode != null) {
                    group = find("voucherGroups", "code", groupCode);
                    for (int v = 0; v < integer(p, "_voucherCount", 1); v++) {
                        insert("vouchers", "id", "vc", with(new JsonObject(), "_memberId", str(order, "_memberId"), "groupCode", groupCode,
                                "status", "A", "rackProductOrderId", str(order, "id")));
                        vouchers++;
                    }
                }
            }
        }
        with(order, "orderStatus", "A", "transactionStatus", "A", "chargeTransactionDate", now(), "repay", 0,
                "orderRedeemCode", digits(8), "orderRedeemStatus", "P", "rackProductOrderProductList", items,
                "showOrderQrcode", true, "showProductQrcode", true);
        if (vouchers > 0) with(order, "expressTicketVoucherCount", vouchers, "expressTicketVoucherGroupSummary", group);
        // The reward notice: the inbox opens the reward screen from the content's group code and count.
        if (vouchers > 0) notify(str(order, "_memberId"), "RACK_PRODUCT", "EXPRESS_TICKET_REWARD", str(order, "id"), "Express tickets for you",
                VelsavexServer.GSON.toJson(with(new JsonObject(), "expressTicketVoucherGroupCode", str(group, "code"),
                        "refId", str(order, "id"), "expressTicketVoucherCount", vouchers)));
        useDiscounts(order);
    }

    /** MobileEcouponDto: the coupon (ecoupons) with a member's copy of it (myEcoupons) over it, when given; a copy past the coupon's expiry turns E. */
    JsonObject ecouponDto(JsonObject def, JsonObject issued) {
        JsonObject o = with(pick(def, "id", "code", "enlargeImageUrl", "expiredTimestamp", "terms", "title", "selfRedeem", "transferAvailable"),
                "quotaAvailable", integer(def, "_quota", 0) > 0);
        if (issued != null) {
            if ("A".equals(str(issued, "status")) && time(def, "expiredTimestamp") < now()) issued.addProperty("status", "E");
            issued.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
            // The app's words: a usable copy is P (pending redeem), one waiting for its payment H (hold).
            if (List.of("A", "P").contains(str(issued, "status"))) o.addProperty("status", "A".equals(str(issued, "status")) ? "P" : "H");
        }
        return o;
    }

    JsonObject ecouponDto(JsonObject issued) {
        return ecouponDto(get("ecoupons", "id", str(issued, "id"), "e-coupon"), issued);
    }

    /** E-coupons and cash-coupon products an order was given as discounts become redeemed. */
    void useDiscounts(JsonObject order) {
        for (String infoId : strings(arr(order, "_ecouponInfoIds"))) {
            JsonObject c = find("myEcoupons", "infoId", infoId);
            if (c != null) with(c, "status", "R", "_redeemTimestamp", now());
        }
        for (String productId : strings(arr(order, "_productIds"))) {
            JsonObject c = find("myProducts", "productId", productId);
            if (c != null) with(c, "status", "R", "redeemStatus", "R", "redeemTimestamp", now());
        }
    }

    /** A takeaway delivery moves on: its status and a log line. */
    static void deliveryStep(JsonObject takeaway, String status, String description) {
        takeaway.addProperty("deliveryStatus", status);
        arrayOf(takeaway, "_deliveryLog").add(with(new JsonObject(), "toStatus", status, "description", description, "updateTime", now()));
    }

    /**
     * The discounts a member may put on an order at a restaurant (restUrlId) or on products:
     * their available e-coupons valid there and their cash-coupon products valid there.
     */
    List<JsonObject> usableCoupons(JsonObject member, String restUrlId, List<String> productCodes) {
        return table("myEcoupons").stream().filter(c -> ownedBy(c, member) && "A".equals(str(c, "status"))).filter(c -> {
            JsonObject def = find("ecoupons", "id", str(c, "id"));
            if (def == null || time(def, "expiredTimestamp") < now()) return false;
            JsonArray rests = arr(def, "_restUrlIds"), products = arr(def, "_productCodes");
            return restUrlId != null ? rests.size() == 0 || rests.contains(new JsonPrimitive(restUrlId))
                    : productCodes.stream().anyMatch(code -> products.contains(new JsonPrimitive(code)));
        }).collect(Collectors.toList());
    }

    List<JsonObject> usableCashCoupons(JsonObject member, String restUrlId, List<String> productCodes) {
        return table("myProducts").stream().filter(x -> ownedBy(x, member) && "A".equals(str(x, "status")) && "P".equals(str(x, "redeemStatus"))).filter(x -> {
            JsonObject p = find("products", "productCode", str(x, "productCode"));
            return p != null && p.has("_cashValue") && time(x, "expiredTimestamp") > now() && (restUrlId != null
                    ? arr(p, "_restUrlIds").contains(new JsonPrimitive(restUrlId))
                    : productCodes.stream().anyMatch(code -> arr(p, "_productCodes").contains(new JsonPrimitive(code))));
        }).collect(Collectors.toList());
    }

    /**
     * Checks the e-coupon infoIds and cash-coupon productIds against what is usable and returns the
     * discount they give; adds the ids to order (_ecouponInfoIds/_productIds). 400 for one not usable.
     */
    BigDecimal discounts(Request r, JsonObject member, String restUrlId, List<String> productCodes, JsonObject order) {
        BigDecimal off = BigDecimal.ZERO;
        List<String> infoIds = strings(jsonArray(r, "ecouponInfoIds", false));
        List<JsonObject> coupons = usableCoupons(member, restUrlId, productCodes);
        for (String infoId : infoIds) {
            JsonObject c = coupons.stream().filter(x -> infoId.equals(str(x, "infoId"))).findFirst()
                    .orElseThrow(() -> new Failure(400, "e-coupon " + infoId + " can't be used here"));
            off = off.add(money(find("ecoupons", "id", str(c, "id")), "_discount"));
        }
        List<String> productIds = strings(jsonArray(r, "productIds", false));
        List<JsonObject> cash = usableCashCoupons(member, restUrlId, productCodes);
        for (String productId : productIds) {
            JsonObject c = cash.stream().filter(x -> productId.equals(str(x, "productId"))).findFirst()
                    .orElseThrow(() -> new Failure(400, "product " + productId + " can't be used here"));
            off = off.add(money(find("products", "productCode", str(c, "productCode")), "_cashValue"));
        }
        String promo = r.param("promotionCode");
        if (promo != null) {
            JsonObject p = find("promotions", "code", promo);
            if (p == null || time(p, "expiredTimestamp") < now()) throw new Failure(400, "no such promotion code: " + promo);
            off = off.add(money(p, "_discount"));
        }
        with(order, "_ecouponInfoIds", infoIds, "_productIds", productIds, "_promotionCode", promo);
        return off;
    }

    /** The payment types offered for the service type (and amount, against minCharge). */
    List<JsonObject> paymentTypes(String serviceType, BigDecimal amount) {
        return table("paymentTypes").stream()
                .filter(p -> serviceType == null || arr(p, "_serviceTypes").contains(new JsonPrimitive(serviceType)))
                .filter(p -> amount == null || money(p, "minCharge").compareTo(amount) <= 0)
                .collect(Collectors.toList());
    }

    // --- menus ----------------------------------------------------------------------------

    /** The menu item with this code in the restaurant's menu; 400 when there is none. */
    static JsonObject menuItem(JsonObject rest, String itemCode) {
        for (JsonObject cat : objects(arr(rest.getAsJsonObject("_menu"), "menuCategoryList"))) {
            for (JsonObject item : objects(arr(cat, "menuItemList"))) if (itemCode.equals(str(item, "itemCode"))) return item;
        }
        throw new Failure(400, "no item " + itemCode + " on the menu of " + str(rest, "restUrlId"));
    }

    /**
     * Prices a basket of MenuSelectedItemDto against the restaurant's menu: each line's price is
     * (item + chosen modifiers and set items) × quantity. 400 for unknown items or choices, choice
     * counts outside a group's min/max, or more than an item's quota.
     */
    static JsonArray priceBasket(JsonObject rest, JsonArray basket) {
        if (basket.size() == 0) throw new Failure(400, "the basket is empty");
        JsonArray out = new JsonArray();
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject sel : objects(basket)) {
            JsonObject item = menuItem(rest, String.valueOf(str(sel, "itemCode")));
            int qty = integer(sel, "quantity", 1);
            if (qty < 1) throw new Failure(400, "quantity must be at least 1 for " + str(item, "itemCode"));
            counts.merge(str(item, "itemCode"), qty, Integer::sum);
            BigDecimal unit = money(item, "sellingPrice");
            JsonObject line = with(pick(item, "itemCode", "itemName", "imageUrl"), "quantity", qty,
                    "uniqueId", str(sel, "uniqueId") != null ? str(sel, "uniqueId") : UUID.randomUUID().toString());
            for (String[] kind : new String[][] {{"selectedModifierList", "modifierGroupCode", "menuModifierGroupList"},
                    {"selectedSetInfoList", "itemGroupCode", "menuSetInfoList"}}) {
                JsonArray chosenGroups = new JsonArray();
                List<JsonObject> selectedGroups = objects(arr(sel, kind[0]));
                for (JsonObject group : objects(arr(item, kind[2]))) {
                    String code = str(group, "itemGroupCode");
                    JsonObject chosen = selectedGroups.stream().filter(g -> code.equals(str(g, kind[1]))).findFirst().orElse(new JsonObject());
                    int n = 0;
                    JsonArray pricedOptions = new JsonArray();
                    for (JsonObject opt : objects(arr(chosen, "selectedItemList"))) {
                        String optCode = str(opt, "itemCode");
                        JsonObject option = objects(arr(group, "menuItemList")).stream().filter(o -> optCode != null && optCode.equals(str(o, "itemCode")))
                                .findFirst().orElseThrow(() -> new Failure(400, "no choice " + optCode + " in " + code));
                        int oq = Math.max(1, integer(opt, "quantity", 1));
                        n += oq;
                        unit = unit.add(money(option, "sellingPrice").multiply(BigDecimal.valueOf(oq)));
                        pricedOptions.add(with(pick(option, "itemCode", "itemName"), "quantity", oq,
                                "price", money(option, "sellingPrice").multiply(BigDecimal.valueOf(oq))));
                    }
                    int min = integer(group, "minSelect", 0), max = integer(group, "maxSelect", 0);
                    if (n < min || (max > 0 && n > max)) {
                        throw new Failure(400, "choose " + min + (max > 0 ? " to " + max : " or more") + " in " + code + " for " + str(item, "itemCode"));
                    }
                    if (n > 0) chosenGroups.add(with(new JsonObject(), kind[1], code, "selectedItemList", pricedOptions));
                }
                for (JsonObject g : selectedGroups) {
                    if (objects(arr(item, kind[2])).stream().noneMatch(x -> String.valueOf(str(x, "itemGroupCode")).equals(str(g, kind[1])))) {
                        throw new Failure(400, str(item, "itemCode") + " has no choice group " + str(g, kind[1]));
                    }
                }
                line.add(kind[0], chosenGroups);
            }
            line.addProperty("price", unit.multiply(BigDecimal.valueOf(qty)));
            out.add(line);
        }
        counts.forEach((code, n) -> {
            JsonObject item = menuItem(rest, code);
            if (item.has("quota") && !item.get("quota").isJsonNull() && n > item.get("quota").getAsInt()) {
                throw new Failure(400, code + ": only " + item.get("quota").getAsInt() + " left");
            }
        });
        return out;
    }

    static BigDecimal total(JsonArray lines, String field) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject l : objects(lines)) sum = sum.add(money(l, field));
        return sum;
    }
}
