// Stand-in for the app's backend services (ports 8083-8086): answers computed from in-memory state loaded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final int[] PORTS = {8083, 8084, 8085, 8086};
    static State state;
    static boolean started;
    /** Paths (such as "/listCoupon") that a test has taken down: they answer HTTP 503, as a failing server. */
    public static final Set<String> DOWN = ConcurrentHashMap.newKeySet();

    interface Handler {
        Object handle(Req r);
    }

    /** A refusal: answered as {"code":code,"errorMessage":message} (nulls are left out, so beans keep their defaults). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer with its own code/message (a handler's plain return value is sent with code 200). */
    static final class Env {
        final int code;
        final String errorMessage;
        final Object response;

        Env(int code, String errorMessage, Object response) {
            this.code = code;
            this.errorMessage = errorMessage;
            this.response = response;
        }
    }

    static final class Req {
        final Map<String, String> p;

        Req(Map<String, String> p) {
            this.p = p;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        double d(String k) {
            return s(k).isEmpty() ? 0 : Double.parseDouble(s(k));
        }

        int i(String k) {
            return (int) d(k);
        }

        long l(String k) {
            return (long) d(k);
        }

        State.User user() {
            State.User u = state.userByToken(s("userToken"));
            if (u == null) throw new Fail(51, "请重新登录");
            return u;
        }
    }

    public static State state() {
        return state;
    }

    static void on(int port, String name, Handler h) {
        ROUTES.put(port + "/" + name, h);
    }

    public static synchronized void start() {
        if (started) return;
        started = true;
        state = State.load();
        UserApi.register();
        HouseApi.register();
        PayApi.register();
        ShopApi.register();
        MessageApi.register();
        // Bound from a daemon thread: the servers' dispatcher threads inherit it and do not keep a test JVM alive.
        Thread binder = new Thread(StubServer::bind, "stub-server-start");
        binder.setDaemon(true);
        binder.start();
        try {
            binder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void bind() {
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        for (int port : PORTS) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                server.createContext("/", x -> serve(port, x));
                server.setExecutor(pool);
                server.start();
            } catch (BindException e) {
                return;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stub] listening on 127.0.0.1:8083-8086");
        Thread.currentThread().join();
    }

    static void serve(int port, HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes();
        if (port == 8084 && path.startsWith("/mobox/")) {
            oss(x, path.substring(7), body);
            return;
        }
        if (DOWN.contains(path)) {
            send(x, 503, "text/plain", new byte[0]);
            return;
        }
        Handler h = ROUTES.get(port + path);
        if (h == null || !"POST".equals(x.getRequestMethod())) {
            System.out.println("[stub] " + x.getRequestMethod() + " " + path + " -> 404");
            send(x, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> params = form(x.getRequestURI().getRawQuery());
        params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        Env env;
        try {
            synchronized (state) {
                Object r = h.handle(new Req(params));
                env = r instanceof Env ? (Env) r : new Env(200, "成功", r);
            }
        } catch (Fail f) {
            env = new Env(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            env = new Env(599, "服务异常: " + e, null);
        }
        System.out.println("[stub] POST " + path + " " + params + " -> " + env.code);
        send(x, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static void oss(HttpExchange x, String key, byte[] body) throws IOException {
        if ("PUT".equals(x.getRequestMethod())) {
            synchronized (state) {
                state.oss.put(key, body);
            }
            System.out.println("[stub] PUT /mobox/" + key + " (" + body.length + " bytes) -> 200");
            send(x, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (state) {
            data = state.oss.get(key);
        }
        System.out.println("[stub] GET /mobox/" + key + " -> " + (data == null ? 404 : 200));
        send(x, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
    }

    static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static String seedJson() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from key/value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** One page (pageNum 0-based, as the app counts) of a list. */
    static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int from = Math.max(0, pageNum) * Math.max(0, pageSize);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Distance in km between two points. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double p = Math.PI / 180, a = Math.sin((lat2 - lat1) * p / 2), b = Math.sin((lon2 - lon1) * p / 2);
        double h = a * a + Math.cos(lat1 * p) * Math.cos(lat2 * p) * b * b;
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
