// Stand-in for the app's backend server, which can't be had: restaurants (detail, menu, ratings), search (filters, keyword, Solr-shaped select and buildings, suggestions, addresses), folders, bookmarks, reviews with replies and reports, photos, takeaway menus and banquet availability.
package com.velsavex.server;

import static com.velsavex.server.ServerState.bool;
import static com.velsavex.server.ServerState.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velsavex.server.VelsavexServer.Failure;
import com.velsavex.server.VelsavexServer.Raw;
import com.velsavex.server.VelsavexServer.Request;
import com.velsavex.server.VelsavexServer.Upload;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class RestaurantEndpoints extends EndpointBase {

    /** A review or reply reported by this many members is no longer shown. */
    private static final int HIDE_AFTER_REPORTS = 3;

    private RestaurantEndpoints(ServerState state) {
        super(state);
    }

    static void register(VelsavexServer server, ServerState state) {
        RestaurantEndpoints e = new RestaurantEndpoints(state);
        server.route("GET", "restaurant", e::restaurantDetail);
        server.route("GET", "restaurant/menu", e::menu);
        server.route("POST", "restaurant/rating", e::rate);
        server.route("GET", "ratings", e::ratings);
        server.route("GET", "search/areas", r -> e.table("areas"));
        server.route("GET", "search/cuisines", r -> e.table("cuisines"));
        server.route("GET", "search/display-tags", r -> e.table("displayTags"));
        server.route("GET", "search/landmarks", e::landmarks);
        server.route("GET", "search/restaurants", e::searchRestaurants);
        server.route("GET", "search/suggestions", e::suggestions);
        server.route("GET", "search/select", e::solrRestaurants);
        server.route("GET", "search/buildings", e::solrBuildings);
        server.route("GET", "search/address", e::searchAddress);
        server.route("GET", "folder", e::folder);
        server.route("GET", "folders", e::folders);
        server.route("GET", "bookmarks", e::bookmarks);
        server.route("POST", "bookmarks/sort", e::sortBookmarks);
        server.route("POST", "bookmarks/sync", e::syncBookmarks);
        server.route("GET", "review", e::review);
        server.route("POST", "review", e::addReview);
        server.route("GET", "reviews/member", e::memberReviews);
        server.route("GET", "reviews/restaurant", e::restaurantReviews);
        server.route("GET", "review/replies", e::replies);
        server.route("POST", "review/reply", e::addReply);
        server.route("POST", "review/report", e::report);
        server.route("GET", "photos", e::photos);
        server.route("GET", "takeaway/menu", e::takeawayMenu);
        server.route("GET", "takeaway/menu/item", e::menuItemDetail);
        server.route("POST", "takeaway/delivery/check", e::checkDelivery);
        server.route("GET", "banquet/search-options", e::banquetOptions);
        server.route("GET", "banquet/restaurants", e::banquetRestaurants);
        server.route("GET", "banquet/preview", e::banquetPreview);
    }

    // --- restaurants ----------------------------------------------------------------------

    /** By restUrlId, the QR map key of its table stickers, or its short code. */
    private Object restaurantDetail(Request r) {
        JsonObject rest = r.param("restUrlId") != null ? restaurant(r.param("restUrlId"))
                : r.param("qrMapKey") != null ? get("restaurants", "_qrMapKey", r.param("qrMapKey"), "restaurant")
                : get("restaurants", "_shortCode", r.required("shortCode"), "restaurant");
        JsonObject o = rest.deepCopy();
        String restUrlId = str(rest, "restUrlId");
        int[] rating = rating(restUrlId);
        with(o, "averageRating", rating[1] == 0 ? null : rating[0], "ratingCount", rating[1],
                "relatedProductList", productSummaries(page(onSale(p -> arr(p, "_restUrlIds").contains(new JsonPrimitive(restUrlId))), 0, 4, 4), memberOrNull(r)),
                "ecouponAvailable", !liveCouponsAt(restUrlId).isEmpty());
        if (!bool(rest, "customBannerAdUnit")) o.add("restaurantInfoBannerAdUnitId", state.config().get("restaurantInfoBannerAdUnitId"));
        JsonObject mine = myRating(memberOrNull(r), restUrlId);
        with(o, "userRating", mine == null ? null : mine.get("userRating"), "userRatingTimestamp", mine == null ? null : mine.get("userRatingTimestamp"));
        return o;
    }

    private List<JsonObject> liveCouponsAt(String restUrlId) {
        return where("ecoupons", c -> arr(c, "_restUrlIds").contains(new JsonPrimitive(restUrlId))
                && time(c, "expiredTimestamp") > now() && integer(c, "_quota", 0) > 0);
    }

    private Object menu(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!rest.has("_menu")) throw new Failure(404, str(rest, "restUrlId") + " has no menu online");
        return rest.get("_menu");
    }

    private JsonObject myRating(JsonObject member, String restUrlId) {
        return member == null ? null : table("ratings").stream()
                .filter(x -> ownedBy(x, member) && restUrlId.equals(str(x, "_restUrlId"))).findFirst().orElse(null);
    }

    private JsonObject ratingDto(JsonObject rating) {
        JsonObject rest = restaurant(str(rating, "_restUrlId"));
        JsonObject summary = restSummary(rest);
        return with(pick(rating, "userRating", "userRatingTimestamp"), "averageRating", summary.get("averageRating"),
                "ratingCount", summary.get("ratingCount"), "restaurantSummary", summary);
    }

    /** One rating (1-10, twice the app's stars) per member and restaurant; rating again replaces it. */
    private Object rate(Request r) {
        JsonObject member = member(r);
        checkSelf(member, r.param("userId"), "userId");
        JsonObject rest = restaurant(r.required("restUrlId"));
        Integer rating = r.intParam("rating");
        if (rating == null || rating < 1 || rating > 10) throw new Failure(400, "a rating is 1 to 10");
        JsonObject mine = myRating(member, str(rest, "restUrlId"));
        if (mine == null) {
            mine = with(new JsonObject(), "_memberId", id(member), "_restUrlId", str(rest, "restUrlId"));
            table("ratings").add(mine);
        }
        with(mine, "userRating", rating, "userRatingTimestamp", now());
        return ratingDto(mine);
    }

    private Object ratings(Request r) {
        JsonObject who = r.param("userId") != null ? memberById(r.param("userId")) : member(r);
        List<JsonObject> all = table("ratings").stream().filter(x -> ownedBy(x, who))
                .sorted(Comparator.comparingLong((JsonObject x) -> time(x, "userRatingTimestamp")).reversed()).collect(Collectors.toList());
        return page(all, r.intParam("page"), 20, 20).stream().map(this::ratingDto).collect(Collectors.toList());
    }

    // --- search ---------------------------------------------------------------------------

    /** Landmarks of the districts named: districtIds only landmarks with restaurants, allDistrictIds every one. */
    private Object landmarks(Request r) {
        List<String> some = csv(r.param("districtIds")), all = csv(r.param("allDistrictIds"));
        if (some.isEmpty() && all.isEmpty()) throw new Failure(400, "name districtIds or allDistrictIds");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject area : table("areas")) {
            JsonArray districts = new JsonArray();
            for (JsonObject d : objects(arr(area, "districts"))) {
                String id = str(d, "districtId");
                if (!some.contains(id) && !all.contains(id)) continue;
                JsonArray marks = new JsonArray();
                where("landmarks", l -> id.equals(str(l, "_districtId"))).stream()
                        .filter(l -> all.contains(id) || table("restaurants").stream().anyMatch(x -> arr(x, "_landmarkIds").contains(l.get("landmarkId"))))
                        .forEach(l -> marks.add(pick(l, "landmarkId", "landmarkName")));
                districts.add(with(new JsonObject(), "districtName", d.get("districtName"), "landmarks", marks));
            }
            if (districts.size() > 0) out.add(with(new JsonObject(), "districts", districts));
        }
        return out;
    }

    private static final String[] SEARCH_TEXT = {"name", "address", "cuisine", "displayTags", "district"};

    /** Keyword, district, service and distance filters; sorted by distance, rating or best match. */
    private Object searchRestaurants(Request r) {
        String keyword = r.param("keyword");
        Integer district = r.intParam("district");
        String serviceType = r.param("serviceType");
        Double lat = r.doubleParam("latitude"), lng = r.doubleParam("longitude");
        String distance = r.param("distance");
        if (serviceType != null && !TICKET_TABLES.containsKey(serviceType)) throw new Failure(400, "unknown service type: " + serviceType);
        if ((distance != null || "distance".equals(r.param("sort"))) && (lat == null || lng == null)) {
            throw new Failure(400, "distance needs latitude and longitude");
        }
        double maxKm = distance == null ? Double.POSITIVE_INFINITY : distanceKm(distance);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject x : table("restaurants")) {
            if (!matches(keyword, x, SEARCH_TEXT)) continue;
            if (district != null && integer(x, "_districtId", -1) != district) continue;
            if (serviceType != null && !offers(x, serviceType)) continue;
            double km = lat == null ? 0 : km(x, lat, lng);
            if (km > maxKm) continue;
            found.add(elastic(x, keyword, km));
        }
        Comparator<JsonObject> order = "distance".equals(r.param("sort")) ? Comparator.comparingDouble(x -> x.get("distance").getAsDouble())
                : "rating".equals(r.param("sort")) ? Comparator.comparingInt((JsonObject x) -> integer(x, "rating", 0)).reversed()
                : Comparator.comparingDouble((JsonObject x) -> x.get("score").getAsDouble()).reversed();
        found.sort(order);
        return page(found, r.intParam("page"), r.intParam("size"), 10);
    }

    private static double distanceKm(String distance) {
        String d = distance.trim().toLowerCase();
        try {
            if (d.endsWith("km")) return Double.parseDouble(d.substring(0, d.length() - 2));
            return Double.parseDouble(d.endsWith("m") ? d.substring(0, d.length() - 1) : d) / 1000;
        } catch (NumberFormatException e) {
            throw new Failure(400, "not a distance: " + distance);
        }
    }

    private JsonObject elastic(JsonObject x, String keyword, double km) {
        String restUrlId = str(x, "restUrlId");
        int[] rating = rating(restUrlId);
        double score = keyword == null ? 1 : (matches(keyword, x, "name") ? 3 : 0) + (matches(keyword, x, "cuisine", "displayTags") ? 2 : 0)
                + (matches(keyword, x, "address", "district") ? 1 : 0);
        JsonArray products = new JsonArray();
        onSale(p -> arr(p, "_restUrlIds").contains(new JsonPrimitive(restUrlId))).forEach(p -> products.add(with(new JsonObject(),
                "code", str(p, "productCode"), "name", p.get("productName"), "originalPrice", money(p, "originalPrice"),
                "sellingPrice", money(p, "sellingPrice"), "remainingQuota", integer(p, "remainingQuota", 0))));
        return with(pick(x, "address", "imageUrl", "name", "restType", "restUrlId"), "lat", x.get("latitude"), "lon", x.get("longitude"),
                "distance", km, "score", score, "rating", rating[0], "countRating", rating[1], "sumRating", rating[0] * rating[1],
                "queueStatus", status(x, "QUEUE"), "reserveStatus", status(x, "RESERVE"), "takeawayStatus", status(x, "TAKEAWAY"),
                "banquetStatus", status(x, "BANQUET"), "productOrderStatus", products.size() > 0 ? "A" : "I",
                "wxTakeawayStatus", status(x, "TAKEAWAY"), "wxProductStatus", products.size() > 0 ? "A" : "I", "products", products);
    }

    /** A for a service taken, P for a queue paused, I otherwise (the codes SearchParams filters on). */
    private static String status(JsonObject rest, String serviceType) {
        if (serviceType.equals("QUEUE") && bool(rest, "queueAvailable") && rest.has("_queue") && bool(rest.getAsJsonObject("_queue"), "paused")) return "P";
        return offers(rest, serviceType) ? "A" : "I";
    }

    private Object suggestions(Request r) {
        String keyword = r.required("keyword");
        Set<String> seen = new LinkedHashSet<>();
        List<JsonObject> out = new ArrayList<>();
        List<JsonElement> texts = new ArrayList<>();
        table("restaurants").forEach(x -> {
            texts.add(x.get("name"));
            texts.add(x.get("cuisine"));
        });
        arr(state.landing(), "searchSuggestionList").forEach(texts::add);
        for (JsonElement t : texts) {
            if (t == null || t.isJsonNull() || !text(t).contains(keyword.toLowerCase())) continue;
            JsonObject s = with(new JsonObject(), "tcSuggest", text(t, "TC"), "scSuggest", text(t, "SC"), "enSuggest", text(t, "EN"));
            if (seen.add(s.toString())) out.add(s);
        }
        return page(out, 0, r.intParam("size"), 10);
    }

    /** A restaurant as a Solr document: the fields of model.solr.Doc plus the ones the app filters on. */
    private JsonObject solrDoc(JsonObject x) {
        JsonObject d = with(new JsonObject(), "rest_url_id", str(x, "restUrlId"), "image", str(x, "imageUrl"), "rest_type", str(x, "restType"),
                "queue_status", status(x, "QUEUE"), "reserve_status", status(x, "RESERVE"), "takeaway_status", status(x, "TAKEAWAY"),
                "banquet_status", status(x, "BANQUET"), "district_id", x.get("_districtId"), "landmark_id", arr(x, "_landmarkIds"),
                "cuisine_id", arr(x, "_cuisineIds"), "tag_id", arr(x, "_tagIds"), "avg_spending", x.get("_avgSpending"),
                "pt", x.get("latitude") + "," + x.get("longitude"), "status", bool(x, "_closed") ? "I" : "A");
        for (String lang : List.of("TC", "SC", "EN")) {
            String p = lang.toLowerCase() + "_";
            with(d, p + "name", text(x.get("name"), lang), p + "address", text(x.get("address"), lang), p + "cuisine", text(x.get("cuisine"), lang),
                    p + "display_tags", csv(text(x.get("displayTags"), lang)), p + "region_sub", List.of(String.valueOf(text(x.get("district"), lang))));
        }
        return d;
    }

    private Object solrRestaurants(Request r) {
        List<JsonObject> docs = table("restaurants").stream().map(this::solrDoc).collect(Collectors.toList());
        double[] point = SolrQuery.distancePoint(r.param("group"));
        if (point != null) docs.forEach(d -> d.addProperty("distance", SolrQuery.distance(d, point[0], point[1])));
        return solr(docs, r, r.param("fq"));
    }

    private Object solrBuildings(Request r) {
        String fq = r.param("fq"), mandatory = r.param("mandatoryFq");
        String filter = fq == null ? mandatory : mandatory == null ? fq : "(" + fq + ") AND (" + mandatory + ")";
        return solr(new ArrayList<>(table("buildings")), r, filter);
    }

    /** A SearchResult: q and the filter applied, sorted, then rows from start. */
    private static Raw solr(List<JsonObject> docs, Request r, String filter) {
        long t0 = System.nanoTime();
        Predicate<JsonObject> q = SolrQuery.parse(r.param("q")).and(SolrQuery.parse(filter));
        List<JsonObject> hits = docs.stream().filter(q).collect(Collectors.toList());
        SolrQuery.sort(hits, r.param("sort"));
        int start = r.intParam("start") == null ? 0 : Math.max(0, r.intParam("start"));
        int rows = r.intParam("rows") == null ? 10 : Math.max(0, r.intParam("rows"));
        List<JsonObject> pageDocs = hits.subList(Math.min(start, hits.size()), Math.min(hits.size(), start + rows));
        JsonObject header = with(new JsonObject(), "zkConnected", false, "status", 0, "QTime", (System.nanoTime() - t0) / 1_000_000,
                "params", new JsonObject());
        // maxScore is always 1.0 here, whatever the query, and the docs carry no score field; Solr
        // instead reports the highest relevance score among the matches, and only when scores are
        // requested in fl.
        JsonObject response = with(new JsonObject(), "numFound", hits.size(), "start", start, "maxScore", 1.0, "docs", pageDocs);
        return new Raw(with(new JsonObject(), "responseHeader", header, "response", response));
    }

    /** Buildings whose names or addresses hold every word of the query, in the country asked (852 by default). */
    private Object searchAddress(Request r) {
        List<String> words = List.of(r.required("query").toLowerCase().split("\\s+"));
        String country = r.param("countryCode") == null ? null : r.param("countryCode").replace("+", "");
        // The takeaway address screen sends its language there: no country to filter by.
        if (country != null && List.of("EN", "TC", "SC").contains(country.toUpperCase())) country = null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : table("buildings")) {
            String all = text(b);
            if (!words.stream().allMatch(all::contains)) continue;
            if (country != null && !country.equalsIgnoreCase(str(b, "_countryCode")) && !country.equalsIgnoreCase(str(b, "_region"))) continue;
            String[] pt = String.valueOf(str(b, "pt")).split(",");
            out.add(with(new JsonObject(), "addressName", first(b, "tc_address", "en_address"), "buildingName", first(b, "tc_building_name", "en_building_name"),
                    "districtName", first(b, "tc_district_name", "en_district_name"),
                    "latitude", Double.valueOf(pt[0]), "longitude", Double.valueOf(pt[1]), "isManualLocation", false));
        }
        return page(out, 0, 20, 20);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (str(o, k) != null) return str(o, k);
        return null;
    }

    // --- folders and bookmarks ------------------------------------------------------------

    /** A folder (by code or QR map key; under parentCode when given) with its sub-folders (as the folder list gives them), then its restaurants, 20 a page. */
    private Object folder(Request r) {
        JsonObject f = r.param("folderCode") != null ? get("folders", "code", r.param("folderCode"), "folder")
                : get("folders", "_qrMapKey", r.required("qrMapKey"), "folder");
        String parent = r.param("parentCode");
        if (parent != null && !parent.equals(str(f, "_parentCode"))) throw new Failure(404, "folder " + str(f, "code") + " is not in " + parent);
        JsonObject o = pick(f, "name", "imageUrl", "enlargeImageUrl", "customBannerAdUnit", "code", "restType", "bannerList",
                "firstBannerAdUnitId", "secondBannerAdUnitId");
        if (!bool(f, "customBannerAdUnit")) {
            o.add("firstBannerAdUnitId", state.config().get("folderPageFirstBannerAdUnitId"));
            o.add("secondBannerAdUnitId", state.config().get("folderPageSecondBannerAdUnitId"));
        }
        if (!Boolean.FALSE.equals(r.boolParam("withRestaurants"))) {
            List<JsonObject> items = folderSummaries(str(f, "code"));
            items.addAll(restSummaries(strings(arr(f, "_restUrlIds"))));
            o.add("shopList", json(page(items, r.intParam("page"), 20, 20)));
        }
        return o;
    }

    /** The folders under a parent (the top ones under null). */
    private List<JsonObject> folderSummaries(String parentCode) {
        return where("folders", f -> Objects.equals(parentCode, str(f, "_parentCode"))).stream()
                .map(f -> pick(f, "code", "name", "restType", "bannerImageUrl", "imageUrl")).collect(Collectors.toList());
    }

    private Object folders(Request r) {
        return page(folderSummaries(null), r.intParam("page"), 20, 20);
    }

    private Object bookmarks(Request r) {
        return restSummaries(strings(arr(member(r), "_bookmarks")));
    }

    /** restUrlIds must be the member's bookmarks in the new order. */
    private Object sortBookmarks(Request r) {
        JsonObject m = member(r);
        List<String> order = csv(r.param("restUrlIds"));
        List<String> now = strings(arr(m, "_bookmarks"));
        if (order.size() != now.size() || !new LinkedHashSet<>(order).equals(new LinkedHashSet<>(now))) {
            throw new Failure(400, "restUrlIds must list exactly your bookmarks");
        }
        m.add("_bookmarks", json(order));
        return "OK";
    }

    /** The member's bookmarks become restUrlIds (each an existing restaurant), in that order. */
    private Object syncBookmarks(Request r) {
        JsonObject m = member(r);
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(csv(r.param("restUrlIds"))));
        ids.forEach(this::restaurant);
        m.add("_bookmarks", json(ids));
        return "OK";
    }

    // --- reviews --------------------------------------------------------------------------

    private static boolean hidden(JsonObject o) {
        return arr(o, "_reportedBy").size() >= HIDE_AFTER_REPORTS;
    }

    /** ShopReviewDto: the writer's name and picture, the restaurant and the reply count as they are now. */
    private JsonObject reviewDto(JsonObject review) {
        JsonObject o = review.deepCopy();
        JsonObject writer = state.member(str(review, "memberId"));
        with(o, "nickname", writer == null ? null : str(writer, "nickname"), "imageUrl", writer == null ? null : str(writer, "imageUrl"),
                "restaurantSummary", restSummary(restaurant(str(review, "_restUrlId"))),
                "replyCount", where("replies", x -> str(review, "id").equals(str(x, "reviewId")) && !hidden(x)).size());
        return o;
    }

    private List<JsonObject> reviewsWhere(Predicate<JsonObject> test) {
        return table("reviews").stream().filter(x -> !hidden(x) && test.test(x))
                .sorted(Comparator.comparingLong((JsonObject x) -> time(x, "createTimestamp")).reversed()).collect(Collectors.toList());
    }

    private Object review(Request r) {
        JsonObject review = get("reviews", "id", r.required("reviewId"), "review");
        String rest = r.param("restUrlId");
        if (hidden(review) || (rest != null && !rest.equals(str(review, "_restUrlId")))) throw new Failure(404, "no such review: " + str(review, "id"));
        return reviewDto(review);
    }

    private Object memberReviews(Request r) {
        JsonObject who = r.param("memberId") != null ? memberById(r.param("memberId")) : member(r);
        return after(reviewsWhere(x -> id(who).equals(str(x, "memberId"))), x -> str(x, "id"), r.param("fromReviewId"), r.intParam("size"), 10)
                .stream().map(this::reviewDto).collect(Collectors.toList());
    }

    private Object restaurantReviews(Request r) {
        String rest = str(restaurant(r.required("restUrlId")), "restUrlId");
        return after(reviewsWhere(x -> rest.equals(str(x, "_restUrlId"))), x -> str(x, "id"), r.param("anchorId"), r.intParam("size"), 10)
                .stream().map(this::reviewDto).collect(Collectors.toList());
    }

    /** Multipart review: a sentiment and at least one of text, voice or photos; registered members only. */
    private Object addReview(Request r) {
        JsonObject m = member(r);
        requireRegistered(m, "write reviews");
        JsonObject rest = restaurant(r.required("restUrlId"));
        String sentiment = r.required("sentiment");
        if (!List.of("NICE", "GORILLA", "BAD").contains(sentiment)) throw new Failure(400, "sentiment is NICE, GORILLA or BAD");
        String content = r.param("content");
        if (content != null && content.trim().isEmpty()) content = null;
        if (content != null && content.length() > 1000) throw new Failure(400, "a review has at most 1000 characters");
        List<Upload> audio = r.files.getOrDefault("audioFile", List.of());
        List<Upload> photos = new ArrayList<>();
        r.files.forEach((name, list) -> {
            if (name.startsWith("photo")) photos.addAll(list);
        });
        if (photos.size() > 9) throw new Failure(400, "at most 9 photos");
        if (content == null && audio.isEmpty() && photos.isEmpty()) throw new Failure(400, "the review is empty");
        String id = state.newId("rv");
        // The uploads are kept and served at this server's base URL (media/review/<id>/...).
        List<String> photoUrls = new ArrayList<>();
        for (Upload p : photos) photoUrls.add(keep(r, "media/review/" + id + "/" + (photoUrls.size() + 1) + "-" + p.fileName, p));
        JsonObject review = with(new JsonObject(), "id", id, "_restUrlId", str(rest, "restUrlId"), "memberId", id(m), "content", content,
                "sentiment", sentiment, "createTimestamp", now(), "visitorCount", 0, "photoUrlList", photoUrls,
                "audioUrl", audio.isEmpty() ? null : keep(r, "media/review/" + id + "/" + audio.get(0).fileName, audio.get(0)),
                "audioFileDuration", audio.isEmpty() ? null : r.longParam("audioDuration"));
        table("reviews").add(review);
        return reviewDto(review);
    }

    private JsonObject replyDto(JsonObject reply, boolean withSubReplies) {
        JsonObject o = reply.deepCopy();
        JsonObject writer = state.member(str(reply, "memberId"));
        with(o, "nickname", writer == null ? null : str(writer, "nickname"), "imageUrl", writer == null ? null : str(writer, "imageUrl"));
        if (withSubReplies) {
            List<JsonObject> subs = repliesTo(str(reply, "reviewId"), str(reply, "id"));
            with(o, "replyList", subs.stream().limit(3).map(x -> replyDto(x, false)).collect(Collectors.toList()), "moreReplyAvailable", subs.size() > 3);
        }
        return o;
    }

    /** Replies to the review (replyId null) or to one of its replies, newest first (pages go back in time; the app lists each page reversed). */
    private List<JsonObject> repliesTo(String reviewId, String replyId) {
        return table("replies").stream().filter(x -> reviewId.equals(str(x, "reviewId")) && !hidden(x)
                        && (replyId == null ? str(x, "replyId") == null : replyId.equals(str(x, "replyId"))))
                .sorted(Comparator.comparingLong((JsonObject x) -> time(x, "createTimestamp")).reversed()).collect(Collectors.toList());
    }

    private Object replies(Request r) {
        JsonObject review = get("reviews", "id", r.required("reviewId"), "review");
        String rest = r.param("restUrlId");
        if (rest != null && !rest.equals(str(review, "_restUrlId"))) throw new Failure(404, "no such review: " + str(review, "id"));
        String to = r.param("replyToId");
        if (to != null) get("replies", "id", to, "reply");
        List<JsonObject> all = repliesTo(str(review, "id"), to);
        String from = to == null ? r.param("fromReplyId") : r.param("fromSubReplyId");
        List<JsonObject> some = after(all, x -> str(x, "id"), from, r.intParam("size"), 10);
        boolean more = !some.isEmpty() && all.indexOf(some.get(some.size() - 1)) < all.size() - 1;
        return with(new JsonObject(), "moreReplyAvailable", more,
                "replyList", some.stream().map(x -> replyDto(x, to == null)).collect(Collectors.toList()));
    }

    /** A reply to a review or to a reply (a reply to a sub-reply joins its thread); the review's writer is notified. */
    private Object addReply(Request r) {
        JsonObject m = member(r);
        requireRegistered(m, "reply to reviews");
        JsonObject review = get("reviews", "id", r.required("reviewId"), "review");
        String content = r.required("content");
        if (content.length() > 500) throw new Failure(400, "a reply has at most 500 characters");
        String to = r.param("replyToId");
        if (to != null) {
            JsonObject parent = get("replies", "id", to, "reply");
            if (!str(review, "id").equals(str(parent, "reviewId"))) throw new Failure(400, "reply " + to + " is not on this review");
            if (str(parent, "replyId") != null) to = str(parent, "replyId");
        }
        JsonObject reply = with(new JsonObject(), "reviewId", str(review, "id"), "replyId", to, "memberId", id(m), "content", content,
                "moreReplyAvailable", false, "replyList", new JsonArray());
        insert("replies", "id", "rp", reply);
        if (!id(m).equals(str(review, "memberId"))) {
            notify(str(review, "memberId"), null, "REVIEW_REPLY", str(review, "id"), "New reply", str(m, "nickname") + ": " + content);
        }
        return replyDto(reply, false);
    }

    /** One report per member on a review or reply; enough reports hide it. */
    private Object report(Request r) {
        JsonObject m = member(r);
        JsonObject review = get("reviews", "id", r.required("reviewId"), "review");
        List<String> reasons = csv(r.param("reasons"));
        if (reasons.isEmpty()) throw new Failure(400, "choose a reason for the report");
        JsonObject target = review;
        if (r.param("replyId") != null) {
            target = get("replies", "id", r.param("replyId"), "reply");
            if (!str(review, "id").equals(str(target, "reviewId"))) throw new Failure(400, "the reply is not on this review");
        }
        if (id(m).equals(str(target, "memberId"))) throw new Failure(400, "you can't report your own writing");
        JsonArray by = arrayOf(target, "_reportedBy");
        if (by.contains(new JsonPrimitive(id(m)))) throw new Failure(400, "you reported this already");
        by.add(id(m));
        table("reports").add(with(new JsonObject(), "_memberId", id(m), "reviewId", str(review, "id"), "replyId", r.param("replyId"),
                "reasons", reasons, "createTimestamp", now()));
        return "OK";
    }

    /** The restaurant's photos then its reviews' (newest first); lastId is the cursor for the next page, null at the end. */
    private Object photos(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        List<String> all = new ArrayList<>(strings(arr(rest, "_photoUrlList")));
        reviewsWhere(x -> str(rest, "restUrlId").equals(str(x, "_restUrlId"))).forEach(x -> all.addAll(strings(arr(x, "photoUrlList"))));
        int from = 0;
        if (r.param("cursor") != null) {
            try {
                from = Integer.parseInt(r.param("cursor")) + 1;
            } catch (NumberFormatException e) {
                throw new Failure(400, "not a photo cursor: " + r.param("cursor"));
            }
        }
        int n = r.intParam("size") == null ? 20 : r.intParam("size");
        int to = Math.min(all.size(), from + n);
        List<String> some = from >= all.size() ? List.of() : all.subList(from, to);
        // The last photo sent is the next page's cursor; past the end an empty page keeps it (the app's end of the list).
        return with(new JsonObject(), "photoUrlList", some, "lastId", some.isEmpty() ? r.param("cursor") : String.valueOf(to - 1));
    }

    // --- takeaway menus -------------------------------------------------------------------

    private Object takeawayMenu(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        JsonObject t = takeawayOf(rest);
        return with(pick(t, "menuCode", "takeawayTypeList", "deliveryAvailable", "timeSessionDesc"), "restUrlId", str(rest, "restUrlId"));
    }

    private Object menuItemDetail(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!r.required("menuCode").equals(str(takeawayOf(rest), "menuCode"))) throw new Failure(404, "no menu " + r.param("menuCode"));
        String code = r.required("itemCode");
        for (JsonObject cat : objects(arr(rest.getAsJsonObject("_menu"), "menuCategoryList"))) {
            for (JsonObject item : objects(arr(cat, "menuItemList"))) if (code.equals(str(item, "itemCode"))) return item;
        }
        throw new Failure(404, "no item " + code);
    }

    private Object checkDelivery(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        JsonObject t = takeawayOf(rest);
        if (r.param("menuCode") != null && !r.param("menuCode").equals(str(t, "menuCode"))) throw new Failure(404, "no menu " + r.param("menuCode"));
        Double lat = r.doubleParam("latitude"), lng = r.doubleParam("longitude");
        if (lat == null || lng == null) throw new Failure(400, "latitude and longitude are required");
        return checkDeliveryArea(rest, lat, lng);
    }


    // --- banquets -------------------------------------------------------------------------

    private Object banquetOptions(Request r) {
        Set<Integer> ids = table("restaurants").stream().filter(x -> bool(x, "banquetAvailable"))
                .map(x -> integer(x, "_districtId", -1)).collect(Collectors.toSet());
        JsonArray districts = new JsonArray();
        for (JsonObject area : table("areas")) {
            objects(arr(area, "districts")).stream().filter(d -> ids.contains(integer(d, "districtId", -2))).forEach(districts::add);
        }
        JsonArray sessions = new JsonArray();
        table("banquetTimeSessions").forEach(s -> sessions.add(with(pick(s, "sessionId", "label"), "status", "A")));
        return with(new JsonObject(), "districtList", districts, "serverTimestamp", now(),
                "searchEndDate", startOf(day(now()).plusDays(90)), "timeSessionList", sessions);
    }

    private List<LocalDate> dates(Request r) {
        List<LocalDate> dates = r.list("dates").stream().flatMap(d -> csv(d).stream()).map(EndpointBase::day).collect(Collectors.toList());
        if (dates.isEmpty()) throw new Failure(400, "missing parameter: dates");
        LocalDate today = day(now());
        for (LocalDate d : dates) {
            if (!d.isAfter(today) || d.isAfter(today.plusDays(90))) throw new Failure(400, d + " is not within the next 90 days");
        }
        return dates;
    }

    private static int tables(Request r) {
        Integer n = r.intParam("numberOfTables");
        if (n == null || n < 1) throw new Failure(400, "numberOfTables must be at least 1");
        return n;
    }

    /** Restaurants taking banquets (in the district) with the tables free on at least one of the dates. */
    private Object banquetRestaurants(Request r) {
        List<LocalDate> dates = dates(r);
        String session = r.required("timeSessionId");
        banquetSession(session);
        int n = tables(r);
        Integer district = r.intParam("districtId");
        return where("restaurants", x -> bool(x, "banquetAvailable") && (district == null || integer(x, "_districtId", -1) == district)
                && dates.stream().anyMatch(d -> banquetFree(x, d, session) >= n)).stream().map(this::restSummary).collect(Collectors.toList());
    }

    /** Each date × time session (just the one asked, if any): A when the tables are free, F when not. */
    private Object banquetPreview(Request r) {
        JsonObject rest = restaurant(r.required("restUrlId"));
        if (!bool(rest, "banquetAvailable")) throw new Failure(400, str(rest, "restUrlId") + " takes no banquets");
        List<LocalDate> dates = dates(r);
        int n = tables(r);
        String only = r.param("timeSessionId");
        if (only != null) banquetSession(only);
        JsonArray out = new JsonArray();
        for (LocalDate d : dates) {
            for (JsonObject s : table("banquetTimeSessions")) {
                if (only != null && !only.equals(str(s, "sessionId"))) continue;
                out.add(with(pick(s, "sessionId", "label"), "date", startOf(d), "status", banquetFree(rest, d, str(s, "sessionId")) >= n ? "A" : "F"));
            }
        }
        return with(new JsonObject(), "timeSessionList", out);
    }
}
