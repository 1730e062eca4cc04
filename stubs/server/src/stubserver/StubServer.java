/*
 * Stand-in: the app's backend server, which cannot be had, as a small working replacement
 * (JDK only: com.sun.net.httpserver). Data lives in memory, seeded from stubs/server/seed.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: every route is {@code POST http://localhost:PORT/<endpoint name>}
 * (e.g. /apiLoginUser), chosen by the last path segment. Bodies are form-encoded or a flat JSON
 * object; the reply is JSON in UTF-8, an empty list exactly {@code []}.
 * <ul>
 * <li>{@link #start(int)} starts it (seed read from stubs/server/seed.json under the working
 * directory), {@link #stop()} stops it, {@link #reset()} reloads the seed, {@link #db()} gives the
 * data so tests can set up rows (e.g. {@code db().insertDay(userHP, Db.today(), "0900", "1800")}).</li>
 * <li>Alone: {@code javac -d /tmp/stubserver $(find stubs/server/src -name '*.java') && java -cp /tmp/stubserver stubserver.StubServer [port]}</li>
 * <li>Routes register with {@link #route(String, Route)}; they live in UserRoutes, CommuteRoutes,
 * OaRoutes, AuthRoutes and ReportRoutes.</li>
 * </ul>
 */
public class StubServer {

    /** The server's own copy of the app's AES-256-CBC key and IV (passwords arrive encrypted with them). */
    static final String SECRET_KEY = "SewageAppAttendanceKey2026ABCDEF";
    static final String IV = "SewageAppIV20261";
    static final String SEED = "stubs/server/seed.json";

    /** A route: gets the posted fields (a missing field reads as ""), answers a Map or List written as JSON. */
    public interface Route {
        Object handle(Map<String, String> p) throws Exception;
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Db db = new Db();
    private HttpServer http;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.reset();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed and the routes: all data goes back to the state of seed.json. */
    public void reset() throws IOException {
        db.load(Files.readString(Path.of(SEED), StandardCharsets.UTF_8));
        UserRoutes.register(this);
        CommuteRoutes.register(this);
        OaRoutes.register(this);
        AuthRoutes.register(this);
        ReportRoutes.register(this);
    }

    public Db db() {
        return db;
    }

    /** Registers a route under its endpoint name (matched case-insensitively). */
    public void route(String name, Route r) {
        routes.put(name.toLowerCase(), r);
    }

    /** The route registered under the endpoint name. */
    public Route route(String name) {
        return routes.get(name.toLowerCase());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18480;
        StubServer s = start(port);
        System.out.println("StubServer (stand-in backend) listening on http://localhost:" + port + "/ with "
                + s.routes.size() + " routes, seed " + Path.of(SEED).toAbsolutePath());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.contains(".")) name = name.substring(0, name.indexOf('.'));
        Route r = routes.get(name.toLowerCase());
        int status = 200;
        String reply;
        try {
            Map<String, String> p = params(ex);
            if (r == null) {
                status = 404;
                reply = Json.write(nok("unknown route " + name));
            } else {
                synchronized (db) {
                    reply = Json.write(r.handle(p));
                }
            }
            System.out.println("[stub] " + name + " " + p + " -> " + (reply.length() > 300 ? reply.substring(0, 300) + "..." : reply));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Json.write(nok(String.valueOf(e)));
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** Query-string and body fields; a body starting with '{' is JSON, otherwise form-encoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>() {
            @Override
            public String get(Object k) {
                return getOrDefault(k, "");
            }
        };
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) Json.parse(body)).entrySet())
                p.put(String.valueOf(e.getKey()), Json.text(e.getValue()));
        } else if (!body.isEmpty()) {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- replies

    /** Flat status reply {resultCode:"OK", resultReason}. */
    public static Map<String, Object> ok(String reason) {
        return status("OK", reason);
    }

    /** Flat status reply {resultCode:"NOK", resultReason}. */
    public static Map<String, Object> nok(String reason) {
        return status("NOK", reason);
    }

    private static Map<String, Object> status(String code, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("resultReason", reason);
        return m;
    }

    /** Reply with a nested status {result:{resultCode, resultReason}}; put the data keys after it. */
    public static Map<String, Object> result(String code, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", status(code, reason));
        return m;
    }

    // ---------------------------------------------------------------- passwords

    static String aesEncode(String plain) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String aesDecode(String encoded) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }
}
