// Stand-in for the app's backend server, which can't be had: e-coupons (claim, codes, self-redeem, gifts to a friend or by link, the link's web page), express ticket vouchers, products and product orders (preview, order, pay, the member's products, gifts of a product or of an order's products), and payments (types, cards, gateway, cancel).
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Payments go through the payment stand-in (ServerState.setPaymentApproved): unpaid unless a test
 * approved them. Unpaid product orders hold their quotas for 15 minutes, then expire.
 */
final class ShopEndpoints extends EndpointBase {

    private static final List<String> DELIVERY_TYPES = List.of("PICK_UP", "DELIVERY", "CASH_ON_DELIVERY", "DELIVERY_CHARGE_ON_DELIVERY", "LOCKER");
    private static final long GIFT_HOURS = 48;

    private ShopEndpoints(ServerState state) {
        super(state);
    }

    static void register(VelsavexServer server, ServerState state) {
        ShopEndpoints e = new ShopEndpoints(state);
        server.route("GET", "ecoupon", e::ecoupon);
        server.route("GET", "ecoupon/code", e::ecouponByCode);
        server.route("POST", "ecoupon/request", r -> e.claim(r, e.couponDef(r.param("ecouponId"), r.param("ecouponCode"))));
        server.route("POST", "ecoupon/promotion", r -> e.claim(r, e.get("ecoupons", "_promotionCode", r.required("promotionCode"), "promotion code")));
        server.route("GET", "ecoupon/sections", e::ecouponSections);
        server.route("GET", "ecoupon/tickets", r -> e.mine("myEcoupons", e.member(r)).stream().map(e::ecouponDto).collect(Collectors.toList()));
        server.route("GET", "ecoupon/restaurants", r -> page(e.restSummaries(strings(arr(e.couponDef(r.required("ecouponId"), null), "_restUrlIds"))),
                r.intParam("page"), 20, 20));
        server.route("GET", "product/restaurants", r -> page(e.restSummaries(strings(arr(e.product(r.required("productCode")), "_restUrlIds"))),
                r.intParam("page"), 20, 20));
        server.route("GET", "ecoupon/ticket-code", e::ecouponTicketCode);
        server.route("POST", "ecoupon/redeem", e::redeemEcoupon);
        server.route("POST", "ecoupon/gift", r -> e.sendGift(r, "myEcoupons", "infoId", r.required("infoId"), r.required("mobileId"), r.param("message")));
        server.route("POST", "ecoupon/gift/link", r -> e.ecouponDto(e.giftLink(r, "myEcoupons", "infoId", r.required("infoId"))));
        server.route("POST", "ecoupon/transfer/cancel", r -> e.cancelGift(r, "myEcoupons", "infoId", r.required("infoId")));
        server.route("POST", "ecoupon/gift/respond", r -> e.respondGift(r, "myEcoupons", "infoId"));
        server.route("POST", "transaction/status", r -> e.find("giftLinks", "id", r.param("transactionId")) != null ? e.answerGiftLink(r) : e.transactionStatus(r));
        server.route("GET", "download.html", e::downloadPage);

        server.route("GET", "voucher-group", e::voucherGroup);
        server.route("GET", "voucher-groups", r -> e.voucherGroups(e.memberOrNull(r), false));
        server.route("GET", "voucher-groups/tickets", r -> e.voucherGroups(e.member(r), true));

        server.route("GET", "product", r -> e.productDetail(e.product(r.required("productCode")), e.memberOrNull(r)));
        server.route("GET", "product/category", e::category);
        server.route("GET", "product/related", r -> page(e.related(e.product(r.required("productCode")), null), r.intParam("page"), r.intParam("size"), 10)
                .stream().map(p -> e.productSummary(p, e.memberOrNull(r))).collect(Collectors.toList()));
        server.route("GET", "restaurant/products", r -> page(e.restaurantProducts(r.required("restUrlId")), r.intParam("page"), r.intParam("size"), 10)
                .stream().map(p -> e.productSummary(p, e.memberOrNull(r))).collect(Collectors.toList()));
        server.route("GET", "products/related", e::relatedProducts);
        server.route("GET", "products/recommended", r -> e.productSummaries(page(e.recommended(), 0, r.intParam("size"), 4), e.memberOrNull(r)));
        server.route("GET", "campaign/product", e::campaignProduct);
        server.route("GET", "product/delivery-locations", r -> e.where("deliveryLocations",
                x -> r.param("countryCode") == null || r.param("countryCode").replace("+", "").equalsIgnoreCase(str(x, "_countryCode"))));
        server.route("POST", "product/coupons", e::productCoupons);
        server.route("POST", "product/preview", e::previewOrder);
        server.route("POST", "product/order", r -> e.createOrder(r, e.member(r), null));
        server.route("POST", "campaign/product/order", e::createCampaignOrder);
        server.route("POST", "product/order/pay", e::payOrder);
        server.route("POST", "product/order/payment", e::changeOrderPayment);
        server.route("GET", "product/order", r -> e.orderView(e.expireIfLate(e.own("productOrders", "id", r.required("productOrderId"), e.member(r), false, "order"))));
        server.route("GET", "product/orders", e::orders);
        server.route("GET", "my/product-order", e::myProductOrder);
        server.route("POST", "product/gift/link", r -> e.find("productOrders", "id", r.required("productId")) != null
                ? e.orderGiftLink(r, r.required("productId")) : e.myProductDto(e.giftLink(r, "myProducts", "productId", r.required("productId"))));
        server.route("GET", "my/products", e::myProducts);
        server.route("GET", "my/product/ticket", r -> e.productTicket(e.own("myProducts", "productId", r.required("productId"), e.member(r), false, "product"), e.member(r)));
        server.route("GET", "my/product/redeem-code", e::productRedeemCode);
        server.route("POST", "product/redeem", e::redeemProduct);
        server.route("POST", "product/gift", e::giftProduct);
        // The order ticket's link screen takes back by the order's id.
        server.route("POST", "product/gift/cancel", r -> e.find("productOrders", "id", r.required("refId")) != null
                ? e.cancelOrderTransfers(r, r.required("refId")) : e.cancelGift(r, "myProducts", "productId", r.required("refId")));
        server.route("POST", "product/transfer/cancel", r -> e.cancelGift(r, "myProducts", "productId", r.required("productId")));
        server.route("POST", "product/gift/respond", r -> e.respondGift(r, "myProducts", "productId"));
        server.route("POST", "product/order/transfer/cancel", r -> e.cancelOrderTransfers(r, r.required("productOrderId")));

        server.route("GET", "payment/types", e::paymentTypeList);
        server.route("GET", "payment/methods", e::paymentMethods);
        server.route("POST", "payment/card", e::linkCard);
        server.route("GET", "payment/stripe-intent", e::stripeIntent);
        server.route("GET", "payment/gateway", e::gateway);
        server.route("GET", "payment/result", e::gatewayResult);
        server.route("POST", "payment/cancel", e::cancelTransaction);
    }

    // --- e-coupons ------------------------------------------------------------------------

    JsonObject couponDef(String ecouponId, String code) {
        if (ecouponId != null) return get("ecoupons", "id", ecouponId, "e-coupon");
        if (code == null) throw new Failure(400, "missing parameter: ecouponId or ecouponCode");
        return get("ecoupons", "code", code, "e-coupon");
    }

    /** The member's newest copy of the coupon that is still theirs, or null. */
    private JsonObject copyOf(JsonObject member, JsonObject def) {
        return member == null ? null : mine("myEcoupons", member).stream()
                .filter(c -> str(def, "id").equals(str(c, "id")) && !"V".equals(str(c, "status"))).findFirst().orElse(null);
    }

