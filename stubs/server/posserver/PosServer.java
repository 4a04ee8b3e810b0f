package posserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the POS web service the app talks to (restful/WSRestFull), used by tests and the
 * start command: a plain JDK HTTP server on 127.0.0.1 that serves every endpoint the app calls
 * under /ipos_mobile/ws/ and answers from an in-memory store (PosStore) seeded from
 * pos-data.json. GET calls read the query string, POST calls the form body; every call but
 * common/setting, auth/employee_login and auth/employee_renew_token needs the token header of a
 * sign-in. Point the app at it with the system property posmobile.base_url = baseUrl().
 * <p>
 * Sign in to store (pos_parent) DEMO as quanly / 123456 (all permissions) or thungan / 111111;
 * nghiviec / 000000 is locked.
 */
public final class PosServer {
    public static final String PATH = "/ipos_mobile/ws/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final PosStore store;
    private final Gson gson = new Gson();

    private PosServer(HttpServer http, ExecutorService pool, PosStore store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /**
     * Starts on the port, 0 for any free one (see port()), with the store seeded from the data file.
     */
    public static PosServer start(int port) throws IOException {
        return start(port, PosStore.load());
    }

    public static PosServer start(int port, PosStore store) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "pos-server");
            thread.setDaemon(true);
            return thread;
        });
        PosServer server = new PosServer(http, pool, store);
        http.createContext(PATH, server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:port/ipos_mobile/ws/", what the app's BASE_URL is set to.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public PosStore store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            JsonObject reply = store.call(exchange.getRequestMethod(), path, params,
                    exchange.getRequestHeaders().getFirst("token"));
            if (reply == null) {
                send(exchange, 404, "{\"error\":{\"code\":404,\"message\":\"No such endpoint\"}}");
            } else {
                send(exchange, 200, gson.toJson(reply));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{\"error\":{\"code\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * key=value pairs joined by &amp;, URL-encoded as UTF-8 (query strings and form bodies alike).
     */
    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /**
     * Runs the service until the process ends: java posserver.PosServer [port]; prints its base URL.
     */
    public static void main(String[] args) throws IOException {
        PosServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
