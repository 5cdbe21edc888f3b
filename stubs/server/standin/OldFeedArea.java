/*
 * Stand-in backend: the old feeds (categories, article / video / search / high-price lists), the
 * read-to-earn reward with its time token and the first-share record.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OldFeedArea implements Area {

    /** The app's util.Encryptor key: the reward request's article_id is AES/ECB, Base64 without '='. */
    private static final byte[] KEY = "zallato.jucai.k1".getBytes(StandardCharsets.UTF_8);

    @Override
    public void register(StandInServer s) {
        s.on("/get_category_list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.table("feed_categories")) {
                if (e.getAsJsonObject().get("classification").getAsString().equals(r.p("classification"))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.on("/get_post_list", r -> posts(s, r));
        s.on("/get_time_token", r -> {
            String now = String.valueOf(System.currentTimeMillis() / 1000);
            s.table("time_tokens").add(now);
            JsonObject data = new JsonObject();
            data.addProperty("strand", Base64.getEncoder().encodeToString(now.getBytes(StandardCharsets.UTF_8)));
            return data;
        });
        s.on("/user_read_jiangli", r -> readReward(s, r));
        s.on("/check_first_share", r -> {
            JsonObject u = r.user();
            if (s.find("first_shares", "uid", u.get("uid").getAsString()) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", u.get("uid").getAsString());
                row.addProperty("day", LocalDate.now().toString());
                s.table("first_shares").add(row);
            }
            return null;
        });
    }

    /** status 1: a category's articles ("hot": all); 2: title search; 3: a category's videos; 4: high-price articles. */
    private static JsonArray posts(StandInServer s, Req r) {
        JsonObject conf = s.db.getAsJsonObject("feed_config");
        String status = r.p("status"), type = r.p("type");
        JsonArray all = new JsonArray();
        for (JsonElement e : s.table("feed_posts")) {
            JsonObject p = e.getAsJsonObject();
            boolean video = p.get("type_of_article").getAsString().equals("3");
            boolean inCat = type.equals("hot") || p.get("cat").getAsString().equals(type);
            boolean take;
            switch (status) {
                case "2":
                    take = !r.p("search").isEmpty() && p.get("title").getAsString().contains(r.p("search"));
                    break;
                case "3":
                    take = video && inCat;
                    break;
                case "4":
                    take = !video && Double.parseDouble(p.get("money").getAsString())
                            >= Double.parseDouble(conf.get("high_price").getAsString());
                    break;
                default:
                    take = !video && inCat;
            }
            if (take) {
                all.add(p);
            }
        }
        int size = Integer.parseInt(conf.get("page_size").getAsString());
        int page = Math.max(1, Integer.parseInt(r.p("current_page").isEmpty() ? "1" : r.p("current_page")));
        r.top("current_page", String.valueOf(page));
        r.top("total_page", String.valueOf(StandInServer.pages(all.size(), size)));
        return StandInServer.slice(all, page, size);
    }

    /** Credits the read reward once per article, up to feed_config.read_daily_times a day, for a time the server issued. */
    private static Object readReward(StandInServer s, Req r) throws Exception {
        JsonObject u = r.user();
        JsonObject conf = s.db.getAsJsonObject("feed_config");
        Map<String, String> f = decrypt(r.p("article_id"));
        if (!conf.get("read_secret").getAsString().equals(f.get("secret_key"))
                || !s.table("time_tokens").contains(new JsonPrimitive(String.valueOf(f.get("time"))))) {
            throw new Refused(400, "阅读校验失败");
        }
        String uid = u.get("uid").getAsString(), today = LocalDate.now().toString();
        int times = 0;
        for (JsonElement e : s.table("read_rewards")) {
            JsonObject x = e.getAsJsonObject();
            if (x.get("uid").getAsString().equals(uid) && x.get("day").getAsString().equals(today)) {
                times++;
                if (x.get("aid").getAsString().equals(f.get("article_id"))) {
                    throw new Refused(400, "本文已领过阅读奖励");
                }
            }
        }
        int max = Integer.parseInt(conf.get("read_daily_times").getAsString());
        if (times >= max) {
            throw new Refused(400, "今日阅读奖励已领完");
        }
        String coin = conf.get("read_coin").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("aid", f.get("article_id"));
        row.addProperty("day", today);
        row.addProperty("coin", coin);
        s.table("read_rewards").add(row);
        StandInServer.addCoins(u, Integer.parseInt(coin));
        JsonObject data = new JsonObject();
        data.addProperty("status", "1");
        data.addProperty("coin", "+" + coin + "金币");
        data.addProperty("complete", times + 1 < max ? "1" : "0");
        return data;
    }

    private static Map<String, String> decrypt(String sent) throws Refused {
        Map<String, String> out = new LinkedHashMap<>();
        try {
            String b64 = sent + "==".substring(0, (4 - sent.length() % 4) % 4);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(b64)), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                out.put(pair.substring(0, Math.max(i, 0)), pair.substring(i + 1));
            }
        } catch (Exception e) {
            throw new Refused(400, "阅读校验失败");
        }
        return out;
    }
}