    /** One copy (infoId: the owner, or the member a gift of it waits for), else the coupon with the member's copy. */
    private Object ecoupon(Request r) {
        JsonObject m = member(r);
        if (r.param("infoId") != null) {
            JsonObject c = get("myEcoupons", "infoId", r.param("infoId"), "e-coupon");
            if (!ownedBy(c, m) && !id(m).equals(str(c, "_giftTo"))) throw new Failure(403, "this e-coupon is not yours");
            return ecouponDto(c);
        }
        JsonObject def = couponDef(r.param("ecouponId"), r.param("ecouponCode"));
        return ecouponDto(def, copyOf(m, def));
    }

    private Object ecouponByCode(Request r) {
        JsonObject m = member(r);
        String code = r.required("code");
        JsonObject def = find("ecoupons", "code", code);
        if (def != null) return ecouponDto(def, copyOf(m, def));
        JsonObject copy = get("myEcoupons", "_referenceNo", code, "e-coupon");
        if (!ownedBy(copy, m)) throw new Failure(403, "this e-coupon is not yours");
        return ecouponDto(copy);
    }

    /** Claims a copy: within the quota and the per-member limit, before expiry; a priced coupon waits (P) for payment. */
    private Object claim(Request r, JsonObject def) {
        JsonObject m = member(r);
        if (time(def, "expiredTimestamp") < now()) throw new Failure(400, "the e-coupon has expired");
        if (integer(def, "_quota", 0) <= 0) throw new Failure(400, "all e-coupons have been claimed");
        long mineNow = table("myEcoupons").stream().filter(c -> ownedBy(c, m) && str(def, "id").equals(str(c, "id"))
                && !List.of("V", "C").contains(str(c, "status"))).count();
        if (mineNow >= integer(def, "_perMember", 1)) throw new Failure(400, "you have claimed this e-coupon already");
        def.addProperty("_quota", integer(def, "_quota", 0) - 1);
        BigDecimal price = money(def, "_price");
        JsonObject copy = with(new JsonObject(), "id", str(def, "id"), "_memberId", id(m), "status", price.signum() > 0 ? "P" : "A",
                "_referenceNo", "EC" + digits(8), "transferred", false, "transferFromNickname", null, "transferToNickname", null,
                "transferTimestamp", null, "selfRedeem", bool(def, "selfRedeem"), "transferAvailable", bool(def, "transferAvailable"));
        insert("myEcoupons", "infoId", "ei", copy);
        if (price.signum() > 0) copy.addProperty("transactionId", str(transaction(m, "ECOUPON", str(copy, "infoId"), price, null), "id"));
        return ecouponDto(def, copy);
    }

    private Object ecouponSections(Request r) {
        Map<String, List<JsonObject>> sections = new LinkedHashMap<>();
        Map<String, JsonElement> names = new LinkedHashMap<>();
        JsonObject m = memberOrNull(r);
        for (JsonObject def : table("ecoupons")) {
            if (time(def, "expiredTimestamp") < now() || integer(def, "_quota", 0) <= 0 || bool(def, "_hidden")) continue;
            JsonElement name = def.get("_section");
            String key = String.valueOf(name);
            names.put(key, name);
            sections.computeIfAbsent(key, k -> new ArrayList<>()).add(ecouponDto(def, copyOf(m, def)));
        }
        List<JsonObject> out = new ArrayList<>();
        sections.forEach((k, list) -> out.add(with(new JsonObject(), "name", names.get(k), "ecouponList", list)));
        return out;
    }

    /** The code shown at the counter: a new one on the first request or once a minute has passed. */
    private Object ecouponTicketCode(Request r) {
        JsonObject c = own("myEcoupons", "infoId", r.required("infoId"), member(r), false, "e-coupon");
        ecouponDto(c);
        if (!"A".equals(str(c, "status"))) throw new Failure(400, "the e-coupon can't be used (status " + str(c, "status") + ")");
        if (Boolean.TRUE.equals(r.boolParam("firstRequest")) || str(c, "_ticketCode") == null || time(c, "_ticketCodeTime") < now() - MINUTE) {
            with(c, "_ticketCode", digits(6), "_ticketCodeTime", now());
        }
        return str(c, "_ticketCode");
    }

    /** The shop of a scanned QR code (its QR map key or restUrlId). */
    private JsonObject shopOf(String qrCode) {
        JsonObject rest = find("restaurants", "_qrMapKey", qrCode);
        return rest != null ? rest : get("restaurants", "restUrlId", qrCode, "shop for this QR code");
    }

    /** Self-redeem: the member's copy (by infoId or counter code) at a shop the coupon is valid in. */
    private Object redeemEcoupon(Request r) {
        JsonObject m = member(r);
        JsonObject shop = shopOf(r.required("qrCode"));
        String code = r.required("redeemCode");
        JsonObject c = table("myEcoupons").stream().filter(x -> ownedBy(x, m) && (code.equals(str(x, "infoId")) || code.equals(str(x, "_ticketCode"))))
                .findFirst().orElseThrow(() -> new Failure(404, "no e-coupon of yours with code " + code));
        JsonObject def = get("ecoupons", "id", str(c, "id"), "e-coupon");
        ecouponDto(def, c);
        if (!bool(def, "selfRedeem")) throw new Failure(400, "this e-coupon is redeemed by the shop's staff");
        JsonArray rests = arr(def, "_restUrlIds");
        if (rests.size() > 0 && !rests.contains(shop.get("restUrlId"))) throw new Failure(400, "this e-coupon is not valid at " + str(shop, "restUrlId"));
        status(c, "R", "e-coupon", "A");
        return with(c, "_redeemTimestamp", now(), "_redeemRestUrlId", str(shop, "restUrlId"),
                "mobileRedeemResultDto", redeemResult(def.get("title"), shop)).get("mobileRedeemResultDto");
    }

    /** A paid e-coupon's transaction: A only once the payment stand-in approved it; C cancels. Replies the transaction's status. */
    private Object transactionStatus(Request r) {
        JsonObject txn = own("transactions", "id", r.required("transactionId"), member(r), false, "transaction");
        String status = r.required("status");
        if (status.equals("C")) cancelPayment(txn);
        else if (!status.equals("A")) throw new Failure(400, "status is A or C");
        else if ("N".equals(str(txn, "status")) && settle(txn)) applyPayment(txn);
        return str(txn, "status");
    }

    // --- gifts (e-coupons and products) ---------------------------------------------------

    private static String title(JsonObject item) {
        return item.has("productName") ? "productName" : "title";
    }

