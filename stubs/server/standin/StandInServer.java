/*
 * Stand-in of the app's backend (not the real one), for tests and local runs: an HTTP server on
 * 127.0.0.1 (com.sun.net.httpserver + Gson) whose state lives in memory, seeded from seed.json.
 * Each area registers its endpoints in its own Area class, listed in areas().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StandInServer {

    /** The areas whose endpoints the server answers; an area adds itself here. */
    static Area[] areas() {
        return new Area[]{
                new CoreArea(),
                new OldWalletArea(),
                new OldUserArea(),
                new OldFeedArea(),
                new DetailArea(),
                new MainArea(),
                new StartArea(),
                new NewTaskArea(),
                new UserArea(),
                new TudiOrderArea(),
                new PartnerArea(),
                new PartnerMineArea(),
                new AdArea(),
        };
    }

    public interface Handler {
        /** Returns the reply's data (a JsonElement or anything Gson can write); throws Refused to refuse. */
        Object handle(Req r) throws Exception;
    }

    /**
     * Session kinds: a user's sign-in, which both layers accept (the old one's token param in util.Encryptor's
     * form, the new one's token header), and the partner login's partner_token.
     */
    public static final String USER = "userToken", PARTNER = "partner_token";

    public final Gson gson = new Gson();
    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> files = new HashMap<>();
    private final Map<String, Map<String, String>> sessions = new HashMap<>();
    private final Random random = new Random();
    /** The whole state: seed.json's object, changed in place by the endpoints. */
    public JsonObject db;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        reset();
        for (Area area : areas()) {
            area.register(this);
        }
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Back to the seed, with no sessions. */
    public synchronized void reset() {
        db = new JsonParser().parse(new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        sessions.clear();
    }

    public void on(String path, Handler handler) {
        if (routes.put(path, handler) != null) {
            throw new IllegalStateException("two areas answer " + path);
        }
    }

    /** Serves a plain file (the handler's answer as text) at path, or under it when path ends in "/". */
    public void file(String path, Handler handler) {
        files.put(path, handler);
    }

    public JsonObject config() {
        return db.getAsJsonObject("config");
    }

    /** The named list of the state, created empty when missing. */
    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The first row of table whose field equals value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** One more than the largest number in field over table. */
    public String nextId(String table, String field) {
        long max = 0;
        for (JsonElement e : table(table)) {
            max = Math.max(max, Long.parseLong(e.getAsJsonObject().get(field).getAsString()));
        }
        return String.valueOf(max + 1);
    }

    /** Rows of page (1-based) of a list, size rows a page. */
    public static JsonArray slice(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    public static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    /** A field of a row as a string; "" when the row or the field is missing or null. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String uid(JsonObject u) {
        return str(u, "uid");
    }

    /** A new user with the given phone, from config.new_user. */
    public JsonObject newUser(String phone) {
        JsonObject u = config().getAsJsonObject("new_user").deepCopy();
        u.addProperty("uid", nextId("users", "uid"));
        u.addProperty("phone", phone);
        u.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        table("users").add(u);
        return u;
    }

    /** Credits coins to a user's coin balance (none yet counts as 0). */
    public static void addCoins(JsonObject u, int coins) {
        String had = u.has("coin") ? u.get("coin").getAsString() : "";
        u.addProperty("coin", String.valueOf((had.isEmpty() ? 0 : Integer.parseInt(had)) + coins));
    }

    /** Opens a session of the given kind for uid and returns its token. */
    public synchronized String login(String kind, String uid) {
        String token = kind.charAt(0) + uid + "x" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.computeIfAbsent(kind, k -> new HashMap<>()).put(token, uid);
        return token;
    }

    /** The uid of a session token, or "". */
    public synchronized String uidOf(String kind, String token) {
        Map<String, String> m = sessions.get(kind);
        String uid = m == null ? null : m.get(token);
        return uid == null ? "" : uid;
    }

    /** SMS codes: every sent code is config.sms_code. */
    public void checkSms(String code) throws Refused {
        if (!config().get("sms_code").getAsString().equals(code)) {
            throw new Refused(400, "验证码错误");
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Handler file = files.containsKey(path) ? files.get(path) : files.get(path.substring(0, path.lastIndexOf('/') + 1));
        if (file != null) {
            try {
                send(ex, 200, String.valueOf(file.handle(new Req(this, ex))));
            } catch (Exception e) {
                send(ex, 404, "");
            }
            return;
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            System.err.println("stand-in: no endpoint " + path);
            send(ex, 404, "{\"code\":404,\"message\":\"no endpoint " + path + "\"}");
            return;
        }
        Req r = new Req(this, ex);
        int code = 200;
        JsonElement data = null;
        try {
            Object out = handler.handle(r);
            data = out instanceof JsonElement ? (JsonElement) out : gson.toJsonTree(out);
        } catch (Refused e) {
            code = e.code;
            r.message(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            r.message(String.valueOf(e));
        }
        send(ex, 200, gson.toJson(r.envelope(code, data == null || data.isJsonNull() ? new JsonObject() : strings(data))));
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A copy with every scalar as a JSON string (the app parses strings). */
    static JsonElement strings(JsonElement e) {
        if (e.isJsonPrimitive()) {
            return new JsonPrimitive(e.getAsString());
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(strings(x));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), strings(x.getValue()));
            }
            return o;
        }
        return e;
    }

    /** Starts the stand-in alone: args[0] is the port (default 8080). */
    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + s.url() + " (set AppConstants.API_BASE_URL to it)");
        Thread.currentThread().join();
    }
}
