package melonstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (the protocol base in ProtocolBaseReq, the https login base in
 * MelonConstants and the album image host): a small HTTP server on 127.0.0.1 in the same JVM as
 * the app or the tests. start() runs it once per class loader on the port "melon.server" names (the
 * build reserves one for the tests), else on a free port, and points the system property at it.
 * It answers the paths the app requests in the app's wire format (POST with an EUC-KR form; one
 * JSON object back, EUC-KR, HTTP 200) from its own state (Store, with seed data) and serves the media it lists (Media): songs, music videos, lyric files
 * and images, with HEAD, GET and Range (206). The app's endpoints are in MelonApi; the plain
 * public methods below let tests read and set that state. JSON is written here (no org.json), so
 * the server runs the same inside and outside Robolectric's sandbox.
 */
public final class StubServer {

    /** One request: path (without query), form and query parameters, the exchange itself. */
    public static final class Call {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        /** Content type of a String answer; a Map or List answer is always EUC-KR JSON. */
        public String contentType = "text/plain; charset=UTF-8";

        Call(HttpExchange exchange) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
        }

        /** A parameter, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public String cookie(String name) {
            String all = exchange.getRequestHeaders().getFirst("Cookie");
            if (all != null) {
                for (String c : all.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0 && c.substring(0, i).trim().equals(name)) return c.substring(i + 1).trim();
                }
            }
            return "";
        }
    }

    /** Answers a call: a Map or List (sent as JSON), a String or byte[] body, or null if it replied itself. */
    public interface Route {
        Object answer(Call call) throws IOException;
    }

    static final Charset EUC_KR = Charset.forName("EUC-KR");
    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private static String base;
    static volatile Store store = new Store();

    private StubServer() {}

