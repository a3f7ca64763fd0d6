// Stand-in for the app's backend server, which can't be had: tickets of the restaurant services — queue (from paper tickets, confirmations, pre-orders), reservations, appointments, takeaway orders, banquets — and sharing tickets with friends.
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Request;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Ticket statuses are the app's letters: A active/accepted (a queue ticket: called, table assigned),
 * I confirmation waived (queue), P pending (a queue ticket: waiting), H held
 * for payment, R rejected by the shop, C cancelled, S seated/served, F finished, D deleted.
 */
final class TicketEndpoints extends EndpointBase {

    private static final List<String> SHAREABLE = List.of("QUEUE", "RESERVE", "TAKEAWAY", "APPOINTMENT", "BANQUET");
    private static final int MAX_INVITEES = 10;
    private static final int PREORDER_QUOTA = 10;

    private TicketEndpoints(ServerState state) {
        super(state);
    }

    static void register(VelsavexServer server, ServerState state) {
        TicketEndpoints e = new TicketEndpoints(state);
        server.route("POST", "ticket/share/use", e::useShared);
        server.route("GET", "ticket/invitees", e::invitees);
        server.route("POST", "ticket/invitees/remove", e::removeInvitee);
        server.route("POST", "ticket/friends", r -> e.shareToFriends(r, e.anyTicket(r.required("entityId"))));
        server.route("POST", "ticket/friends/service", r -> e.shareToFriends(r, e.ticket(r.required("serviceType"), r.required("entityId"))));
        server.route("POST", "ticket/friends/product", e::shareProduct);

        server.route("GET", "queue/ticket", r -> e.queueDto(e.own("queueTickets", "id", r.required("ticketId"), e.member(r), true, "ticket")));
        server.route("GET", "queue/ticket/code", e::queueTicketByCode);
        server.route("GET", "queue/tickets", r -> e.mine("queueTickets", e.member(r)).stream().map(e::queueDto).collect(Collectors.toList()));
        server.route("GET", "queue/details", e::queueDetails);
        server.route("POST", "queue/ticket/delete", r -> e.delete(r, "queueTickets", "ticketId", "ticket"));
        server.route("POST", "queue/ticket/paper", e::fromPaper);
        server.route("POST", "queue/ticket/confirmation", e::confirmQueueTicket);
        server.route("POST", "queue/ticket/turbo-confirmation", e::turboConfirm);
        server.route("GET", "queue/preorder/menu", e::preorderMenu);
        server.route("POST", "queue/preorder/preview", r -> {
            JsonArray priced = e.preorder(r, false);
            return with(new JsonObject(), "selectedItemList", priced, "totalPrice", total(priced, "price"));
        });
        server.route("POST", "queue/preorder", r -> {
            e.preorder(r, true);
            return "OK";
        });

        server.route("GET", "reservation", r -> e.own("reservations", "id", r.required("reservationId"), e.member(r), true, "reservation"));
        server.route("GET", "reservations", r -> e.mine("reservations", e.member(r)));
        server.route("POST", "reservation/delete", r -> e.delete(r, "reservations", "reservationId", "reservation"));
        server.route("POST", "reservation/reply", r -> e.confirmReservation(r, r.required("reservationId"), r.required("response")));
        server.route("POST", "reservation/confirmation", r -> e.confirmReservation(r, r.required("refId"), r.required("status")));
        server.route("POST", "reservation/respond", r -> e.confirmReservation(r, r.required("reservationId"), r.required("response")));

        server.route("POST", "appointment", e::createAppointment);
        server.route("GET", "appointment/service", e::appointmentService);
        server.route("GET", "appointment", r -> e.appointment(r, false));
        server.route("GET", "appointment/sf", r -> e.appointment(r, true));
        server.route("GET", "appointments", e::appointments);
        server.route("POST", "appointment/delete", r -> e.deleteAppointment(r, false));
        server.route("POST", "appointment/sf/delete", r -> e.deleteAppointment(r, true));

        server.route("POST", "takeaway/coupons", e::takeawayCoupons);
        server.route("POST", "takeaway/preview", e::takeawayPreview);
        server.route("POST", "takeaway", e::createTakeaway);
        server.route("POST", "takeaway/pay", e::payTakeaway);
        server.route("POST", "takeaway/finish", e::finishTakeaway);
        server.route("GET", "takeaway", r -> e.own("takeaways", "id", r.required("takeawayId"), e.member(r), true, "takeaway"));
        server.route("GET", "takeaways", r -> e.mine("takeaways", e.member(r)));
        server.route("POST", "takeaway/delete", e::deleteTakeaway);
        server.route("GET", "takeaway/delivery", e::deliveryDetail);

        server.route("POST", "banquet", e::requestBanquet);
        server.route("GET", "banquet", r -> e.own("banquets", "id", r.required("banquetId"), e.member(r), true, "banquet"));
        server.route("GET", "banquets", r -> {
            JsonObject m = e.member(r);
            checkSelf(m, r.param("userId"), "userId");
            return e.mine("banquets", m);
        });
        server.route("POST", "banquet/delete", e::deleteBanquet);
    }