    /** Offers the member's item to another member (by id, or by mobile number); it waits (G) for their answer for 48 hours. */
    private Object sendGift(Request r, String table, String key, String itemId, String to, String message) {
        JsonObject m = member(r);
        requireRegistered(m, "send gifts");
        JsonObject item = own(table, key, itemId, m, false, "item");
        if (!bool(item, "transferAvailable")) throw new Failure(400, "this can't be given away");
        JsonObject recipient = state.member(to) != null ? memberById(to) : state.members().values().stream()
                .filter(x -> !bool(x, "_deactivated") && to.replaceAll("\\D", "").equals(str(x, "mobile"))).findFirst()
                .orElseThrow(() -> new Failure(404, "no member " + to));
        if (recipient == m) throw new Failure(400, "you can't give it to yourself");
        status(item, "G", "item", "A");
        with(item, "_giftTo", id(recipient), "transferToNickname", str(recipient, "nickname"), "transferTimestamp", now());
        // A product's ticket and list show a gift waiting by its transactionId (an e-coupon's names a link only).
        if (table.equals("myProducts")) item.addProperty("transactionId", "GT" + digits(12));
        JsonObject shown = table.equals("myEcoupons") ? ecouponDto(item) : item;
        String type = table.equals("myEcoupons") ? "ECOUPON_GIFT" : "RACK_PRODUCT_GIFT";
        addAction(id(recipient), type, itemId, with(new JsonObject(), "giftExpiredTimestamp", now() + GIFT_HOURS * HOUR,
                "title", shown.get(title(shown)), "message", message));
        notify(id(recipient), table.equals("myEcoupons") ? "ECOUPON" : "RACK_PRODUCT", "GIFT_RECEIVED", itemId, "A gift for you",
                str(m, "nickname") + " sent you a gift");
        return "OK";
    }

    private Object cancelGift(Request r, String table, String key, String itemId) {
        JsonObject item = own(table, key, itemId, member(r), false, "item");
        status(item, "A", "gift", "G");
        with(item, "_giftTo", null, "transferToNickname", null, "transferTimestamp", null);
        closeActions(itemId);
        if (bool(item, "viaLink")) closeLink(item, "C");
        else if (table.equals("myProducts")) with(item, "transactionId", null);
        return "OK";
    }

    /**
     * A gift by link: the member's item waits (G, viaLink) under a code (its transactionId) that the
     * shared link carries and whoever opens it may accept; asked again, the open link's code.
     */
    private JsonObject giftLink(Request r, String table, String key, String itemId) {
        JsonObject m = member(r);
        requireRegistered(m, "send gifts");
        JsonObject item = own(table, key, itemId, m, false, "item");
        if (bool(item, "viaLink") && "G".equals(str(item, "status"))) return item;
        if (!bool(item, "transferAvailable")) throw new Failure(400, "this can't be given away");
        status(item, "G", "item", "A");
        JsonObject link = with(new JsonObject(), "id", "GL" + digits(12), "table", table, "key", key, "refId", itemId, "status", "G",
                "_itemTransactionId", str(item, "transactionId"));
        table("giftLinks").add(link);
        with(item, "viaLink", true, "transactionId", str(link, "id"), "transferTimestamp", now());
        return item;
    }

    /**
     * The order ticket's link: the order's products still the member's to use wait by link, all under the
     * first one's code (asked again, the open one), shown as the order (type ORDER) for its link screen.
     */
    private JsonObject orderGiftLink(Request r, String orderId) {
        JsonObject open = orderItems(r, orderId, "G").stream().filter(x -> bool(x, "viaLink")).findFirst().orElse(null);
        List<JsonObject> items = orderItems(r, orderId, "A");
        if (open == null && items.isEmpty()) throw new Failure(400, "nothing of this order can be given away");
        for (JsonObject item : open == null ? items : List.<JsonObject>of()) {
            giftLink(r, "myProducts", "productId", str(item, "productId"));
            if (item != items.get(0)) get("giftLinks", "id", str(item, "transactionId"), "gift link").addProperty("_code", str(items.get(0), "transactionId"));
        }
        return with(myProductDto(open == null ? items.get(0) : open), "type", "ORDER", "refId", orderId);
    }

    /** Ends the item's open link (status C withdrawn, N declined, A accepted): its code no longer works. */
    private void closeLink(JsonObject item, String status) {
        JsonObject link = get("giftLinks", "id", str(item, "transactionId"), "gift link");
        link.addProperty("status", status);
        with(item, "viaLink", false, "transactionId", status.equals("A") ? null : str(link, "_itemTransactionId"), "transferTimestamp", null);
    }

    /**
     * A member who opened a gift link answers it (status A, accept true takes it; else declined, back to
     * the giver). Taken, the item becomes theirs under its own id, which the link's ticket then opens.
     * An order's link answers for the order's other products waiting under its code too.
     */
    private Object answerGiftLink(Request r) {
        JsonObject m = member(r);
        requireRegistered(m, "accept gifts");
        JsonObject first = get("giftLinks", "id", r.required("transactionId"), "gift link");
        if (!"G".equals(str(first, "status"))) throw new Failure(400, "this gift link is no longer open (status " + str(first, "status") + ")");
        boolean take = "A".equals(r.required("status")) && Boolean.TRUE.equals(r.boolParam("accept"));
        for (JsonObject link : where("giftLinks", l -> l == first || str(first, "id").equals(str(l, "_code")) && "G".equals(str(l, "status")))) {
            JsonObject item = get(str(link, "table"), str(link, "key"), str(link, "refId"), "gift");
            JsonObject giver = state.member(str(item, "_memberId"));
            if (giver == m) throw new Failure(400, "this is your own gift");
            status(item, "A", "gift", "G");
            closeLink(item, take ? "A" : "N");
            if (!take) continue;
            with(item, "_memberId", id(m), "transferred", true, "transferFromNickname", str(giver, "nickname"), "transferFromMemberId", id(giver),
                    "transferTimestamp", now());
            notify(id(giver), null, "GIFT_ACCEPTED", str(link, "refId"), "Gift accepted", str(m, "nickname") + " accepted your gift");
        }
        return take ? "A" : "N";
    }