    public static synchronized String start() {
        if (base != null) return base;
        try {
            // a port the build reserved for it (melon.server set before the app reads its bases), else a free one
            String wanted = System.getProperty("melon.server");
            int port = wanted == null ? 0 : java.net.URI.create(wanted).getPort();
            final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "melonstub");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::dispatch);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            MelonApi.install();
            // ---- more stand-in services register their paths here (register(path, route)) ----
            MicroblogApi.install();
            TwitterApi.install();
            Thread starter = new Thread(server::start);   // its dispatcher thread inherits daemon
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        System.setProperty("melon.server", base);
        return base;
    }

    /** The base URL, e.g. http://127.0.0.1:40123 (null before start). */
    public static String base() {
        return base;
    }

    /** Serves path with route; a path ending in "/" serves everything below it. */
    public static void register(String path, Route route) {
        routes.put(path, route);
    }

    /** The route serving path (null if none), so that a test can put it back. */
    public static Route route(String path) {
        return routes.get(path);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            parse(call);
            Route route = routes.get(call.path);
            for (String p = call.path; route == null && p.lastIndexOf('/') >= 0; ) {
                p = p.substring(0, p.lastIndexOf('/'));
                route = routes.get(p + "/");
            }
            Object answer = route == null ? null : route.answer(call);
            if (route == null) {
                send(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + call.path).getBytes("UTF-8"));
            } else if (answer instanceof Map || answer instanceof Collection) {
                send(ex, 200, "application/json; charset=EUC-KR", json(answer).getBytes(EUC_KR));
            } else if (answer instanceof String) {
                int cs = call.contentType.indexOf("charset=");
                send(ex, 200, call.contentType, ((String) answer).getBytes(cs < 0 ? "UTF-8" : call.contentType.substring(cs + 8)));
            } else if (answer instanceof byte[]) {
                send(ex, 200, call.contentType, (byte[]) answer);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /** Query and form parameters; a name without "=" (a null value) reads as "". */
    private static void parse(Call call) throws IOException {
        HttpExchange ex = call.exchange;
        form(call.params, ex.getRequestURI().getRawQuery(), EUC_KR);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            int cs = type == null ? -1 : type.indexOf("charset=");   // a UTF-8 client (microblog, Twitter) says so
            form(call.params, new String(body.toByteArray(), "ISO-8859-1"), cs < 0 ? EUC_KR : Charset.forName(type.substring(cs + 8).trim()));
        }
    }

    private static void form(Map<String, String> into, String s, Charset charset) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** Sends a file's bytes: HEAD gives its length, "Range: bytes=a-b" (or a-, or -n) gives 206. */
    static void sendFile(HttpExchange ex, String type, byte[] data) throws IOException {
        int from = 0, to = data.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            try {
                if (r[0].trim().isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(r[1].trim()));
                } else {
                    from = Integer.parseInt(r[0].trim());
                    if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = data.length;
            }
            if (from >= data.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        int n = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, n);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, n);
        }
    }

    /** An ordered JSON object from name, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static String json(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    private static void write(StringBuilder b, Object o) {
        if (o == null) {
            b.append("null");
        } else if (o instanceof Map) {
            String sep = "{";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(sep);
                sep = ",";
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append(sep.equals("{") ? "{}" : "}");
        } else if (o instanceof Collection) {
            String sep = "[";
            for (Object e : (Collection<?>) o) {
                b.append(sep);
                sep = ",";
                write(b, e);
            }
            b.append(sep.equals("[") ? "[]" : "]");
        } else if (o instanceof Number || o instanceof Boolean) {
            b.append(o);
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    // ---- state for tests (accounts by id; the seed is described in Store) ----

    /** Back to the seed state. */
    public static void reset() {
        store = new Store();
    }

    public static String memberKey(String userId) {
        synchronized (store) { return acc(userId).key; }
    }

    /** Content ids whose playing was logged for the account, oldest first. */
    public static List<String> playLog(String userId) {
        synchronized (store) { return new ArrayList<String>(acc(userId).plays); }
    }

    /** Content ids the account was given a download path for. */
    public static List<String> downloads(String userId) {
        synchronized (store) { return new ArrayList<String>(acc(userId).downloads); }
    }

    /** DCF logging entries of the account: "deduct:cid" or "play:cid". */
    public static List<String> dcfLog(String userId) {
        synchronized (store) { return new ArrayList<String>(acc(userId).dcfLog); }
    }

    /** User ids of the account's friends. */
    public static List<String> friends(String userId) {
        synchronized (store) {
            List<String> ids = new ArrayList<String>();
            for (String key : acc(userId).friends.keySet()) ids.add(store.byKey(key).id);
            return ids;
        }
    }

    /** Invited user ids (phone contact keys or Facebook ids) of the account. */
    public static List<String> invites(String userId) {
        synchronized (store) {
            List<String> ids = new ArrayList<String>();
            for (Store.Invite i : acc(userId).invites) ids.add(i.userId);
            return ids;
        }
    }

    public static int likeCount(String songId) {
        synchronized (store) { return store.likeCount(songId); }
    }

    public static boolean likes(String userId, String songId) {
        synchronized (store) { return store.likers(songId).containsKey(acc(userId).key); }
    }

    /** Hardware keys of the devices registered for the account, oldest first. */
    public static List<String> devices(String userId) {
        synchronized (store) { return new ArrayList<String>(acc(userId).devices); }
    }

    /** Out-posting reports: "userId:sns:contentId". */
    public static List<String> outPostings() {
        synchronized (store) { return new ArrayList<String>(store.outPostings); }
    }

    /** The current app version code and name, and whether older versions must upgrade. */
    public static void setAppVersion(int versionCode, String versionName, boolean forced) {
        synchronized (store) {
            store.appVersion = versionCode;
            store.appVersionName = versionName;
            store.forcedUpgrade = forced;
        }
    }

    private static Store.Account acc(String userId) {
        Store.Account a = store.accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no account " + userId);
        return a;
    }
}
