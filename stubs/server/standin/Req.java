/*
 * Stand-in backend: one request as a handler sees it. An old-layer request (a JSON body, its payload
 * under "datas") and a new-layer one (a form, the tokens in headers) read the same way; the reply
 * goes out in the envelope of the layer that asked.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;

public class Req {

    public final StandInServer s;
    public final String path;
    /** True for the old JSON envelope. */
    public final boolean old;
    /** The params: form fields, or the JSON body's fields with those of "datas" over them. */
    public final JsonObject in = new JsonObject();
    private final Headers headers;
    private String message = "操作成功";
    private final JsonObject top = new JsonObject();

    Req(StandInServer s, HttpExchange ex) throws IOException {
        this.s = s;
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        String type = headers.getFirst("Content-Type");
        old = type != null && type.startsWith("application/json");
        String body = read(ex.getRequestBody());
        if (old) {
            JsonObject o = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                in.add(e.getKey(), e.getValue());
            }
            if (o.has("datas") && o.get("datas").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("datas").entrySet()) {
                    in.add(e.getKey(), e.getValue());
                }
            }
        } else {
            form(ex.getRequestURI().getRawQuery());
            form(body);
        }
    }

    private void form(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            in.addProperty(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static String read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = is.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A param as text, "" when missing. */
    public String p(String name) {
        JsonElement e = in.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A nested object param of the old layer (e.g. "param"), or null. */
    public JsonObject obj(String name) {
        JsonElement e = in.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** The caller's user id: the old layer's token param or the new layer's token header; "" if none. */
    public String uid() {
        if (!old) {
            return s.uidOf(StandInServer.USER, header("token"));
        }
        try {
            // the old login stores (and sends) util.Encryptor's AES form of the server's token
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("zallato.jucai.k1".getBytes(StandardCharsets.UTF_8), "AES"));
            return s.uidOf(StandInServer.USER, new String(aes.doFinal(Base64.getDecoder().decode(p("token"))), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    /** The signed-in user, or a refusal. */
    public JsonObject user() throws Refused {
        JsonObject u = s.user(uid());
        if (u == null) {
            throw new Refused(401, "请先登录");
        }
        return u;
    }

    /** The user signed in to the partner back office (partner_token header), or a refusal. */
    public JsonObject partner() throws Refused {
        JsonObject u = s.user(s.uidOf(StandInServer.PARTNER, header("partner_token")));
        if (u == null) {
            throw new Refused(401, "请先登录合伙人后台");
        }
        return u;
    }

    /** The reply's message (result_message / message). */
    public void message(String message) {
        this.message = message;
    }

    /** A top-level field of the old envelope, e.g. total_page, current_page or exclude. */
    public void top(String key, String value) {
        top.addProperty(key, value);
    }

    JsonObject envelope(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        if (old) {
            o.addProperty("result_code", String.valueOf(code));
            o.addProperty("result_message", message);
            o.addProperty("current_page", "1");
            o.addProperty("total_page", "1");
            o.addProperty("exclude", "");
            for (Map.Entry<String, JsonElement> e : top.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        } else {
            o.addProperty("code", code);
            o.addProperty("message", message);
        }
        o.add("data", data);
        return o;
    }
}
