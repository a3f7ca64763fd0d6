// Stand-in for the app's backend server, which can't be had: the part of the Solr query syntax the app sends (q/fq/sort on search/select and search/buildings), evaluated over JSON documents.
package com.velsavex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsavex.server.VelsavexServer.Failure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Supports *:*, field:value, field:"phrase", field:(a OR b), field:[x TO y], -clause, (…), AND/OR
 * (implicit AND), {!geofilt sfield=pt pt=lat,lng d=km}, and the sorts "geodist(pt,lat,lng) asc",
 * "score desc" and "field asc|desc". The virtual field _text_ matches a phrase anywhere in the
 * document's texts; "pt" holds "lat,lng".
 */
final class SolrQuery {

    private static final Pattern GEODIST = Pattern.compile("geodist\\(\\s*pt\\s*,\\s*([-\\d.]+)\\s*,\\s*([-\\d.]+)\\s*\\)");

    private final String s;
    private int i;

    private SolrQuery(String s) {
        this.s = s;
    }

    /** The documents matching the query (null or blank: all). 400 for syntax this stand-in can't read. */
    static Predicate<JsonObject> parse(String query) {
        if (query == null || query.trim().isEmpty()) return d -> true;
        SolrQuery q = new SolrQuery(query.trim());
        Predicate<JsonObject> p = q.expr();
        q.skip();
        if (q.i < q.s.length()) throw new Failure(400, "can't read the query at: " + q.s.substring(q.i));
        return p;
    }

    /** Orders by the sort clauses; "score desc" keeps the given order. */
    static void sort(List<JsonObject> docs, String sort) {
        if (sort == null || sort.trim().isEmpty()) return;
        Comparator<JsonObject> c = null;
        for (String clause : sort.split(",(?![^(]*\\))")) {
            String[] p = clause.trim().split("\\s+");
            boolean desc = p.length > 1 && p[1].equalsIgnoreCase("desc");
            Comparator<JsonObject> one;
            Matcher g = GEODIST.matcher(p[0]);
            if (g.matches()) {
                double lat = Double.parseDouble(g.group(1)), lng = Double.parseDouble(g.group(2));
                one = Comparator.comparingDouble(d -> distance(d, lat, lng));
            } else if (p[0].equals("score")) {
                continue;
            } else {
                one = Comparator.comparing(d -> sortKey(d.get(p[0])), Comparator.nullsLast(Comparator.naturalOrder()));
            }
            if (desc) one = one.reversed();
            c = c == null ? one : c.thenComparing(one);
        }
        if (c != null) docs.sort(c);
    }

    /** The point of a "distance:geodist(pt,lat,lng)" field list, or null. */
    static double[] distancePoint(String fieldList) {
        if (fieldList == null) return null;
        Matcher g = GEODIST.matcher(fieldList);
        return g.find() ? new double[] {Double.parseDouble(g.group(1)), Double.parseDouble(g.group(2))} : null;
    }