    /** The shared link's web page: a gift link hands the phone the app's own link to it (tablehub://gift?...). */
    private Object downloadPage(Request r) {
        String gift = r.param("gift"), app = "tablehub://gift?" + (gift == null ? "" : gift.replaceAll("[^\\w=]", ""));
        for (String name : List.of("type", "refId", "code")) {
            if (r.param(name) != null) app += "&" + name + "=" + java.net.URLEncoder.encode(r.param(name), java.nio.charset.StandardCharsets.UTF_8);
        }
        return new VelsavexServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Velsavex</title></head><body>"
                + (gift == null ? "<p>Get the Velsavex app.</p>" : "<p><a href=\"" + app + "\">Open your gift in the Velsavex app</a></p>") + "</body></html>");
    }

    /** The recipient's answer: A takes the item (the giver's copy turns V), N hands it back. A late answer hands it back too. */
    private Object respondGift(Request r, String table, String key) {
        JsonObject m = member(r);
        String refId = r.required("refId"), answer = r.required("status");
        if (!List.of("A", "N").contains(answer)) throw new Failure(400, "status is A (accept) or N (decline)");
        JsonObject action = pendingAction(m, table.equals("myEcoupons") ? "ECOUPON_GIFT" : "RACK_PRODUCT_GIFT", refId);
        JsonObject item = get(table, key, refId, "gift");
        JsonObject giver = state.member(str(item, "_memberId"));
        closeActions(refId);
        if (table.equals("myProducts")) with(item, "transactionId", null);
        if (answer.equals("N") || time(action, "giftExpiredTimestamp") < now()) {
            status(item, "A", "gift", "G");
            with(item, "_giftTo", null, "transferToNickname", null, "transferTimestamp", null);
            if (answer.equals("A")) throw new Failure(400, "the gift has expired and went back to the giver");
            if (Boolean.TRUE.equals(r.boolParam("notify"))) notify(str(item, "_memberId"), null, "GIFT_DECLINED", refId, "Gift declined", str(m, "nickname") + " declined your gift");
            return "OK";
        }
        JsonObject copy = item.deepCopy();
        status(item, "V", "gift", "G");
        item.addProperty("transferred", true);
        with(copy, "_memberId", id(m), "status", "A", "_giftTo", null, "transferred", false, "transferToNickname", null,
                "transferFromNickname", giver == null ? null : str(giver, "nickname"), "transferFromMemberId", id(giver), "transferTimestamp", now(),
                "createTimestamp", now());
        copy.remove(key);
        insert(table, key, table.equals("myEcoupons") ? "ei" : "mp", copy);
        if (Boolean.TRUE.equals(r.boolParam("notify"))) notify(id(giver), null, "GIFT_ACCEPTED", refId, "Gift accepted", str(m, "nickname") + " accepted your gift");
        return str(copy, key);
    }

    /** refId: a product, or (from the order ticket) an order, whose products still the member's to use go as one gift each. */
    private Object giftProduct(Request r) {
        List<String> to = csv(r.required("memberIds"));
        if (to.size() != 1) throw new Failure(400, "a product goes to one member");
        if (find("productOrders", "id", r.required("refId")) == null) return sendGift(r, "myProducts", "productId", r.required("refId"), to.get(0), r.param("comment"));
        List<JsonObject> items = orderItems(r, r.required("refId"), "A");
        if (items.isEmpty()) throw new Failure(400, "nothing of this order can be given away");
        for (JsonObject item : items) sendGift(r, "myProducts", "productId", str(item, "productId"), to.get(0), r.param("comment"));
        return String.valueOf(items.size());
    }

    /** The member's products of an order (theirs, or given to them) in the status (null: any). */
    private List<JsonObject> orderItems(Request r, String orderId, String status) {
        JsonObject m = member(r);
        JsonObject order = get("productOrders", "id", orderId, "order");
        List<JsonObject> items = where("myProducts", x -> orderId.equals(str(x, "rackProductOrderId")) && ownedBy(x, m));
        if (!ownedBy(order, m) && items.isEmpty()) throw new Failure(403, "this order is not yours");
        return items.stream().filter(x -> status == null || status.equals(str(x, "status"))).collect(Collectors.toList());
    }

    /** Takes back every gift still waiting among the order's products. */
    private Object cancelOrderTransfers(Request r, String orderId) {
        List<JsonObject> items = orderItems(r, orderId, "G");
        for (JsonObject item : items) cancelGift(r, "myProducts", "productId", str(item, "productId"));
        if (items.isEmpty()) throw new Failure(400, "nothing of this order is waiting to be accepted");
        return String.valueOf(items.size());
    }

    // --- express ticket vouchers ----------------------------------------------------------

    private JsonObject voucherSummary(JsonObject group, JsonObject member) {
        long n = member == null ? 0 : table("vouchers").stream().filter(v -> ownedBy(v, member) && "A".equals(str(v, "status"))
                && str(group, "code").equals(str(v, "groupCode"))).count();
        return with(pick(group, "backgroundColor", "code", "expiredTimestamp", "image", "name", "startTimestamp", "subTitle"), "count", n);
    }

    private Object voucherGroup(Request r) {
        JsonObject g = get("voucherGroups", "code", r.required("voucherGroupCode"), "voucher group");
        return with(new JsonObject(), "groupSummary", voucherSummary(g, memberOrNull(r)), "bannerList", arr(g, "bannerList"),
                "restaurantList", restSummaries(strings(arr(g, "_restUrlIds"))));
    }

    /** Groups running now; mineOnly: those the member holds vouchers of. */
    private Object voucherGroups(JsonObject member, boolean mineOnly) {
        return table("voucherGroups").stream().filter(g -> time(g, "startTimestamp") <= now() && time(g, "expiredTimestamp") > now())
                .map(g -> voucherSummary(g, member)).filter(s -> !mineOnly || s.get("count").getAsLong() > 0).collect(Collectors.toList());
    }

    // --- products -------------------------------------------------------------------------

    /** On sale with the same category or a shared restaurant (restUrlId: at that one), itself excluded. */
    private List<JsonObject> related(JsonObject p, String restUrlId) {
        JsonArray rests = arr(p, "_restUrlIds");
        return onSale(x -> x != p && (restUrlId != null ? arr(x, "_restUrlIds").contains(new JsonPrimitive(restUrlId))
                : String.valueOf(str(p, "categoryCode")).equals(str(x, "categoryCode")) || strings(arr(x, "_restUrlIds")).stream().anyMatch(id -> rests.contains(new JsonPrimitive(id)))));
    }

    private List<JsonObject> restaurantProducts(String restUrlId) {
        restaurant(restUrlId);
        return onSale(x -> arr(x, "_restUrlIds").contains(new JsonPrimitive(restUrlId)));
    }

    /** Best sellers first, sold-out ones left out. */
    private List<JsonObject> recommended() {
        return onSale(x -> integer(x, "remainingQuota", 0) > 0).stream()
                .sorted(Comparator.comparingInt((JsonObject x) -> integer(x, "_soldCount", 0)).reversed()).collect(Collectors.toList());
    }

    JsonObject productDetail(JsonObject p, JsonObject member) {
        List<JsonObject> related = related(p, null);
        JsonObject out = p.deepCopy();
        // An attribute's key is its id: answers name it (attributeKey), and the app finds the attribute by it.
        objects(arr(out, "attributeList")).forEach(a -> a.add("attributeKey", a.get("id")));
        return with(out, "bookmark", member != null && arr(member, "_productBookmarks").contains(p.get("productCode")),
                "relatedProductList", productSummaries(page(related, 0, 4, 4), member), "hasMoreRelatedProduct", related.size() > 4,
                "recommendProductList", productSummaries(page(recommended().stream().filter(x -> x != p).collect(Collectors.toList()), 0, 4, 4), member));
    }

    /** A category's sub-categories and its (and their) products, filtered by rackState (ON_SALE, SOLD_OUT; none: all on sale). */
    private Object category(Request r) {
        String code = r.param("category");
        JsonObject cat = code == null ? with(new JsonObject(), "categoryCode", null, "categoryName", null)
                : pick(get("productCategories", "categoryCode", code, "category"), "categoryCode", "categoryName");
        List<String> codes = new ArrayList<>();
        collectCategories(code, codes);
        String rackState = r.param("rackState");
        if (rackState != null && !List.of("ON_SALE", "SOLD_OUT").contains(rackState)) throw new Failure(400, "rackState is ON_SALE or SOLD_OUT");
        List<JsonObject> products = onSale(p -> (code == null || codes.contains(str(p, "categoryCode")))
                && (rackState == null || (rackState.equals("SOLD_OUT") == (integer(p, "remainingQuota", 0) <= 0))));
        JsonObject m = memberOrNull(r);
        List<JsonObject> subs = where("productCategories", c -> Objects.equals(code, str(c, "_parentCode"))).stream()
                .map(c -> pick(c, "categoryCode", "categoryName")).collect(Collectors.toList());
        // A leaf category has no sub-category list (the app shows sub-categories when the list is there), and only the first page carries it.
        return with(cat, "subCategoryList", subs.isEmpty() || (r.intParam("page") != null && r.intParam("page") > 0) ? null : subs,
                "rackProductList", productSummaries(page(products, r.intParam("page"), r.intParam("size"), 10), m));
    }

    private void collectCategories(String code, List<String> out) {
        if (code != null) out.add(code);
        where("productCategories", c -> Objects.equals(code, str(c, "_parentCode"))).forEach(c -> collectCategories(str(c, "categoryCode"), out));
    }

    private Object relatedProducts(Request r) {
        String restUrlId = r.param("restUrlId"), code = r.param("productCode");
        if (restUrlId == null && code == null) throw new Failure(400, "name restUrlId or productCode");
        List<JsonObject> list = code != null ? related(product(code), restUrlId) : restaurantProducts(restUrlId);
        return productSummaries(page(list, 0, r.intParam("size"), 4), memberOrNull(r));
    }

    private JsonObject campaign(String refId) {
        JsonObject c = get("campaigns", "refId", refId, "campaign");
        if (time(c, "startTimestamp") > now()) throw new Failure(400, "the campaign has not started");
        if (time(c, "_endTimestamp") < now()) throw new Failure(400, "the campaign has ended");
        return c;
    }

    private Object campaignProduct(Request r) {
        JsonObject c = campaign(r.required("refId"));
        return with(new JsonObject(), "paymentTypeList", paymentTypes("RACK_PRODUCT", null),
                "productDetail", productDetail(product(str(c, "productCode")), memberOrNull(r)), "sessionTimeLeft", time(c, "_endTimestamp") - now());
    }

    private Object productCoupons(Request r) {
        JsonObject m = member(r);
        List<String> codes = objects(jsonArray(r, "products", true)).stream().map(x -> str(x, "productCode")).collect(Collectors.toList());
        return with(new JsonObject(), "ecouponList", usableCoupons(m, null, codes).stream().map(this::ecouponDto).collect(Collectors.toList()),
                "rackProductList", usableCashCoupons(m, null, codes));
    }

    // --- product orders -------------------------------------------------------------------

    /** Units of the product the member bought before (their products and orders still held for payment). */
    private int bought(JsonObject member, String productCode) {
        int held = where("productOrders", o -> ownedBy(o, member) && "H".equals(str(expireIfLate(o), "orderStatus"))).stream()
                .flatMap(o -> objects(arr(o, "_lines")).stream()).filter(l -> productCode.equals(str(l, "productCode")))
                .mapToInt(l -> integer(l, "quantity", 0)).sum();
        return held + (int) table("myProducts").stream().filter(x -> ownedBy(x, member) && productCode.equals(str(x, "productCode"))
                && str(x, "transferFromMemberId") == null).count();
    }

    /**
     * MobileRackProductPreviewItemDto per line, priced at the server's prices: previewStatus A, or
     * F with the reasons (not on sale, quota, per-order and per-person limits, attribute answers
     * when asked: a campaign's flow asks none).
     */
    private JsonArray priceProducts(JsonArray lines, JsonObject member, boolean asked) {
        if (lines.size() == 0) throw new Failure(400, "no products given");
        JsonArray out = new JsonArray();
        for (JsonObject line : objects(lines)) {
            String code = String.valueOf(str(line, "productCode"));
            int qty = integer(line, "quantity", 1);
            JsonObject p = find("products", "productCode", code);
            List<String> errors = new ArrayList<>();
            JsonObject item = with(new JsonObject(), "uniqueKey", str(line, "uniqueKey") != null ? str(line, "uniqueKey") : letters(10),
                    "productCode", code, "quantity", qty, "selectedSubProductList", new JsonArray(), "remarks", str(line, "remarks"));
            if (p == null || !"A".equals(str(p, "status"))) {
                errors.add("no longer on sale");
            } else {
                BigDecimal unit = money(p, "sellingPrice");
                with(item, "productName", p.get("productName"), "rackProductType", str(p, "productType"), "unitPrice", unit,
                        "subtotal", unit.multiply(BigDecimal.valueOf(qty)), "rackProductGroupConfig", p.get("rackItemGroupConfig"),
                        "redeemGroupCode", p.has("redeemGroup") ? p.getAsJsonObject("redeemGroup").get("redeemGroupCode") : null);
                if (qty < 1) errors.add("quantity must be at least 1");
                if (qty > integer(p, "remainingQuota", 0)) errors.add("only " + integer(p, "remainingQuota", 0) + " left");
                // The per-order limit counts the product's units on every line of the order.
                int ordered = objects(lines).stream().filter(l -> code.equals(str(l, "productCode"))).mapToInt(l -> integer(l, "quantity", 1)).sum();
                if (integer(p, "quantityPerOrder", 0) > 0 && ordered > integer(p, "quantityPerOrder", 0)) errors.add("at most " + integer(p, "quantityPerOrder", 0) + " an order");
                if (member != null && integer(p, "personLimit", 0) > 0 && bought(member, code) + ordered > integer(p, "personLimit", 0)) {
                    errors.add("at most " + integer(p, "personLimit", 0) + " a person");
                }
                item.add("attributeList", answers(p, arr(line, "attributeList"), asked ? errors : new ArrayList<>()));
            }
            with(item, "previewStatus", errors.isEmpty() ? "A" : "F", "errorMessageList", errors);
            out.add(item);
        }
        return out;
    }

    /** Checks the answers to the product's attributes: required ones answered, choices among the options. */
    private static JsonArray answers(JsonObject p, JsonArray given, List<String> errors) {
        JsonArray out = new JsonArray();
        for (JsonObject a : objects(arr(p, "attributeList"))) {
            JsonObject ans = objects(given).stream().filter(x -> String.valueOf(str(a, "id")).equals(str(x, "attributeKey"))).findFirst().orElse(new JsonObject());
            List<String> values = strings(arr(ans, "attributeValue"));
            List<String> problems = new ArrayList<>();
            if (values.size() < integer(a, "minimum", 0)) problems.add("answer " + str(a, "attributeName"));
            if (integer(a, "maximum", 0) > 0 && values.size() > integer(a, "maximum", 0)) problems.add("too many answers for " + str(a, "attributeName"));
            List<String> options = objects(arr(a, "selectOptionValue")).stream().map(o -> str(o, "attributeKey")).collect(Collectors.toList());
            // A choice is named by its option key; the value is the option's text.
            List<String> keys = strings(arr(ans, "selectedOptionKeyList"));
            if (!options.isEmpty() && (keys.size() != values.size() || !options.containsAll(keys))) problems.add("not an option of " + str(a, "attributeName"));
            errors.addAll(problems);
            out.add(with(new JsonObject(), "attributeKey", str(a, "id"), "attributeName", str(a, "attributeName"), "attributeValue", values,
                    "selectedOptionKeyList", options.isEmpty() ? List.of() : keys, "errorMessageList", problems));
        }
        return out;
    }

    /** Delivery type allowed by the products' redeem groups, and its charge (the location's, else the group's). */
    private BigDecimal deliveryCharge(String type, String locationCode, JsonArray items) {
        if (type == null) return BigDecimal.ZERO;
        if (!DELIVERY_TYPES.contains(type)) throw new Failure(400, "unknown delivery type: " + type);
        BigDecimal charge = BigDecimal.ZERO;
        for (JsonObject item : objects(items)) {
            JsonObject p = find("products", "productCode", str(item, "productCode"));
            JsonObject g = p == null || !p.has("redeemGroup") ? new JsonObject() : p.getAsJsonObject("redeemGroup");
            String flag = Map.of("PICK_UP", "pickupAvailable", "DELIVERY", "deliveryAvailable", "CASH_ON_DELIVERY", "cashOnDeliveryAvailable",
                    "DELIVERY_CHARGE_ON_DELIVERY", "deliveryChargeOnDeliveryAvailable", "LOCKER", "lockerAvailable").get(type);
            if (p != null && !bool(g, flag)) throw new Failure(400, str(p, "productCode") + " can't be had by " + type);
            if (type.equals("DELIVERY")) charge = charge.max(money(g, "deliveryChargePrice"));
        }
        if (locationCode != null) {
            JsonObject loc = get("deliveryLocations", "code", locationCode, "delivery location");
            if (type.equals("DELIVERY")) charge = money(loc, "_charge");
        }
        return charge;
    }

    /** Prices an order: the lines, delivery and discounts; the figures in the returned object. */
    private JsonObject quote(Request r, JsonObject m, JsonArray lines, boolean asked) {
        JsonArray items = priceProducts(lines, m, asked);
        String type = r.param("deliveryType");
        BigDecimal delivery = deliveryCharge(type, r.param("deliveryLocationCode"), items);
        JsonObject q = new JsonObject();
        List<String> codes = objects(items).stream().map(x -> str(x, "productCode")).collect(Collectors.toList());
        BigDecimal off = discounts(r, m, null, codes, q);
        BigDecimal total = objects(items).stream().filter(x -> "A".equals(str(x, "previewStatus"))).map(x -> money(x, "subtotal"))
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal charge = total.add(delivery).subtract(off).max(BigDecimal.ZERO);
        JsonObject first = find("products", "productCode", codes.get(0));
        return with(q, "previewProductList", items, "totalPrice", total, "deliveryCharge", delivery, "chargePrice", charge,
                "redeemGroup", first == null ? null : first.get("redeemGroup"), "paymentTypeList", paymentTypes("RACK_PRODUCT", charge));
    }

    private Object previewOrder(Request r) {
        JsonObject q = quote(r, member(r), jsonArray(r, "products", true), true);
        // The order sends the previewed lines but not their discounts: the preview keeps them for it by the lines' keys.
        table("previews").add(with(new JsonObject(), "_memberId", id(member(r)), "uniqueKeys", objects(arr(q, "previewProductList")).stream()
                .map(x -> x.get("uniqueKey")).collect(Collectors.toList()), "promotionCode", r.param("promotionCode"),
                "ecouponInfoIds", r.param("ecouponInfoIds"), "productIds", r.param("productIds")));
        return pick(q, "previewProductList", "totalPrice", "chargePrice", "redeemGroup", "paymentTypeList");
    }

    /**
     * A product order at the server's prices, with the discounts its lines' preview was given
     * (totalPrice/chargePrice given must match them): every
     * line must pass, the contact details the products ask for given. Quotas are held; the order
     * waits 15 minutes for payment (H), unless there is nothing to pay.
     */
    private Object createOrder(Request r, JsonObject m, JsonObject campaign) {
        JsonArray lines = jsonArray(r, "products", true);
        if (campaign != null) {
            for (JsonObject l : objects(lines)) {
                if (!str(campaign, "productCode").equals(str(l, "productCode"))) throw new Failure(400, str(l, "productCode") + " is not in this campaign");
            }
        }
        JsonObject previewed = table("previews").stream().filter(x -> ownedBy(x, m) && objects(lines).stream()
                .anyMatch(l -> arr(x, "uniqueKeys").contains(l.get("uniqueKey")))).reduce((a, b) -> b).orElse(new JsonObject());
        for (String key : List.of("promotionCode", "ecouponInfoIds", "productIds")) r.params.putIfAbsent(key, str(previewed, key));
        JsonObject q = quote(r, m, lines, campaign == null);
        for (JsonObject item : objects(arr(q, "previewProductList"))) {
            if (!"A".equals(str(item, "previewStatus"))) throw new Failure(400, str(item, "productCode") + ": " + String.join("; ", strings(arr(item, "errorMessageList"))));
        }
        BigDecimal total = money(q, "totalPrice"), charge = money(q, "chargePrice");
        // The app's total counts the delivery charge in, as its amount to pay does.
        if (r.param("totalPrice") != null && new BigDecimal(r.param("totalPrice")).compareTo(total.add(money(q, "deliveryCharge"))) != 0) throw new Failure(400, "the prices changed; preview the order again");
        if (r.param("chargePrice") != null && new BigDecimal(r.param("chargePrice")).compareTo(charge) != 0) throw new Failure(400, "the amount to pay changed; preview the order again");
        String type = r.param("deliveryType") != null ? r.param("deliveryType") : "PICK_UP";
        if (type.contains("DELIVERY") && r.param("deliveryAddress") == null && r.param("deliveryLocationCode") == null) {
            throw new Failure(400, "delivery needs deliveryAddress or deliveryLocationCode");
        }
        for (JsonObject item : objects(arr(q, "previewProductList"))) {
            JsonObject cfg = item.has("rackProductGroupConfig") && item.get("rackProductGroupConfig").isJsonObject() ? item.getAsJsonObject("rackProductGroupConfig") : new JsonObject();
            if (bool(cfg, "hasEmail")) r.required("email");
            if (bool(cfg, "hasMobileNumber")) r.required("mobile");
            if (bool(cfg, "hasContactPerson")) r.required("name");
        }
        Long pickup = r.longParam("pickupTime");
        if (pickup != null && pickup < now()) throw new Failure(400, "the pickup time has passed");
        String paymentCode = paymentCode(r, charge.signum() > 0);
        JsonArray orderLines = new JsonArray();
        for (JsonObject item : objects(arr(q, "previewProductList"))) {
            JsonObject p = product(str(item, "productCode"));
            p.addProperty("remainingQuota", integer(p, "remainingQuota", 0) - integer(item, "quantity", 1));
            orderLines.add(pick(item, "productCode", "quantity", "attributeList", "unitPrice"));
        }
        JsonObject firstProduct = product(str(orderLines.get(0).getAsJsonObject(), "productCode"));
        String description = objects(arr(q, "previewProductList")).stream().map(x -> text(x.get("productName"), r.param("lang")) + " x" + str(x, "quantity"))
                .collect(Collectors.joining(", "));
        JsonObject order = with(new JsonObject(), "_memberId", id(m), "_lines", orderLines, "_ecouponInfoIds", q.get("_ecouponInfoIds"),
                "_productIds", q.get("_productIds"), "rackProductOrderDescription", description, "productShortDescription", description,
                "totalPrice", total, "deliveryCharge", q.get("deliveryCharge"), "deliveryType", type, "deliveryAddress", r.param("deliveryAddress"),
                "deliveryLocationCode", r.param("deliveryLocationCode"), "pickupTimestamp", pickup, "email", r.param("email"), "name", r.param("name"),
                "mobile", r.param("mobile"), "_companyName", r.param("companyName"), "_billingAddress", r.param("billingAddress"),
                "orderStatus", "H", "transactionStatus", "N", "repay", 0, "paymentType", paymentCode, "chargeRestUrlId", r.param("restUrlId"),
                "orderExpiredDateTime", now() + 15 * MINUTE, "expiredTimestamp", now() + 15 * MINUTE, "thumbnailImagePath", str(firstProduct, "iconImageUrl"),
                "productOrderType", campaign != null ? "CAMPAIGN" : "RACK_PRODUCT", "_campaignRefId", campaign == null ? null : str(campaign, "refId"),
                "rackProductOrderProductList", new JsonArray(), "showOrderQrcode", false, "showProductQrcode", false);
        insert("productOrders", "id", "po", order);
        JsonObject txn = transaction(m, "RACK_PRODUCT", str(order, "id"), charge, paymentCode);
        with(order, "chargeTransactionId", str(txn, "id"), "chargeMerchantRefId", str(txn, "merchantRefId"));
        if (charge.signum() == 0) {
            txn.addProperty("status", "A");
            fulfil(order);
        }
        return order;
    }

    private Object createCampaignOrder(Request r) {
        JsonObject m = member(r);
        JsonObject c = campaign(r.required("token"));
        long before = table("productOrders").stream().filter(o -> ownedBy(o, m) && str(c, "refId").equals(str(o, "_campaignRefId"))
                && List.of("H", "A").contains(str(expireIfLate(o), "orderStatus"))).count();
        if (before >= integer(c, "_perMember", 1)) throw new Failure(400, "you have ordered in this campaign already");
        return createOrder(r, m, c);
    }

    private JsonObject heldOrder(Request r) {
        JsonObject order = expireIfLate(own("productOrders", "id", r.required("productOrderId"), member(r), false, "order"));
        if ("E".equals(str(order, "orderStatus"))) throw new Failure(400, "the order expired before it was paid");
        if (!"H".equals(str(order, "orderStatus"))) throw new Failure(400, "the order is not waiting for payment");
        return order;
    }

    /** Pays through the payment stand-in: unpaid (repay offered) unless a test approved payments. */
    private Object payOrder(Request r) {
        JsonObject order = heldOrder(r);
        JsonObject txn = get("transactions", "id", str(order, "chargeTransactionId"), "transaction");
        String code = paymentCode(r, true);
        with(txn, "paymentCode", code);
        order.addProperty("paymentType", code);
        if (settle(txn)) applyPayment(txn);
        else order.addProperty("repay", 1);
        return order;
    }

    private Object changeOrderPayment(Request r) {
        JsonObject order = heldOrder(r);
        String code = paymentCode(r, true);
        get("transactions", "id", str(order, "chargeTransactionId"), "transaction").addProperty("paymentCode", code);
        order.addProperty("paymentType", code);
        return order;
    }

    private Object orders(Request r) {
        JsonObject m = member(r);
        String status = r.param("status");
        List<JsonObject> list = where("productOrders", o -> ownedBy(o, m)).stream().map(this::expireIfLate)
                .filter(o -> status == null || status.equals(str(o, "orderStatus")))
                .sorted(Comparator.comparingLong((JsonObject o) -> time(o, "createTimestamp")).reversed())
                .map(o -> with(new JsonObject(), "productOrderId", str(o, "id"), "amount", money(o, "totalPrice").add(money(o, "deliveryCharge")),
                        "description", str(o, "rackProductOrderDescription"), "orderStatus", str(o, "orderStatus"),
                        "paymentStatus", str(o, "transactionStatus"), "tranDate", time(o, "createTimestamp")))
                .collect(Collectors.toList());
        // The order history counts its pages from 1.
        return page(list, r.intParam("page") == null ? 0 : r.intParam("page") - 1, 20, 20);
    }

    /** A paid order as the member's products (theirs, or given to them): its items theirs, and the shop to collect at. */
    private Object myProductOrder(Request r) {
        JsonObject m = member(r);
        List<JsonObject> items = orderItems(r, r.required("productOrderId"), null);
        JsonObject o = get("productOrders", "id", r.required("productOrderId"), "order");
        if (!"A".equals(str(o, "orderStatus"))) throw new Failure(400, "the order is not paid");
        JsonObject p = product(str(objects(arr(o, "_lines")).get(0), "productCode"));
        JsonObject shop = arr(p, "_restUrlIds").size() == 0 ? null : find("restaurants", "restUrlId", arr(p, "_restUrlIds").get(0).getAsString());
        // A transactionId on the ticket marks a gift of the order's products waiting (not the payment): the first one's.
        JsonObject sent = items.stream().filter(x -> "G".equals(str(x, "status"))).findFirst().orElse(new JsonObject());
        return with(pick(o, "deliveryAddress", "deliveryLocationCode", "deliveryType", "pickupTimestamp", "totalPrice"),
                "transactionId", str(sent, "transactionId"), "transferToNickname", str(sent, "transferToNickname"), "transferTimestamp", sent.get("transferTimestamp"),
                "chargePrice", money(get("transactions", "id", str(o, "chargeTransactionId"), "transaction"), "amount"),
                "productOrderId", str(o, "id"), "productItemList", items, "redeemCode", str(o, "orderRedeemCode"), "redeemStatus", str(o, "orderRedeemStatus"),
                "transferred", !ownedBy(o, m), "transferFromNickname", items.isEmpty() ? null : str(items.get(0), "transferFromNickname"), "viaLink", bool(sent, "viaLink"),
                "shopName", shop == null ? null : shop.get("name"), "shopAddress", shop == null ? null : shop.get("address"),
                "shopPhoneNumber", shop == null ? null : str(shop, "phone"));
    }

    /** An order as its page shows it: its status and payment type in words. */
    private JsonObject orderView(JsonObject o) {
        String status = str(o, "orderStatus");
        JsonObject type = find("paymentTypes", "paymentCode", str(o, "paymentType"));
        String message = "A".equals(status) ? "Paid" : "E".equals(status) ? "Expired" : "C".equals(status) ? "Cancelled"
                : "H".equals(status) ? (integer(o, "repay", 0) == 1 ? "Not paid, please pay again" : "Awaiting payment") : status;
        return with(o.deepCopy(), "orderStatusMessage", message, "paymentTypeMessage", type == null ? null : type.get("name"));
    }

    /** A product ticket, with how many of the same product the member holds. */
    private JsonObject productTicket(JsonObject x, JsonObject m) {
        long same = mine("myProducts", m).stream().filter(y -> str(x, "productCode").equals(str(y, "productCode")) && "A".equals(str(y, "status"))).count();
        // A usable ticket carries its counter code (the QR it shows and the code it redeems with).
        if ("A".equals(str(x, "status")) && "P".equals(str(x, "redeemStatus")) && str(x, "redeemCode") == null) with(x, "redeemCode", digits(8), "_redeemCodeTime", now());
        return with(x.deepCopy(), "sameProductCount", same);
    }

    private JsonObject myProductDto(JsonObject x) {
        return with(pick(x, "deliveryType", "expiredTimestamp", "price", "productName", "redeemStatus", "thumbnailImagePath", "transactionId",
                        "transferTimestamp", "transferToNickname", "transferred", "viaLink"),
                // A product of the member's is an e-coupon-like ticket (ProductEcouponTicketActivity); ORDER names a whole order.
                "refId", str(x, "productId"), "type", "ECOUPON", "pickupTimestamp", x.get("pickupTimestamp"));
    }

    /** dateRange: UPCOMING (still usable), PAST (used or expired), or none: all; from offset. */
    private Object myProducts(Request r) {
        String range = r.param("dateRange");
        if (range != null && !List.of("UPCOMING", "PAST").contains(range)) throw new Failure(400, "dateRange is UPCOMING or PAST");
        List<JsonObject> list = mine("myProducts", member(r)).stream().filter(x -> {
            boolean usable = "A".equals(str(x, "status")) && !"R".equals(str(x, "redeemStatus")) && time(x, "expiredTimestamp") > now();
            return range == null || range.equals("UPCOMING") == usable;
        }).map(this::myProductDto).collect(Collectors.toList());
        int offset = r.intParam("offset") == null ? 0 : Math.max(0, r.intParam("offset"));
        int size = r.intParam("size") == null ? 20 : r.intParam("size");
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(list.size(), offset + size)));
    }

    /** The code shown at the counter, renewed once its refresh interval has passed. */
    private Object productRedeemCode(Request r) {
        JsonObject x = own("myProducts", "productId", r.required("productId"), member(r), false, "product");
        if (!"A".equals(str(x, "status")) || !"P".equals(str(x, "redeemStatus"))) throw new Failure(400, "this product can't be redeemed now");
        if (time(x, "expiredTimestamp") < now()) {
            x.addProperty("status", "E");
            throw new Failure(400, "this product has expired");
        }
        if (str(x, "redeemCode") == null || time(x, "_redeemCodeTime") < now() - integer(x, "redeemCodeRefreshInterval", 60) * 1000L) {
            with(x, "redeemCode", digits(8), "_redeemCodeTime", now());
        }
        return str(x, "redeemCode");
    }

    /** Self-redeem of the member's product (by productId or counter code) at a shop it is valid in. */
    private Object redeemProduct(Request r) {
        JsonObject m = member(r);
        JsonObject shop = shopOf(r.required("qrCode"));
        String code = r.required("redeemCode");
        JsonObject x = table("myProducts").stream().filter(y -> ownedBy(y, m) && (code.equals(str(y, "productId")) || code.equals(str(y, "redeemCode"))))
                .findFirst().orElseThrow(() -> new Failure(404, "no product of yours with code " + code));
        JsonObject p = product(str(x, "productCode"));
        if (!bool(x, "selfRedeem")) throw new Failure(400, "this product is redeemed by the shop's staff");
        if (!arr(p, "_restUrlIds").contains(shop.get("restUrlId"))) throw new Failure(400, "this product is not valid at " + str(shop, "restUrlId"));
        if (!"A".equals(str(x, "status")) || !"P".equals(str(x, "redeemStatus"))) throw new Failure(400, "this product can't be redeemed now");
        if (time(x, "expiredTimestamp") < now()) throw new Failure(400, "this product has expired");
        return with(x, "redeemStatus", "R", "redeemTimestamp", now(), "_redeemRestUrlId", str(shop, "restUrlId"),
                "mobileRedeemResultDto", redeemResult(p.get("productName"), shop)).get("mobileRedeemResultDto");
    }

    /** MobileRedeemResultDto of a self-redemption at the shop, kept on the redeemed copy for its "Redemption details". */
    private JsonObject redeemResult(JsonElement title, JsonObject shop) {
        return with(new JsonObject(), "title", title, "restName", shop.get("name"), "redeemTimestamp", now(), "referenceNo", "RD" + digits(10));
    }

    // --- payments -------------------------------------------------------------------------

    private Object paymentTypeList(Request r) {
        JsonObject m = member(r);
        // An appointment asks before it has a transaction, naming its restaurant (restUrlId) there.
        if (r.param("transactionId") != null && find("transactions", "id", r.param("transactionId")) != null) {
            JsonObject txn = own("transactions", "id", r.param("transactionId"), m, false, "transaction");
            return paymentTypes(str(txn, "serviceType"), money(txn, "amount"));
        }
        String serviceType = r.required("serviceType");
        if (!TICKET_TABLES.containsKey(serviceType)) throw new Failure(400, "unknown service type: " + serviceType);
        BigDecimal amount = null;
        if (r.param("orderId") != null && serviceType.equals("RACK_PRODUCT")) {
            JsonObject o = own("productOrders", "id", r.param("orderId"), m, false, "order");
            amount = money(get("transactions", "id", str(o, "chargeTransactionId"), "transaction"), "amount");
        }
        return paymentTypes(serviceType, amount);
    }

    private JsonObject openTransaction(Request r) {
        JsonObject txn = own("transactions", "id", r.required("transactionId"), member(r), false, "transaction");
        if (!"N".equals(str(txn, "status"))) throw new Failure(400, "transaction " + str(txn, "id") + " is not open for payment");
        return txn;
    }

    private Object paymentMethods(Request r) {
        JsonObject m = member(r);
        if (r.param("transactionId") != null) own("transactions", "id", r.param("transactionId"), m, false, "transaction");
        return arr(m, "_cards");
    }

    /** Links a Stripe payment method to the transaction (and keeps it among the member's cards). */
    private Object linkCard(Request r) {
        JsonObject txn = openTransaction(r);
        JsonObject m = member(r);
        if (!"STRIPE".equals(paymentCode(r, true))) throw new Failure(400, "cards are linked for STRIPE payments only");
        String pm = r.required("paymentMethodId");
        if (!pm.matches("pm_[A-Za-z0-9]{4,}")) throw new Failure(400, "not a payment method id: " + pm);
        JsonArray cards = arrayOf(m, "_cards");
        // The app sends a card the member already holds only from the card list's remove prompt: that card is taken off.
        for (int i = 0; i < cards.size(); i++) {
            if (pm.equals(str(cards.get(i).getAsJsonObject(), "id"))) {
                cards.remove(i);
                return "OK";
            }
        }
        if (objects(cards).stream().noneMatch(c -> pm.equals(str(c, "id")))) {
            cards.add(card(pm, "visa", pm.substring(pm.length() - 4), 12, day(now()).getYear() + 3));
        }
        with(txn, "paymentCode", "STRIPE", "paymentMethodId", pm);
        return "OK";
    }

    /** A saved card as the member's card list holds it (a Stripe payment method). */
    static JsonObject card(String pm, String brand, String last4, int expMonth, int expYear) {
        return with(new JsonObject(), "id", pm, "created", now() / 1000, "card", with(new JsonObject(), "brand", brand, "funding", "credit",
                "exp_month", expMonth, "exp_year", expYear, "last4", last4, "country", "HK", "fingerprint", letters(16)));
    }

    private Object stripeIntent(Request r) {
        JsonObject txn = openTransaction(r);
        if (str(txn, "_intentSecret") == null) txn.addProperty("_intentSecret", "pi_" + letters(16) + "_secret_" + letters(16));
        Map<String, String> out = new LinkedHashMap<>();
        out.put("clientSecret", str(txn, "_intentSecret"));
        out.put("publishableKey", StripeStandIn.PUBLISHABLE_KEY);
        out.put("amount", money(txn, "amount").movePointRight(2).toBigInteger().toString());
        out.put("currency", "hkd");
        return out;
    }

    /** The payment page: the payment stand-in answers at once, so the URL is the callback with the outcome (A paid, N not). */
    private Object gateway(Request r) {
        JsonObject txn = openTransaction(r);
        String callback = r.required("callback");
        txn.addProperty("paymentCode", paymentCode(r, true));
        if (settle(txn)) applyPayment(txn);
        else if (payee(txn).has("repay")) payee(txn).addProperty("repay", 1); // unpaid: paying again is offered, as after a declined pay call
        // The gateway's page: it ends by going to its result page, which the app's web view recognises (returnCode 0 paid, 1 not).
        String result = r.base + "payment/result?returnCode=" + ("A".equals(str(txn, "status")) ? 0 : 1) + "&transactionId=" + str(txn, "id")
                + "&status=" + str(txn, "status") + "&callback=" + java.net.URLEncoder.encode(callback, java.nio.charset.StandardCharsets.UTF_8);
        return new VelsavexServer.Page("<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + result.replace("&", "&amp;")
                + "\"></head><body><a href=\"" + result.replace("&", "&amp;") + "\">Continue</a></body></html>");
    }

    private Object gatewayResult(Request r) {
        return new VelsavexServer.Page("<html><body>" + ("0".equals(r.param("returnCode")) ? "Paid" : "Not paid") + "</body></html>");
    }

    private Object cancelTransaction(Request r) {
        JsonObject txn = own("transactions", "id", r.required("transactionId"), member(r), false, "transaction");
        if (r.param("serviceType") != null && !r.param("serviceType").equals(str(txn, "serviceType"))) {
            throw new Failure(400, "transaction " + str(txn, "id") + " is for " + str(txn, "serviceType"));
        }
        cancelPayment(txn);
        return str(txn, "status");
    }
}