    // --- shared ---------------------------------------------------------------------------

    JsonObject ticket(String serviceType, String id) {
        String[] t = TICKET_TABLES.get(serviceType);
        if (t == null || !SHAREABLE.contains(serviceType)) throw new Failure(400, "not a ticket service type: " + serviceType);
        return get(t[0], t[1], id, "ticket");
    }

    JsonObject anyTicket(String id) {
        for (String type : SHAREABLE) {
            JsonObject t = find(TICKET_TABLES.get(type)[0], "id", id);
            if (t != null) return t;
        }
        throw new Failure(404, "no such ticket: " + id);
    }

    /** Rest fields every ticket carries, copied when it is made. */
    private static JsonObject restFields(JsonObject rest) {
        return with(pick(rest, "restUrlId", "restType", "restImageUrl", "restBrandName", "restBrandBackgroundColor", "restBrandForegroundColor"),
                "restName", rest.get("name"), "restAddress", rest.get("address"), "restImageUrl", str(rest, "imageUrl"), "restPhone", str(rest, "phone"));
    }

    /** Owner only; a ticket already deleted can't be deleted again. */
    private Object delete(Request r, String table, String key, String what) {
        JsonObject t = own(table, "id", r.required(key), member(r), false, what);
        status(t, "D", what, "A", "I", "P", "H", "R", "C", "S", "F", "E");
        closeActions(str(t, "id"));
        return "OK";
    }

    // --- sharing --------------------------------------------------------------------------

    /** A friend joins a ticket through the share link its holder sent (the link carries the ticket's id). */
    private Object useShared(Request r) {
        JsonObject m = member(r);
        JsonObject t = ticket(r.required("serviceType"), r.required("ticketId"));
        if (ownedBy(t, m)) throw new Failure(400, "this is your own ticket");
        // The app's share link names the ticket (serviceType, refId): any member who has it may join a shareable ticket.
        if (t.has("shareAvailable") && !bool(t, "shareAvailable")) throw new Failure(403, "this ticket can't be shared");
        if (!List.of("A", "I", "P").contains(str(t, "status"))) throw new Failure(400, "the ticket is no longer valid");
        invite(t, m);
        return "OK";
    }

    private static void invite(JsonObject t, JsonObject m) {
        JsonArray invitees = arrayOf(t, "_invitees");
        if (invitees.contains(new JsonPrimitive(id(m)))) return;
        if (invitees.size() >= MAX_INVITEES) throw new Failure(400, "a ticket is shared with at most " + MAX_INVITEES + " people");
        invitees.add(id(m));
    }

    private Object invitees(Request r) {
        JsonObject m = member(r);
        JsonObject t = ticket(r.required("serviceType"), r.required("refId"));
        if (!ownedBy(t, m) && !invited(t, m)) throw new Failure(403, "this ticket is not yours");
        return with(new JsonObject(), "host", memberSummary(memberById(str(t, "_memberId"))),
                "invitees", strings(arr(t, "_invitees")).stream().map(state::member).filter(x -> x != null).map(EndpointBase::memberSummary)
                        .collect(Collectors.toList()));
    }

    /** The holder removes anyone; an invitee only themself. */
    private Object removeInvitee(Request r) {
        JsonObject m = member(r);
        checkSelf(m, r.param("memberId"), "memberId");
        JsonObject t = ticket(r.required("serviceType"), r.required("refId"));
        String who = r.required("participantId");
        if (!ownedBy(t, m) && !who.equals(id(m))) throw new Failure(403, "only the ticket's holder removes others");
        if (!arr(t, "_invitees").remove(new JsonPrimitive(who))) throw new Failure(404, who + " is not on this ticket");
        return "OK";
    }

    /** Shares the member's ticket with the friends in memberIds: each joins it and is told. */
    private Object shareToFriends(Request r, JsonObject t) {
        JsonObject m = member(r);
        if (!ownedBy(t, m)) throw new Failure(403, "only the ticket's holder can share it");
        List<JsonObject> friends = friends(r, m);
        for (JsonObject f : friends) {
            invite(t, f);
            notify(id(f), serviceTypeOf(t), "TICKET_SHARED", str(t, "id"), "A ticket for you",
                    str(m, "nickname") + " shared a ticket at " + text(t.get("restName"), r.param("lang")));
        }
        return String.valueOf(friends.size());
    }

    private String serviceTypeOf(JsonObject t) {
        for (Map.Entry<String, String[]> e : TICKET_TABLES.entrySet()) if (table(e.getValue()[0]).contains(t)) return e.getKey();
        return null;
    }

