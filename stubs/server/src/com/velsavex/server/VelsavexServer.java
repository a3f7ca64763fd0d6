// Stand-in for the app's backend server, which can't be had: the HTTP front (routing, request parsing, reply envelope, start/stop).
package com.velsavex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small in-memory backend serving the paths of com.velsavex.network.ApiService. Every reply is
 * HTTP 200 with a GenericReplyData-shaped JSON body; failures carry a non-zero returnCode
 * (401 no/unknown session, 400 bad input, 404 unknown path or record, 405 wrong method).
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

    /** What a handler sees of a request: query and form parameters merged, and the two headers. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final String deviceId;
        public final String sessionToken;

        Request(String method, String path, Map<String, String> params, String deviceId, String sessionToken) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.deviceId = deviceId;
            this.sessionToken = sessionToken;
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
    private final Map<String, String> methods = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private VelsavexServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
        Endpoints.register(this, state);
        http.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with state seeded from {@link #seedPath()}. */
    public static VelsavexServer start(int port) throws IOException {
        return start(port, ServerState.load(seedPath()));
    }

    public static VelsavexServer start(int port, ServerState state) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        VelsavexServer server = new VelsavexServer(http, state);
        http.start();
        return server;
    }

    /** System property velsavex.server.seed, else stubs/server/seed.json under the working directory. */
    public static Path seedPath() {
        String p = System.getProperty("velsavex.server.seed");
        return Paths.get(p != null ? p : "stubs/server/seed.json");
    }

    /** Adds an endpoint; path is relative to the base URL, e.g. "config/server". */
    public void route(String method, String path, Handler handler) {
        methods.put(path, method);
        routes.put(path, handler);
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

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(body));
            }
            Request req = new Request(ex.getRequestMethod(), path, params,
                    ex.getRequestHeaders().getFirst("X-Device-Id"),
                    ex.getRequestHeaders().getFirst("X-Session-Token"));
            Handler handler = routes.get(path);
            if (handler == null) throw new Failure(404, "no such path: " + path);
            if (!methods.get(path).equalsIgnoreCase(req.method)) {
                throw new Failure(405, req.method + " not allowed on " + path + ", use " + methods.get(path));
            }
            Object payload;
            synchronized (state) {
                payload = handler.handle(req);
            }
            reply.add("payload", ServerState.view(GSON.toJsonTree(payload), req.param("lang")));
            reply.addProperty("returnCode", 0);
            reply.add("message", null);
            reply.addProperty("systemMessage", "SUCCESS");
        } catch (Failure f) {
            failure(reply, f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            failure(reply, 500, "server error: " + e);
        }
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
                : code == 400 ? "BAD_REQUEST" : "FAIL");
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Runs on args[0], else -Dvelsavex.server.port, else 8080, until killed. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("velsavex.server.port", "8080"));
        VelsavexServer server = start(port);
        System.out.println("Velsavex stand-in server at " + server.baseUrl());
    }
}
