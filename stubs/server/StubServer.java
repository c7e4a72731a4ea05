/*
 * Stand-in for the app's REST backend, which cannot be had here. It runs on the JDK's own
 * com.sun.net.httpserver on a loopback port, keeps its state in memory (seeded from
 * server/seed.json), and answers every path the app calls with the {code, msg, data} replies the
 * app reads. The app reaches it through the system property "pdread.server"
 * (app.network.ServerSetting), which replaces scheme, host and port of every request.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The system property that points the app at this server. */
    public static final String SETTING = "pdread.server";

    public static final String SUCCESS = "10000";
    public static final String FAILURE = "10001";
    public static final String TOKEN_EXPIRED = "10006";

    /** A route answers a request with the reply's data, or throws Reply for another code. */
    public interface Route {
        Object answer(Request request) throws Reply;
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final String baseUrl;
    public final State state;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(baseUrl);
        new AccountRoutes(this).register();
        new ArticleRoutes(this).register();
        new PoliticsRoutes(this).register();
        new ActivityRoutes(this).register();
        new QuizRoutes(this).register();
        new ShopRoutes(this).register();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts a server on a free loopback port and points the app at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        System.setProperty(SETTING, server.baseUrl);
        return server;
    }

    public void stop() {
        System.clearProperty(SETTING);
        http.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Registers a route for a path (the query is not part of it). */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange, state);
            String path = request.path;
            if (path.startsWith("/img/")) {
                send(exchange, 200, Images.forPath(path), Images.contentType(path));
                return;
            }
            if (path.startsWith("/files/") && state.file(path) != null) {
                send(exchange, 200, state.file(path), "image/jpeg");
                return;
            }
            if (path.equals(URI.create(State.str(state.object("appVersion"), "url")).getPath())) {
                send(exchange, 200, state.appPackage(), "application/vnd.android.package-archive");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Object data;
                synchronized (state) {
                    data = route.answer(request);
                }
                reply.addProperty("code", SUCCESS);
                reply.addProperty("msg", "成功");
                reply.add("data", toJson(data));
            } catch (Reply failure) {
                reply.addProperty("code", failure.code);
                reply.addProperty("msg", failure.getMessage());
                reply.add("data", toJson(failure.data));
            }
            for (Map.Entry<String, String> header : request.replyHeaders.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static JsonElement toJson(Object data) {
        if (data == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        if (data instanceof Number) {
            return new JsonPrimitive((Number) data);
        }
        if (data instanceof Boolean) {
            return new JsonPrimitive((Boolean) data);
        }
        if (data instanceof List) {
            JsonArray array = new JsonArray();
            for (Object item : (List<?>) data) {
                array.add(toJson(item));
            }
            return array;
        }
        return new JsonPrimitive(String.valueOf(data));
    }

    /** A reply other than success, with its code and message. */
    public static class Reply extends Exception {
        final String code;
        final Object data;

        public Reply(String code, String message) {
            this(code, message, null);
        }

        public Reply(String code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: method, path, query and body parameters, JSON body, headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        public JsonObject json = new JsonObject();
        final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();
        private final HttpExchange exchange;
        private final State state;

        Request(HttpExchange exchange, State state) throws IOException {
            this.exchange = exchange;
            this.state = state;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.length == 0) {
                return;
            }
            if (type.contains("json")) {
                JsonElement parsed = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    json = parsed.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            params.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
            } else if (type.contains("multipart")) {
                Multipart.parse(body, type, params, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A parameter that must be there, or the reply says which is missing. */
        public String required(String name) throws Reply {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Reply(FAILURE, "缺少参数" + name);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The signed-in account of the Authorization token, or null. */
        public JsonObject account() {
            return state.accountForToken(header("Authorization"));
        }

        /** The signed-in account; an unknown or expired token gets 10006. */
        public JsonObject requireAccount() throws Reply {
            JsonObject account = account();
            if (account == null) {
                throw new Reply(TOKEN_EXPIRED, "token失效");
            }
            return account;
        }

        public void setCookie(String value) {
            replyHeaders.put("Set-Cookie", value);
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