    private List<JsonObject> friends(Request r, JsonObject m) {
        List<String> ids = csv(r.required("memberIds"));
        if (ids.contains(id(m))) throw new Failure(400, "you can't share with yourself");
        return ids.stream().map(this::memberById).collect(Collectors.toList());
    }

    private Object shareProduct(Request r) {
        JsonObject m = member(r);
        JsonObject p = product(r.required("productCode"));
        List<JsonObject> friends = friends(r, m);
        friends.forEach(f -> notify(id(f), "RACK_PRODUCT", "PRODUCT_SHARED", str(p, "productCode"), "Have a look",
                str(m, "nickname") + " shared " + text(p.get("productName"), r.param("lang"))));
        return String.valueOf(friends.size());
    }

    // --- queue ----------------------------------------------------------------------------

    /** The restaurant's queue counter for a time session and table type; 404 when there is none. */
    private JsonObject counter(JsonObject rest, String timeSessionId, String tableType) {
        JsonObject q = rest.getAsJsonObject("_queue");
        return objects(arr(q, "tableTypes")).stream()
                .filter(x -> String.valueOf(timeSessionId).equals(str(x, "timeSessionId")) && String.valueOf(tableType).equals(str(x, "tableType")))
                .findFirst().orElseThrow(() -> new Failure(404, "no queue " + tableType + " in session " + timeSessionId + " at " + str(rest, "restUrlId")));
    }

    /** MobileQueueTicketDto: a waiting (P) ticket whose number has been called shows as A (assigned), as the app reads it; its session's description is the counter's. */
    JsonObject queueDto(JsonObject t) {
        JsonObject rest = restaurant(str(t, "restUrlId"));
        JsonObject c = counter(rest, str(t, "timeSessionId"), str(t, "tableType"));
        if ("P".equals(str(t, "status")) && integer(t, "ticketNumber", 0) <= integer(c, "tagSequence", 0)) t.addProperty("status", "A");
        String restUrlId = str(rest, "restUrlId");
        // previousTicketNumber: the number a turbo offer replaced (the app congratulates on the jump); none otherwise.
        return with(t.deepCopy(), "previousTicketNumber", t.get("_previousTicketNumber"), "timeSessionDesc", c.get("timeSessionDesc"),
                "relatedProductList", productSummaries(page(onSale(p -> arr(p, "_restUrlIds").contains(new JsonPrimitive(restUrlId))), 0, 4, 4), null),
                "recommendProductList", productSummaries(page(onSale(p -> true), 0, 4, 4), null));
    }

    /** A scanned ticket code: anyone signed in may look at the ticket it names. */
    private Object queueTicketByCode(Request r) {
        member(r);
        String code = r.required("code");
        JsonObject t = find("queueTickets", "encryptedString", code);
        // a paper ticket's printed code: the member takes it into the app, as with queue/ticket/paper
        if (t == null && find("paperTickets", "number", code) != null) { r.params.put("number", code); return fromPaper(r); }
        return queueDto(t != null ? t : get("queueTickets", "id", code, "ticket"));
    }

    /** tagId: comma-separated restUrlId:timeSessionId:tableType[:ticketId]; ticketRemain counts the numbers still before the ticket (or the last one given). */
    private Object queueDetails(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (String tag : csv(r.required("tagId"))) {
            String[] p = tag.split(":");
            if (p.length < 3) throw new Failure(400, "a tag is restUrlId:timeSessionId:tableType[:ticketId], not " + tag);
            JsonObject c = counter(restaurant(p[0]), p[1], p[2]);
            int upTo = p.length > 3 ? integer(get("queueTickets", "id", p[3], "ticket"), "ticketNumber", 0) - 1 : integer(c, "lastTicketNumber", 0);
            // The app counts an express ticket back from ticketRemain; other tags carry none.
            out.add(with(pick(c, "tableType", "tagSequence", "previousTagSequence", "tagUpdateTimestamp"),
                    "ticketRemain", p.length > 3 ? Math.max(0, upTo - integer(c, "tagSequence", 0)) : null));
        }
        return out;
    }