    static double distance(JsonObject doc, double lat, double lng) {
        JsonElement pt = doc.get("pt");
        if (pt == null || pt.isJsonNull()) return Double.POSITIVE_INFINITY;
        String[] ll = pt.getAsString().split(",");
        return EndpointBase.km(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), lat, lng);
    }

    private static String sortKey(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        // A multi-valued field sorts by its first value here, whereas Solr refuses a plain sort on
        // a multi-valued field.
        if (e.isJsonArray()) return e.getAsJsonArray().size() == 0 ? null : sortKey(e.getAsJsonArray().get(0));
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return String.format("%020.6f", e.getAsDouble());
        return e.getAsString().toLowerCase();
    }

    // --- parser ---------------------------------------------------------------------------

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private boolean word(String w) {
        skip();
        if (s.startsWith(w, i) && (i + w.length() == s.length() || " (\t".indexOf(s.charAt(i + w.length())) >= 0)) {
            i += w.length();
            return true;
        }
        return false;
    }

    private Predicate<JsonObject> expr() {
        Predicate<JsonObject> p = term();
        while (true) {
            skip();
            if (i >= s.length() || s.charAt(i) == ')') return p;
            if (word("OR") || word("||")) {
                p = p.or(term());
            } else {
                // Adjacent clauses with no operator are joined with AND here, whereas Solr's
                // standard query parser joins them with OR unless q.op or the default operator
                // says otherwise.
                if (!word("AND")) word("&&");
                p = p.and(term());
            }
        }
    }

    private Predicate<JsonObject> term() {
        skip();
        if (i >= s.length()) throw new Failure(400, "the query ends too early: " + s);
        char c = s.charAt(i);
        if (c == '-' || c == '!') {
            i++;
            return term().negate();
        }
        if (c == '+') i++;
        if (c == '(') {
            i++;
            Predicate<JsonObject> p = expr();
            expect(')');
            return p;
        }
        if (s.startsWith("{!geofilt", i)) {
            int end = s.indexOf('}', i);
            if (end < 0) throw new Failure(400, "unclosed {!geofilt");
            String body = s.substring(i, end);
            i = end + 1;
            Matcher pt = Pattern.compile("pt=([-\\d.]+),([-\\d.]+)").matcher(body);
            Matcher d = Pattern.compile("d=([\\d.]+)").matcher(body);
            if (!pt.find() || !d.find()) throw new Failure(400, "geofilt needs pt and d: " + body);
            double lat = Double.parseDouble(pt.group(1)), lng = Double.parseDouble(pt.group(2)), km = Double.parseDouble(d.group(1));
            return doc -> distance(doc, lat, lng) <= km;
        }
        // A leading NOT keyword is read as a field name and fails with 400 at the missing colon,
        // while Solr accepts NOT as negation.
        String field = token(":");
        expect(':');
        return value(field);
    }

    private Predicate<JsonObject> value(String field) {
        skip();
        char c = i < s.length() ? s.charAt(i) : ' ';
        if (c == '(') {
            i++;
            Predicate<JsonObject> p = value(field);
            while (true) {
                skip();
                if (i < s.length() && s.charAt(i) == ')') {
                    i++;
                    return p;
                }
                if (word("OR")) p = p.or(value(field));
                else if (word("AND")) p = p.and(value(field));
                else p = p.or(value(field));
            }
        }
        if (c == '"') {
            int end = i + 1;
            StringBuilder b = new StringBuilder();
            while (end < s.length() && s.charAt(end) != '"') {
                if (s.charAt(end) == '\\' && end + 1 < s.length()) end++;
                b.append(s.charAt(end++));
            }
            if (end >= s.length()) throw new Failure(400, "unclosed phrase in the query");
            i = end + 1;
            String phrase = b.toString().toLowerCase();
            // The phrase matches as a case-insensitive substring of any value, so "cafe" also
            // matches "cafeteria"; on a tokenized field Solr matches a phrase by its tokens in
            // order, as the field's analysis produces them.
            return doc -> values(doc, field).stream().anyMatch(v -> v.toLowerCase().contains(phrase));
        }
        // Curly braces give an inclusive range here just like square ones, unlike Solr, where {a
        // TO b} excludes both ends. Only values and bounds that parse as numbers are compared, so
        // string or date ranges that Solr would match never match here.
        if (c == '[' || c == '{') {
            int end = s.indexOf(c == '[' ? ']' : '}', i);
            if (end < 0) throw new Failure(400, "unclosed range in the query");
            String[] range = s.substring(i + 1, end).split("\\s+TO\\s+");
            i = end + 1;
            if (range.length != 2) throw new Failure(400, "a range is [a TO b]");
            return doc -> values(doc, field).stream().anyMatch(v -> inRange(v, range[0].trim(), range[1].trim()));
        }
        String v = token(" )");
        if (field.equals("*") && v.equals("*")) return doc -> true;
        if (v.equals("*")) return doc -> !values(doc, field).isEmpty();
        return doc -> values(doc, field).stream().anyMatch(x -> x.equalsIgnoreCase(v) || (field.equals("_text_") && x.toLowerCase().contains(v.toLowerCase())));
    }

    private static boolean inRange(String v, String lo, String hi) {
        try {
            double x = Double.parseDouble(v);
            return (lo.equals("*") || x >= Double.parseDouble(lo)) && (hi.equals("*") || x <= Double.parseDouble(hi));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A bare token up to one of the stop characters, with backslash escapes undone. */
    private String token(String stops) {
        skip();
        StringBuilder b = new StringBuilder();
        while (i < s.length() && stops.indexOf(s.charAt(i)) < 0 && !Character.isWhitespace(s.charAt(i))) {
            if (s.charAt(i) == '\\' && i + 1 < s.length()) i++;
            b.append(s.charAt(i++));
        }
        if (b.length() == 0) throw new Failure(400, "can't read the query at: " + s.substring(i));
        return b.toString();
    }

    private void expect(char c) {
        skip();
        if (i >= s.length() || s.charAt(i) != c) throw new Failure(400, "expected '" + c + "' in the query at: " + s.substring(Math.min(i, s.length())));
        i++;
    }

    /** The field's values as strings (_text_: every string of the document). */
    private static List<String> values(JsonObject doc, String field) {
        List<String> out = new ArrayList<>();
        if (field.equals("_text_")) {
            out.add(EndpointBase.text(doc));
            return out;
        }
        add(doc.get(field), out);
        return out;
    }

    private static void add(JsonElement e, List<String> out) {
        if (e == null || e.isJsonNull()) return;
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) add(x, out);
        } else if (e.isJsonPrimitive()) {
            out.add(e.getAsString());
        }
    }
}
