// Stand-in for the app's backend server, which can't be had: the HTTP front (routing, request parsing, reply envelope, start/stop).
package com.velsavex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small in-memory backend serving the paths of com.velsavex.network.ApiService. Every reply is
 * HTTP 200 with a GenericReplyData-shaped JSON body; failures carry a non-zero returnCode
 * (401 no/unknown session, 400 bad input, 403 not allowed, 404 unknown path or record, 405 wrong
 * method); the Solr-shaped search replies ({@link Raw}) go out without the envelope.
 * Requests are handled one at a time while holding the state's lock.
 */
public final class VelsavexServer {

    /** One endpoint: returns the payload, or throws {@link Failure}. */
    public interface Handler {
        Object handle(Request request);
    }

    /** A failed call: becomes an envelope with this returnCode and message. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope (the Solr-shaped search replies). */
    public static final class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    /** A plain web page (the terms and privacy pages the app opens), sent as text/html. */
    public static final class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** An uploaded file part of a multipart request. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final int size;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.size = data.length;
            this.data = data;
        }
    }

    /**
     * What a handler sees of a request: query, form and multipart text parameters merged (the last
     * value of a repeated one in params, all of them in values), uploaded files, and the two headers.
     */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, List<String>> values;
        public final Map<String, List<Upload>> files;
        public final String deviceId;
        public final String sessionToken;
        /** The base URL the client used, e.g. http://127.0.0.1:8080/ . */
        public final String base;

        Request(String method, String path, Map<String, List<String>> values, Map<String, List<Upload>> files,
                String deviceId, String sessionToken, String base) {
            this.method = method;
            this.path = path;
            this.values = values;
            this.params = new LinkedHashMap<>();
            values.forEach((k, v) -> params.put(k, v.get(v.size() - 1)));
            this.files = files;
            this.deviceId = deviceId;
            this.sessionToken = sessionToken;
            this.base = base;
        }

        /** Every non-blank value of a repeated parameter (dates=a&dates=b), in order. */
        public List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (String v : values.getOrDefault(name, List.of())) {
                if (v != null && !v.trim().isEmpty()) out.add(v.trim());
            }
            return out;
        }

        public Boolean boolParam(String name) {
            String v = param(name);
            return v == null ? null : Boolean.valueOf(v);
        }

        public Integer intParam(String name) {
            Long v = longParam(name);
            return v == null ? null : v.intValue();
        }

        /** The parameter, or null when absent or blank. */
        public String param(String name) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }

        public String required(String name) {
            String v = param(name);
            if (v == null) throw new Failure(400, "missing parameter: " + name);
            return v;
        }

        public Long longParam(String name) {
            String v = param(name);
            try {
                return v == null ? null : Long.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Failure(400, "not a number: " + name + "=" + v);
            }
        }

        public Double doubleParam(String name) {
            String v = param(name);
            try {
                return v == null ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                throw new Failure(400, "not a number: " + name + "=" + v);
            }
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ServerState state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private FeedBroker broker;

    private VelsavexServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
        Endpoints.register(this, state);
        http.createContext("/", this::serve);
        http.createContext("/stripe/", new StripeStandIn(state)::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with state seeded from {@link #seedPath()}. */
    public static VelsavexServer start(int port) throws IOException {
        return start(port, ServerState.load(seedPath()));
    }

    public static VelsavexServer start(int port, ServerState state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        VelsavexServer server = new VelsavexServer(http, state);
        // The feed broker on a free port; the config the app fetches points at it.
        server.broker = FeedBroker.start(0);
        state.config().addProperty("mqttHost", FeedBroker.HOST);
        state.config().addProperty("mqttPort", server.broker.port());
        http.start();
        return server;
    }

    /** System property velsavex.server.seed, else stubs/server/seed.json under the working directory. */
    public static Path seedPath() {
        String p = System.getProperty("velsavex.server.seed");
        return Paths.get(p != null ? p : "stubs/server/seed.json");
    }

    /** Adds an endpoint; path is relative to the base URL, e.g. "config/server". One path may take several methods. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The routes as "METHOD path", in the order they were added. */
    public Set<String> routes() {
        return routes.keySet();
    }

    public ServerState state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8080/ , the form Retrofit wants as base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The feed broker's address, e.g. tcp://127.0.0.1:1883 . */
    public String feedBrokerUri() {
        return broker.uri();
    }

    /**
     * The restaurant calls its next number: the queue counter of the time session and table type moves on, and the
     * broker publishes it to the restaurant's feed topic (VELSAVEX_V3/restUrlId/timeSessionId, TAG,codeNNN,millis).
     */
    public void callNext(String restUrlId, String timeSessionId, String tableType) {
        String tag;
        synchronized (state) {
            JsonObject counter = null;
            for (JsonObject rest : state.table("restaurants")) {
                if (!restUrlId.equals(ServerState.str(rest, "restUrlId")) || !rest.has("_queue")) continue;
                for (JsonElement c : rest.getAsJsonObject("_queue").getAsJsonArray("tableTypes")) {
                    JsonObject o = c.getAsJsonObject();
                    if (timeSessionId.equals(ServerState.str(o, "timeSessionId")) && tableType.equals(ServerState.str(o, "tableType"))) counter = o;
                }
            }
            if (counter == null) throw new Failure(404, "no queue " + tableType + " in session " + timeSessionId + " at " + restUrlId);
            int called = counter.get("tagSequence").getAsInt() + 1;
            long now = System.currentTimeMillis();
            counter.addProperty("previousTagSequence", called - 1);
            counter.addProperty("tagSequence", called);
            counter.addProperty("tagUpdateTimestamp", now);
            tag = String.format(java.util.Locale.US, "TAG,%s%03d,%d", tableType, called, now);
        }
        broker.publish("VELSAVEX_V3/" + restUrlId + "/" + timeSessionId, tag);
    }

    public void stop() {
        http.stop(0);
        broker.stop();
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("media/") && "GET".equalsIgnoreCase(ex.getRequestMethod())) {
                media(ex, path);
                return;
            }
            Map<String, List<String>> params = new LinkedHashMap<>();
            Map<String, List<Upload>> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type, body, params, files);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(ex.getRequestMethod().toUpperCase(), path, params, files,
                    ex.getRequestHeaders().getFirst("X-Device-Id"),
                    // The payment page's web view sends the session as X-AUTH-TOKEN.
                    ex.getRequestHeaders().getFirst("X-Session-Token") != null ? ex.getRequestHeaders().getFirst("X-Session-Token") : ex.getRequestHeaders().getFirst("X-AUTH-TOKEN"),
                    "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/");
            Handler handler = routes.get(req.method + " " + path);
            if (handler == null) {
                List<String> allowed = new ArrayList<>();
                routes.keySet().stream().filter(k -> k.endsWith(" " + path)).forEach(k -> allowed.add(k.split(" ")[0]));
                if (allowed.isEmpty()) throw new Failure(404, "no such path: " + path);
                throw new Failure(405, req.method + " not allowed on " + path + ", use " + String.join("/", allowed));
            }
            Object payload;
            synchronized (state) {
                payload = handler.handle(req);
            }
            if (payload instanceof Page) {
                byte[] out = ((Page) payload).html.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
                return;
            }
            // Texts in the language asked for, else the one the device registered with.
            String lang = req.param("lang") != null ? req.param("lang") : state.deviceLang(req.deviceId);
            if (payload instanceof Raw) {
                send(ex, ServerState.view(GSON.toJsonTree(((Raw) payload).body), lang));
                return;
            }
            reply.add("payload", ServerState.view(GSON.toJsonTree(payload), lang));
            reply.addProperty("returnCode", 0);
            reply.add("message", null);
            reply.addProperty("systemMessage", "SUCCESS");
        } catch (Failure f) {
            failure(reply, f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            failure(reply, 500, "server error: " + e);
        }
        if (System.getProperty("velsavex.server.trace") != null) System.out.println("SERVER " + ex.getRequestURI() + " -> " + reply);
        send(ex, reply);
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** An uploaded file stored under media/ (see {@link ServerState#media()}), whole or the byte range asked. */
    private void media(HttpExchange ex, String path) throws IOException {
        Upload u;
        synchronized (state) {
            u = state.media().get(path);
        }
        if (u == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0, to = u.size - 1;
        Matcher range = RANGE.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        boolean partial = range.matches();
        if (partial) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + u.size);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + u.size);
        }
        ex.getResponseHeaders().set("Content-Type", u.contentType != null ? u.contentType : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1 > 0 ? to - from + 1 : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(u.data, from, to - from + 1);
        }
    }

    private static void send(HttpExchange ex, JsonElement reply) throws IOException {
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void failure(JsonObject reply, int code, String message) {
        reply.add("payload", null);
        reply.addProperty("returnCode", code);
        reply.addProperty("message", message);
        reply.addProperty("systemMessage", code == 401 ? "UNAUTHORIZED" : code == 404 ? "NOT_FOUND"
                : code == 400 ? "BAD_REQUEST" : code == 403 ? "FORBIDDEN" : "FAIL");
    }

    static void parseForm(String raw, Map<String, List<String>> map) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.computeIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), x -> new ArrayList<>())
                    .add(URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern DISPOSITION_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern DISPOSITION_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** multipart/form-data: text parts become parameters, parts with a file name become uploads. */
    private static void parseMultipart(String type, byte[] body, Map<String, List<String>> params,
                                       Map<String, List<Upload>> files) {
        Matcher b = BOUNDARY.matcher(type);
        if (!b.find()) throw new Failure(400, "multipart request without a boundary");
        // ISO-8859-1 maps bytes 1:1, so offsets found in the string are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : all.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = DISPOSITION_NAME.matcher(headers);
            if (!n.find()) continue;
            Matcher f = DISPOSITION_FILE.matcher(headers);
            if (f.find()) {
                Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                files.computeIfAbsent(n.group(1), x -> new ArrayList<>())
                        .add(new Upload(f.group(1), ct.find() ? ct.group(1).trim() : null, content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                params.computeIfAbsent(n.group(1), x -> new ArrayList<>())
                        .add(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Runs on args[0], else -Dvelsavex.server.port, else 8080, until killed. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("velsavex.server.port", "8080"));
        VelsavexServer server = start(port);
        System.out.println("Velsavex stand-in server at " + server.baseUrl());
        System.out.println("Feed broker at " + server.feedBrokerUri());
    }
}