    /** Takes a paper ticket (its printed number) into the member's app; taking it again returns the same ticket. */
    private Object fromPaper(Request r) {
        JsonObject m = member(r);
        JsonObject paper = get("paperTickets", "number", r.required("number"), "paper ticket");
        String claimedBy = str(paper, "_claimedBy");
        if (claimedBy != null && !claimedBy.equals(id(m))) throw new Failure(400, "this paper ticket was taken by another account");
        if (claimedBy != null) return queueDto(get("queueTickets", "_paperNumber", str(paper, "number"), "ticket"));
        if (time(paper, "createTimestamp") < now() - 12 * HOUR) throw new Failure(400, "the paper ticket has expired");
        JsonObject rest = restaurant(str(paper, "restUrlId"));
        if (!bool(rest, "queueAvailable")) throw new Failure(400, str(rest, "restUrlId") + " has no queue in the app");
        JsonObject c = counter(rest, str(paper, "timeSessionId"), str(paper, "tableType"));
        JsonObject t = with(restFields(rest), "_memberId", id(m), "_paperNumber", str(paper, "number"), "hostMemberId", id(m),
                "status", "P", "confirmStatus", null, "confirmTimestamp", null, "encryptedString", letters(12),
                "tableType", str(c, "tableType"), "tableTypeName", c.get("tableTypeName"), "tableSize", paper.get("tableSize"),
                "ticketNumber", paper.get("ticketNumber"), "timeSessionId", str(c, "timeSessionId"), "timeSessionLabel", c.get("timeSessionLabel"),
                "ticketType", "PAPER", "expressTicket", false, "sizeSelectable", false, "shareAvailable", true,
                "preOrderAvailable", rest.has("_menu") && bool(rest.getAsJsonObject("_queue"), "preorder"),
                "termsAndConditions", rest.getAsJsonObject("_queue").get("termsAndConditions"), "selectTagList", new JsonArray(),
                "createTimestamp", time(paper, "createTimestamp"));
        insert("queueTickets", "id", "qt", t);
        paper.addProperty("_claimedBy", id(m));
        return queueDto(t);
    }

    /** Answer to "still coming?": R keeps the ticket, N gives it up. Past the deadline only an auto-retained ticket stays. */
    private Object confirmQueueTicket(Request r) {
        JsonObject m = member(r);
        String answer = r.required("status");
        if (!List.of("R", "N").contains(answer)) throw new Failure(400, "status is R (retain) or N (give up)");
        JsonObject t = own("queueTickets", "id", r.required("refId"), m, false, "ticket");
        JsonObject action = pendingAction(m, "TICKET_CONFIRM", str(t, "id"));
        if (time(action, "confirmExpiredTimestamp") > 0 && time(action, "confirmExpiredTimestamp") < now() && !bool(action, "autoRetain")) {
            closeActions(str(t, "id"));
            status(t, "C", "ticket");
            throw new Failure(400, "the time to confirm has passed; the ticket was released");
        }
        with(t, "confirmStatus", answer, "confirmTimestamp", now());
        if (answer.equals("N")) status(t, "I", "ticket", "P", "A", "I");
        closeActions(str(t, "id"));
        return queueDto(t);
    }

    /** Turbo offer: 1 takes the new (earlier) number, 2 declines, 3 is the countdown running out. */
    private Object turboConfirm(Request r) {
        JsonObject m = member(r);
        Integer action = r.intParam("action");
        if (action == null || action < 1 || action > 3) throw new Failure(400, "action is 1 (accept), 2 (reject) or 3 (expired)");
        JsonObject t = own("queueTickets", "id", r.required("refId"), m, false, "ticket");
        JsonObject offer = pendingAction(m, "TURBO_TICKET_CONFIRM", str(t, "id"));
        if (action == 1) {
            if (time(offer, "confirmExpiredTimestamp") < now()) throw new Failure(400, "the offer has expired");
            status(t, "A", "ticket", "A", "I");
            with(t, "_previousTicketNumber", t.get("ticketNumber"), "ticketNumber", offer.get("newTicketNumber"), "expressTicket", true, "confirmTimestamp", now());
        }
        closeActions(str(t, "id"));
        return queueDto(t);
    }

    /** Pre-orders need the ticket holder's session or the ticket's signature. */
    private JsonObject preorderTicket(Request r, String key, String value) {
        String sign = r.required("sign");
        JsonObject t = find("queueTickets", key, value);
        if (t == null) t = get("queueTickets", "id", value, "ticket");
        if (!ownedBy(t, memberOrNull(r)) && !sign.equals(str(t, "_sign"))) throw new Failure(403, "this ticket is not yours");
        if (!bool(t, "preOrderAvailable")) throw new Failure(400, "this ticket takes no pre-orders");
        if (!"P".equals(str(queueDto(t), "status"))) throw new Failure(400, "pre-orders close once the ticket is called or ends (status " + str(t, "status") + ")");
        return t;
    }

    private Object preorderMenu(Request r) {
        JsonObject t = preorderTicket(r, "encryptedString", r.required("ticketCode"));
        // A pre-order takes at most PREORDER_QUOTA of a dish that has no quota of its own (the app adds only dishes with a quota).
        JsonArray categories = arr(restaurant(str(t, "restUrlId")).getAsJsonObject("_menu"), "menuCategoryList").deepCopy();
        objects(categories).forEach(c -> objects(arr(c, "menuItemList")).stream().filter(i -> !i.has("quota") || i.get("quota").isJsonNull())
                .forEach(i -> i.addProperty("quota", PREORDER_QUOTA)));
        return with(new JsonObject(), "menuCategoryList", categories, "preorderItemList", arr(t, "_preorder"));
    }

