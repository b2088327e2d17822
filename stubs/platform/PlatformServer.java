/*
 * Stand-in for the game platform's server, which can't be had here. A small HTTP server on
 * 127.0.0.1 that serves only what the app calls: tokens, the review status, pages of the games in
 * games.json, the share text in share.json, one placeholder image, and the stats posts, which it
 * keeps for tests to read back.
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> stats = new CopyOnWriteArrayList<>();
    private volatile int reviewStatus = 0;

    /** Starts the server on a free port of 127.0.0.1. */
    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void setReviewStatus(int status) {
        reviewStatus = status;
    }

    /** The stats posts so far, each as its form fields. */
    public List<Map<String, String>> getStats() {
        return stats;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            if (path.equals("/placeholder.png")) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, read(resource("placeholder.png")));
            } else if (path.equals("/oauth/access-token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                sendJson(exchange, 200, new JSONObject().put("access_token", token)
                        .put("token_type", "Bearer").put("expires_in", 3600));
            } else if (!tokens.contains(params.getOrDefault("access_token", ""))) {
                sendJson(exchange, 401, new JSONObject().put("error", "invalid_token"));
            } else if (path.equals("/res/review-status")) {
                sendJson(exchange, 200, new JSONObject().put("status", reviewStatus));
            } else if (path.equals("/res/games")) {
                sendJson(exchange, 200, games(Integer.parseInt(params.get("per_page")),
                        Integer.parseInt(params.get("page"))));
            } else if (path.equals("/res/share")) {
                sendJson(exchange, 200, new JSONObject(text("share.json")));
            } else if (path.equals("/res/stats")) {
                stats.add(params);
                sendJson(exchange, 200, new JSONObject().put("result", "success"));
            } else {
                sendJson(exchange, 404, new JSONObject().put("error", "not_found"));
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject games(int perPage, int page) throws Exception {
        JSONArray all = new JSONArray(text("games.json"));
        JSONArray slice = new JSONArray();
        int from = (page - 1) * perPage;
        for (int i = from; i < Math.min(all.length(), from + perPage); i++) {
            JSONObject game = all.getJSONObject(i);
            game.put("image", url("/placeholder.png"));
            game.put("ico", url("/placeholder.png"));
            slice.put(game);
        }
        return new JSONObject().put("total", all.length()).put("per_page", perPage)
                .put("current_page", page)
                .put("last_page", (all.length() + perPage - 1) / perPage)
                .put("from", from + 1).put("to", from + slice.length()).put("games", slice);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static InputStream resource(String name) {
        return PlatformServer.class.getResourceAsStream(name);
    }

    private static String text(String name) throws IOException {
        return new String(read(resource(name)), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        try (in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void sendJson(HttpExchange exchange, int code, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
