/*
 * Stand-in for the SDK's backend server: an HTTP server on 127.0.0.1 (a free port) that the
 * start and the tests point the SDK at through the settings override. Each area's routes
 * (LoginRoutes, PayRoutes, RealNameRoutes, CashOutRoutes, NotificationRoutes) answer from what
 * they are sent and what they keep in {@link #store}.
 */
package com.zeus.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class SdkServer {

    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final String address;
        public final Map<String, String> headers = new HashMap<>();

        Request(String address, String method, String path, String query, String body) {
            this.address = address;
            this.method = method;
            this.path = path;
            this.query = query == null ? "" : query;
            this.body = body;
        }

        public String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        public JSONObject json() {
            try {
                return body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                return new JSONObject();
            }
        }
    }

    public static final class Response {
        final int status;
        final String body;

        private Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(String body) {
            return new Response(200, body);
        }

        public static Response of(int status, String body) {
            return new Response(status, body);
        }
    }

    /** The server's clock ({@link #now()}) is the machine's plus this offset. */
    public volatile long clockOffsetMs;

    public final Map<String, Object> store = new ConcurrentHashMap<>();

    private final TreeMap<String, Route> routes = new TreeMap<>();

    private final HttpServer http;

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "sdk-server");
            thread.setDaemon(true);
            return thread;
        }));
        LoginRoutes.install(this);
        PayRoutes.install(this);
        RealNameRoutes.install(this);
        CashOutRoutes.install(this);
        NotificationRoutes.install(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public synchronized SdkServer route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
        return this;
    }

    private synchronized Route find(String path) {
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRemoteAddress().getAddress().getHostAddress(), exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()));
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(Locale.ROOT), header.getValue().get(0));
        }
        Route route = find(request.path);
        Response response;
        try {
            response = route == null ? Response.of(404, "{\"code\":404,\"msg\":\"not found\"}") : route.handle(request);
        } catch (Exception e) {
            response = Response.of(500, "{\"code\":500,\"msg\":\"" + e + "\"}");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    public void stop() {
        http.stop(0);
    }
}
