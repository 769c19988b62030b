/*
 * Stand-in for the app's unavailable server. It answers the J-XXXX-NN endpoints that
 * ServerStubImpl calls from in-memory data seeded from the JSON files in stubs/server/data.
 */
package saas.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import saas.util.SaasBaseData;

/**
 * 替代服务器
 * Listens on 127.0.0.1:8089 and routes POST /saas/J-XXXX-NN/ (trailing slash optional) to the
 * endpoint registered under J-XXXX-NN. Every reply is HTTP 200 with a UTF-8 JSON object
 * {"c":0|1, "er":"...", "data":...}. Requests are handled one at a time, and reset() takes the
 * same lock, so area classes need no locking of their own.
 */
public class ReplacementServer {

    public static final int PORT = 8089;
    public static final String BASE_PATH = "/saas/";

    /** One endpoint. Returns the whole reply object, normally built with ok() or error(). */
    public interface Endpoint {
        Map<String, Object> handle(Map<String, Object> request) throws Exception;
    }

    private static ReplacementServer instance;

    /** Filters of the list queries so far, by the name a list reply gives in fn. */
    private static final Map<String, Map<String, Object>> queries = new HashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<Runnable> loaders = new ArrayList<>();
    private HttpServer http;

    private ReplacementServer() {
        AccountApi.register(this);
        RateApi.register(this);
        PalletAgentApi.register(this);
        ToolApi.register(this);
        reset();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Replacement server listening on http://127.0.0.1:" + PORT + BASE_PATH);
    }

    /**
     * Starts the server once per process; later calls return the running instance. Throws if the
     * port is taken.
     */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            ReplacementServer server = new ReplacementServer();
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + PORT, e);
            }
            server.http.createContext(BASE_PATH, server::serve);
            server.http.start();
            instance = server;
        }
        return instance;
    }

    /** Adds an endpoint under its name, e.g. "J-MLOGI-01"; returns the one it replaces, if any. */
    public Endpoint register(String name, Endpoint endpoint) {
        return endpoints.put(name, endpoint);
    }

    /** Adds a loader that (re)fills an area's state from its seed file. reset() runs every loader. */
    public void onReset(Runnable loader) {
        loaders.add(loader);
    }

    /** Reloads all seed data, dropping whatever the endpoints changed. */
    public synchronized void reset() {
        queries.clear();
        for (Runnable loader : loaders) {
            loader.run();
        }
    }

    /** Success reply; data may be null (then no "data" key). Callers may add keys such as "fn". */
    public static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("c", 0);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** Error reply; er is one of "103", "113", "160", "161", "164". */
    public static Map<String, Object> error(String er) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("c", 1);
        reply.put("er", er);
        return reply;
    }

    /** The request value as a string; a missing key, null and "" all give "". */
    public static String str(Map<String, Object> request, String key) {
        Object value = request.get(key);
        return value == null ? "" : value.toString();
    }

    /** Page nn (1-based) of rn rows of a list, as the request asks; rn 20 and nn 1 when not given. */
    public static <T> List<T> page(List<T> rows, Map<String, Object> request) {
        int rn = str(request, "rn").isEmpty() ? 20 : Integer.parseInt(str(request, "rn"));
        int nn = str(request, "nn").isEmpty() ? 1 : Integer.parseInt(str(request, "nn"));
        int from = Math.min(rows.size(), (nn - 1) * rn);
        return rows.subList(from, Math.min(rows.size(), from + rn));
    }

    /**
     * The list query a request goes on with (its fn names one), else a new one holding the request's
     * values of these keys; the query's own name is under "fn".
     */
    static Map<String, Object> query(Map<String, Object> request, String... keys) {
        Map<String, Object> query = queries.get(str(request, "fn"));
        if (query == null) {
            query = new HashMap<>();
            for (String key : keys) {
                query.put(key, str(request, key));
            }
            query.put("fn", "Q" + (queries.size() + 1));
            queries.put(query.get("fn").toString(), query);
        }
        return query;
    }

    /** Index of a port id in SaasBaseData, -1 if unknown. */
    static int port(Object id) {
        return Arrays.asList(SaasBaseData.id).indexOf(id);
    }

    /** The seed files' folder. */
    static final File DATA = new File("stubs/server/data");

    /** Decodes a seed file from the data folder. */
    public static <T> T readSeed(String fileName) {
        File file = new File(DATA, fileName);
        try {
            return JSON.decode(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + file.getAbsolutePath(), e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> reply;
        try {
            String name = exchange.getRequestURI().getPath().substring(BASE_PATH.length());
            byte[] file = "GET".equals(exchange.getRequestMethod()) ? AccountApi.download(name) : null;
            if (file != null) { // the update package that the update notice downloads
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            }
            if (name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = dispatch(exchange.getRequestMethod(), name, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = error("113");
        }
        byte[] bytes = JSON.encode(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Map<String, Object> dispatch(String method, String name, String body) throws Exception {
        Endpoint endpoint = endpoints.get(name);
        if (!"POST".equals(method) || endpoint == null) {
            return error("113");
        }
        Object request = new LinkedHashMap<String, Object>();
        if (!body.trim().isEmpty()) {
            request = JSON.decode(body);
        }
        if (!(request instanceof Map)) {
            return error("113");
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> fields = (Map<String, Object>) request;
        Map<String, Object> reply = endpoint.handle(fields);
        return reply == null ? error("113") : reply;
    }
}