    private JsonArray preorder(Request r, boolean submit) {
        JsonObject t = preorderTicket(r, "id", r.required("ticketId"));
        JsonArray priced = priceBasket(restaurant(str(t, "restUrlId")), jsonArray(r, "orderItems", true));
        if (submit) {
            JsonArray items = new JsonArray();
            objects(priced).forEach(x -> items.add(pick(x, "itemCode", "quantity")));
            t.add("_preorder", items);
            t.add("_preorderItems", priced);
        }
        return priced;
    }

    // --- reservations ---------------------------------------------------------------------

    /** Answer to the restaurant's "please confirm": A confirms, R cancels. */
    private Object confirmReservation(Request r, String reservationId, String answer) {
        JsonObject m = member(r);
        if (!List.of("A", "R").contains(answer)) throw new Failure(400, "the answer is A (confirm) or R (cancel)");
        JsonObject res = own("reservations", "id", reservationId, m, false, "reservation");
        pendingAction(m, "RESERVATION_CONFIRM", reservationId);
        status(res, answer.equals("A") ? "A" : "D", "reservation", "P", "A");
        closeActions(reservationId);
        return "OK";
    }

    // --- appointments ---------------------------------------------------------------------

    /**
     * Books the restaurant's staff at a time within its hours: the staff must work there and be
     * free then. With a charge the appointment is held (H) until paid.
     */
    private Object createAppointment(Request r) {
        JsonObject m = member(r);
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!bool(rest, "appointmentAvailable") || !rest.has("_appointment")) throw new Failure(400, str(rest, "restUrlId") + " takes no appointments");
        JsonObject cfg = rest.getAsJsonObject("_appointment");
        Long at = r.longParam("timestamp");
        if (at == null) throw new Failure(400, "missing parameter: timestamp");
        if (at < now() + 30 * MINUTE) throw new Failure(400, "book at least 30 minutes ahead");
        LocalTime clock = Instant.ofEpochMilli(at).atZone(ZONE).toLocalTime();
        if (clock.getHour() < integer(cfg, "openHour", 0) || clock.getHour() >= integer(cfg, "closeHour", 24)) {
            throw new Failure(400, "the shop takes appointments from " + integer(cfg, "openHour", 0) + ":00 to " + integer(cfg, "closeHour", 24) + ":00");
        }
        for (String f : List.of("surname", "mobile")) r.required(f);
        JsonArray staff = new JsonArray();
        for (JsonObject s : objects(jsonArray(r, "staffList", false))) {
            JsonObject known = objects(arr(cfg, "staff")).stream().filter(x -> String.valueOf(str(x, "code")).equals(str(s, "code")))
                    .findFirst().orElseThrow(() -> new Failure(400, "no staff " + str(s, "code") + " at " + str(rest, "restUrlId")));
            staff.add(known);
        }
        long end = at + integer(cfg, "durationMinutes", 60) * MINUTE;
        for (JsonObject other : where("appointments", a -> str(rest, "restUrlId").equals(str(a, "restUrlId")) && List.of("H", "P", "A").contains(str(a, "status")))) {
            boolean overlap = time(other, "appointmentTimestamp") < end && at < time(other, "appointmentEndTimestamp");
            boolean sameStaff = objects(arr(other, "staffList")).stream().anyMatch(x -> staff.contains(x)) || (staff.size() == 0 && arr(other, "staffList").size() == 0);
            if (overlap && sameStaff) throw new Failure(400, "that time is taken; choose another");
        }
        BigDecimal charge = money(cfg, "chargePrice");
        String paymentCode = paymentCode(r, false);
        // The app sends no payment code: a charged appointment is held (H) with its charge unpaid (N).
        boolean inPerson = bool(cfg, "contactInPerson");
        int number = (int) table("appointments").stream().filter(a -> str(rest, "restUrlId").equals(str(a, "restUrlId"))).count() + 1;
        JsonObject a = with(restFields(rest), "_memberId", id(m), "appointmentType", "NORMAL", "appointmentTimestamp", at, "appointmentEndTimestamp", end,
                "appointmentNumber", number, "staffList", staff, "resourceList", jsonArray(r, "resourceList", false), "remarks", r.param("remarks"),
                "surname", r.param("surname"), "givenName", r.param("givenName"), "gender", r.param("gender"), "mobile", r.param("mobile"),
                "email", r.param("email"), "contactInPerson", inPerson, "chargePrice", charge, "encryptedString", letters(12),
                "status", charge.signum() > 0 ? "H" : inPerson ? "P" : "A", "chargeStatus", charge.signum() > 0 ? "N" : null, "repay", 0,
                "ticketType", "NORMAL", "_customMemberType", r.param("customMemberType"), "_clientVersion", r.param("clientVersion"),
                "termsAndConditions", cfg.get("termsAndConditions"), "_clientType", r.param("clientType"));
        insert("appointments", "id", "ap", a);
        if (charge.signum() > 0) {
            JsonObject txn = transaction(m, "APPOINTMENT", str(a, "id"), charge, paymentCode);
            with(a, "chargeTransactionId", str(txn, "id"), "chargeMerchantRefId", str(txn, "merchantRefId"));
        }
        return a;
    }

    /** What the restaurant books: its staff, resources, and service groups each listing the codes of its staff. */
    private Object appointmentService(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!bool(rest, "appointmentAvailable") || !rest.has("_appointment")) throw new Failure(400, str(rest, "restUrlId") + " takes no appointments");
        JsonObject cfg = rest.getAsJsonObject("_appointment");
        Map<String, JsonObject> tags = new java.util.LinkedHashMap<>();
        for (JsonObject s : objects(arr(cfg, "staff"))) {
            tags.computeIfAbsent(str(s, "serviceTagCode"), code -> with(new JsonObject(), "code", code, "name", str(s, "serviceTagName"), "staffCodeList", new JsonArray()))
                    .getAsJsonArray("staffCodeList").add(str(s, "code"));
        }
        return with(new JsonObject(), "staffList", arr(cfg, "staff"), "resourceList", arr(cfg, "resources"), "serviceTagList", tags.values());
    }

    private JsonObject appointmentOf(Request r, boolean sf) {
        JsonObject a = own("appointments", "id", r.required("appointmentId"), member(r), false, "appointment");
        if (sf != "SF".equals(str(a, "restType"))) throw new Failure(404, "no such " + (sf ? "SF " : "") + "appointment: " + str(a, "id"));
        return a;
    }

    private Object appointment(Request r, boolean sf) {
        return appointmentOf(r, sf);
    }

    /** dateRange: UPCOMING, PAST, or from,to in epoch millis; none: all. */
    private Object appointments(Request r) {
        String range = r.param("dateRange");
        long from = Long.MIN_VALUE, to = Long.MAX_VALUE;
        if ("UPCOMING".equalsIgnoreCase(range)) from = now();
        else if ("PAST".equalsIgnoreCase(range)) to = now();
        else if (range != null) {
            List<String> p = csv(range);
            try {
                from = Long.parseLong(p.get(0));
                to = Long.parseLong(p.get(1));
            } catch (RuntimeException e) {
                throw new Failure(400, "dateRange is UPCOMING, PAST or from,to");
            }
        }
        long f = from, t = to;
        return mine("appointments", member(r)).stream().filter(a -> time(a, "appointmentTimestamp") >= f && time(a, "appointmentTimestamp") <= t)
                .collect(Collectors.toList());
    }

    /** A coming appointment is cancelled (its slot freed, an unpaid charge dropped); a past one leaves the list. */
    private Object deleteAppointment(Request r, boolean sf) {
        JsonObject a = appointmentOf(r, sf);
        if (time(a, "appointmentTimestamp") > now() && List.of("H", "P", "A").contains(str(a, "status"))) {
            JsonObject txn = find("transactions", "id", str(a, "chargeTransactionId"));
            if (txn != null && "N".equals(str(txn, "status"))) txn.addProperty("status", "C");
            status(a, "C", "appointment");
        } else {
            status(a, "D", "appointment", "C", "R", "S", "F", "A", "P", "H", "E");
        }
        return "OK";
    }

    // --- takeaway -------------------------------------------------------------------------

    private Object takeawayCoupons(Request r) {
        JsonObject m = member(r);
        JsonObject rest = restaurant(r.required("restUrlId"));
        BigDecimal spend = total(priceBasket(rest, jsonArray(r, "menuBasket", true)), "price");
        List<JsonObject> coupons = usableCoupons(m, str(rest, "restUrlId"), List.of()).stream()
                .filter(c -> money(find("ecoupons", "id", str(c, "id")), "_minSpend").compareTo(spend) <= 0)
                .map(this::ecouponDto).collect(Collectors.toList());
        return with(new JsonObject(), "ecouponList", coupons, "rackProductList", usableCashCoupons(m, str(rest, "restUrlId"), List.of()));
    }

    /** Prices and checks a takeaway order: type offered, menu, delivery area, discounts; the numbers in the returned record. */
    private JsonObject quote(Request r, JsonObject m, String basketField) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        JsonObject cfg = takeawayOf(rest);
        String type = r.required("takeawayType");
        if (!strings(arr(cfg, "takeawayTypeList")).contains(type)) throw new Failure(400, str(rest, "restUrlId") + " takes no takeaway of type " + type);
        if (!r.required("menuCode").equals(str(cfg, "menuCode"))) throw new Failure(400, "the menu " + r.param("menuCode") + " is no longer offered");
        JsonArray items = priceBasket(rest, jsonArray(r, basketField, true));
        JsonObject order = with(restFields(rest), "takeawayType", type, "menuCode", str(cfg, "menuCode"), "itemList", items, "delivery", type.equals("D"));
        BigDecimal sum = total(items, "price"), charge = BigDecimal.ZERO;
        if (type.equals("D")) {
            Double lat = r.doubleParam("latitude"), lng = r.doubleParam("longitude");
            boolean located = lat != null && lng != null && r.param("address") != null;
            // A preview may come before the address is chosen (the fee is the restaurant's own); an order needs it.
            if (!located && !basketField.equals("menuBasket")) throw new Failure(400, "delivery needs address, latitude and longitude");
            if (located) checkDeliveryArea(rest, lat, lng);
            charge = money(cfg, "deliveryCharge");
            if (located) with(order, "deliveryAddress", r.param("address"), "_latitude", lat, "_longitude", lng);
        }
        BigDecimal off = discounts(r, m, str(rest, "restUrlId"), List.of(), order);
        BigDecimal totalPrice = sum.add(charge);
        return with(order, "deliveryCharge", charge, "totalPrice", totalPrice, "chargePrice", totalPrice.subtract(off).max(BigDecimal.ZERO));
    }

    private Object takeawayPreview(Request r) {
        JsonObject m = member(r);
        JsonObject q = quote(r, m, "menuBasket");
        return with(pick(q, "restUrlId", "menuCode", "takeawayType"), "selectedItemList", q.get("itemList"), "totalPrice", q.get("chargePrice"),
                "paymentTypeList", paymentTypes("TAKEAWAY", money(q, "chargePrice")));
    }

    /** A takeaway order: held (H) until paid, unless there is nothing to pay online (cash or free). */
    private Object createTakeaway(Request r) {
        JsonObject m = member(r);
        JsonObject t = quote(r, m, "selectedItems");
        Long time = r.longParam("time");
        if (time != null && time < now() + 10 * MINUTE) throw new Failure(400, "the pickup time is too soon");
        if ("O".equals(str(t, "takeawayType")) && time == null) throw new Failure(400, "a pre-order needs a time");
        String mobile = r.required("mobile");
        if (r.param("email") != null && !r.param("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, "not an email address");
        BigDecimal charge = money(t, "chargePrice");
        String paymentCode = paymentCode(r, charge.signum() > 0);
        boolean online = charge.signum() > 0 && !List.of("CASH", "CASH_ON_DELIVERY", "NONE").contains(paymentCode);
        String restUrlId = str(t, "restUrlId");
        int number = (int) table("takeaways").stream().filter(x -> restUrlId.equals(str(x, "restUrlId"))).count() + 1;
        with(t, "_memberId", id(m), "mobile", mobile, "email", r.param("email"), "remarks", r.param("remarks"), "tableNumber", r.param("tableNumber"),
                "pickupTimestamp", time, "takeawayNumber", number, "restOrderNumber", String.format("T%03d", number),
                "status", online ? "H" : "A", "paymentStatus", online ? "P" : "N", "repay", 0, "encryptedString", letters(12),
                "_channel", r.param("channel"), "_paymentCode", paymentCode);
        insert("takeaways", "id", "tk", t);
        if (online) {
            JsonObject txn = transaction(m, "TAKEAWAY", str(t, "id"), charge, paymentCode);
            with(t, "chargeTransactionId", str(txn, "id"), "chargeMerchantRefId", str(txn, "merchantRefId"));
        } else {
            useDiscounts(t);
        }
        if (bool(t, "delivery")) deliveryStep(t, "CREATED", "Order placed");
        return t;
    }

    /** Pays a held takeaway through the payment stand-in: unpaid (repay offered) unless a test approved payments. */
    private Object payTakeaway(Request r) {
        JsonObject t = own("takeaways", "id", r.required("takeawayId"), member(r), false, "takeaway");
        if (!"H".equals(str(t, "status"))) throw new Failure(400, "the takeaway is not waiting for payment");
        JsonObject txn = get("transactions", "id", str(t, "chargeTransactionId"), "transaction");
        txn.addProperty("paymentCode", paymentCode(r, true));
        if (settle(txn)) applyPayment(txn);
        else with(t, "repay", 1, "paymentStatus", "P");
        return t;
    }

    private Object finishTakeaway(Request r) {
        JsonObject t = own("takeaways", "id", r.required("takeawayId"), member(r), false, "takeaway");
        // The app's payment screen finishes its flow here: the order goes to the kitchen, not to the door.
        status(t, str(t, "status"), "takeaway", "A", "S", "O");
        if (bool(t, "delivery") && "CREATED".equals(str(t, "deliveryStatus"))) deliveryStep(t, "PENDING", "The restaurant is preparing the order");
        return t;
    }

    /** An unpaid order is cancelled; one in the kitchen can't be deleted; a finished one leaves the list. */
    private Object deleteTakeaway(Request r) {
        JsonObject t = own("takeaways", "id", r.required("takeawayId"), member(r), false, "takeaway");
        if ("H".equals(str(t, "status"))) {
            cancelPayment(get("transactions", "id", str(t, "chargeTransactionId"), "transaction"));
        } else {
            status(t, "D", "takeaway", "F", "E", "C", "R", "V");
        }
        return "OK";
    }

    /** Where a delivery is: its log, and minutes to go at 0.3 km a minute (plus 20 minutes' cooking before pickup). */
    private Object deliveryDetail(Request r) {
        JsonObject t = own("takeaways", "id", r.required("takeawayId"), member(r), true, "takeaway");
        if (!bool(t, "delivery")) throw new Failure(400, "this takeaway is not delivered");
        JsonObject rest = restaurant(str(t, "restUrlId"));
        double lat = t.get("_latitude").getAsDouble(), lng = t.get("_longitude").getAsDouble();
        JsonObject tasker = t.has("_tasker") ? t.getAsJsonObject("_tasker") : null;
        boolean done = List.of("COMPLETED", "CANCELLED").contains(str(t, "deliveryStatus"));
        double km = tasker != null ? km(tasker.get("latitude").getAsDouble(), tasker.get("longitude").getAsDouble(), lat, lng) : km(rest, lat, lng);
        Integer minutes = done ? null : (int) Math.ceil(km / 0.3) + (tasker == null ? 20 : 0);
        return with(new JsonObject(), "deliveryStatus", str(t, "deliveryStatus"), "deliveryLogList", arr(t, "_deliveryLog"),
                "deliveryDescription", arr(t, "_deliveryLog").size() == 0 ? null : ((JsonObject) arr(t, "_deliveryLog").get(arr(t, "_deliveryLog").size() - 1)).get("description"),
                "predictedDeliveryMinute", minutes, "taskerLatitude", tasker == null ? null : tasker.get("latitude"),
                "taskerLongitude", tasker == null ? null : tasker.get("longitude"), "taskerLocationPath", tasker == null ? null : tasker.get("path"));
    }

    // --- banquets -------------------------------------------------------------------------

    /** A banquet request (P until the restaurant answers): a banquet type it offers, tables free that day and session. */
    private Object requestBanquet(Request r) {
        JsonObject m = member(r);
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!bool(rest, "banquetAvailable")) throw new Failure(400, str(rest, "restUrlId") + " takes no banquets");
        Long date = r.longParam("date");
        if (date == null) throw new Failure(400, "missing parameter: date");
        LocalDate day = day(date), today = day(now());
        if (!day.isAfter(today) || day.isAfter(today.plusDays(90))) throw new Failure(400, day + " is not within the next 90 days");
        JsonObject session = banquetSession(r.required("timeSessionId"));
        Integer n = r.intParam("numberOfTables");
        if (n == null || n < 1) throw new Failure(400, "numberOfTables must be at least 1");
        String typeCode = r.required("banquetTypeCode");
        JsonObject type = objects(arr(rest.getAsJsonObject("_banquet"), "types")).stream().filter(x -> typeCode.equals(str(x, "code")))
                .findFirst().orElseThrow(() -> new Failure(400, str(rest, "restUrlId") + " offers no banquet type " + typeCode));
        int free = banquetFree(rest, day, str(session, "sessionId"));
        if (free < n) throw new Failure(400, "only " + Math.max(0, free) + " tables are free then");
        JsonObject b = with(restFields(rest), "_memberId", id(m), "banquetDateTimestamp", startOf(day), "timeSessionId", str(session, "sessionId"),
                "timeSessionLabel", session.get("label"), "numberOfTables", n, "banquetType", typeCode, "banquetLabel", type.get("label"),
                "remarks", r.param("remarks"), "name", r.required("name"), "mobile", r.required("mobile"), "status", "P",
                "termsAndConditions", rest.getAsJsonObject("_banquet").get("termsAndConditions"));
        // The ticket's log: each status the request goes through.
        arrayOf(b, "logList").add(with(new JsonObject(), "toStatus", "P", "description", "Request sent to " + str(rest, "restUrlId"), "updateTime", now()));
        return insert("banquets", "id", "bq", b);
    }

    private Object deleteBanquet(Request r) {
        JsonObject m = member(r);
        checkSelf(m, r.param("userId"), "userId");
        JsonObject b = own("banquets", "id", r.required("banquetId"), m, false, "banquet");
        if (List.of("P", "A").contains(str(b, "status")) && time(b, "banquetDateTimestamp") > now()) status(b, "C", "banquet");
        else status(b, "D", "banquet", "C", "R", "A", "P", "S", "F");
        return "OK";
    }
}
