/*
 * Stand-in backend: article and video detail (detail, recommend list, share info, ad slots, reads left,
 * read time, read and watch rewards, history, favourites), comments with replies, likes and deletes, and
 * the share task's report.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class DetailArea implements Area {

    private StandInServer s;

    @Override
    public void register(StandInServer s) {
        this.s = s;
        s.on("/article/detail", r -> {
            JsonObject a = article(r.p("id")).deepCopy();
            a.addProperty("collection", own("favorites", r.uid(), a) ? "1" : "0");
            a.addProperty("number_of_comments", String.valueOf(count(a.get("id").getAsString())));
            return a;
        });
        s.on("/article/recommend", r -> {
            JsonArray out = new JsonArray();
            JsonElement cate = article(r.p("id")).get("cate");
            for (JsonElement e : s.table("articles")) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(r.p("id"))
                        && String.valueOf(cate).equals(String.valueOf(e.getAsJsonObject().get("cate")))) {
                    out.add(e);
                }
            }
            return out;
        });
        s.on("/article/share", r -> {
            JsonObject a = article(r.p("id")), out = new JsonObject();
            out.addProperty("title", a.get("title").getAsString());
            out.addProperty("desc", a.get("identi").getAsString());
            out.add("img", a.getAsJsonArray("pic").get(0).getAsJsonObject().get("url"));
            out.add("url", a.get("share_url"));
            return out;
        });
        s.on("/article/banner", r -> s.db.getAsJsonObject("reading").get("banner"));
        s.on("/article/readNumber", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("number", r.uid().isEmpty() ? 0 : readsLeft(r.uid()));
            return out;
        });
        s.on("/article/readTime", r -> add("read_times", r.uid(), article(r.p("id")), "time", r.p("time")));
        s.on("/article/history", r -> add("history", r.user().get("uid").getAsString(), article(r.p("id")), "day", today()));
        s.on("/article/readPrize", r -> {
            String uid = r.user().get("uid").getAsString();
            JsonObject a = article(r.p("id"));
            if (readsLeft(uid) <= 0) {
                throw new Refused(400, "今日阅读奖励次数已用完");
            }
            for (JsonElement e : s.table("read_prizes")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("uid").getAsString().equals(uid) && p.get("id").equals(a.get("id"))) {
                    throw new Refused(400, "本篇已领取过奖励");
                }
            }
            add("read_prizes", uid, a, "day", today());
            JsonObject out = new JsonObject();
            out.addProperty("text", "3".equals(a.get("type_of_article").getAsString()) ? "观看视频奖励" : "阅读奖励");
            out.add("money", s.db.getAsJsonObject("reading").get("coins"));
            return out;
        });
        s.on("/article/collect", r -> {
            String uid = r.user().get("uid").getAsString();
            JsonObject a = article(r.p("id"));
            boolean had = own("favorites", uid, a);
            if (had) {
                s.table("favorites").remove(row("favorites", uid, a));
            } else {
                add("favorites", uid, a, "day", today());
            }
            r.message(had ? "取消收藏" : "收藏成功");
            return null;
        });
        s.on("/task/share", r -> {
            JsonObject o = new JsonObject();
            o.add("uid", r.user().get("uid"));
            o.addProperty("type", r.p("type"));
            o.addProperty("day", today());
            s.table("shares").add(o);
            r.message("分享成功");
            return null;
        });
        s.on("/comment/list", r -> {
            String uid = r.uid();
            JsonArray top = new JsonArray();
            for (JsonElement e : s.table("comments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("id").getAsString().equals(r.p("id")) && c.get("parent").getAsString().isEmpty()) {
                    JsonObject o = view(c, uid);
                    o.add("subgrade", StandInServer.slice(replies(c, uid), 1, 2));
                    top.add(o);
                }
            }
            return page(top, r);
        });
        s.on("/comment/replies", r -> {
            JsonObject c = comment(r.p("reviews_id"));
            JsonObject out = page(replies(c, r.uid()), r);
            for (Map.Entry<String, JsonElement> e : view(c, r.uid()).entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
            out.add("aid", c.get("id"));
            return out;
        });
        s.on("/comment/add", r -> {
            JsonObject u = r.user(), target = r.p("reviews_id").isEmpty() ? null : comment(r.p("reviews_id"));
            JsonObject a = article(target == null ? r.p("id") : target.get("id").getAsString());
            String text = r.p("reviews").trim();
            if (text.length() < 5 || text.length() > 35) {
                throw new Refused(400, "评论不足5个字或者超过35个字不可评论");
            }
            JsonObject c = new JsonObject();
            c.addProperty("reviews_id", s.nextId("comments", "reviews_id"));
            c.add("id", a.get("id"));
            c.add("uid", u.get("uid"));
            c.addProperty("reviews", text);
            c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            c.addProperty("ip_address", u.get("default_area").getAsString());
            c.add("likers", new JsonArray());
            c.addProperty("parent", target == null ? "" : target.get("parent").getAsString().isEmpty()
                    ? target.get("reviews_id").getAsString() : target.get("parent").getAsString());
            c.addProperty("to", target == null ? "" : target.get("uid").getAsString());
            s.table("comments").add(c);
            r.message(target == null ? "评论成功" : "回复成功");
            JsonObject out = new JsonObject();
            out.addProperty("text", "");
            out.addProperty("money", "");
            if (count(a.get("id").getAsString()) == 1) { // the article's first comment earns comment_reward, in coins
                out = s.db.getAsJsonObject("comment_reward");
                StandInServer.addCoins(u, out.get("money").getAsInt());
            }
            return out;
        });
        s.on("/comment/like", r -> {
            JsonElement uid = r.user().get("uid");
            JsonArray likers = comment(r.p("reviews_id")).getAsJsonArray("likers");
            if (likers.contains(uid)) {
                throw new Refused(400, "您已经赞过了");
            }
            likers.add(uid);
            r.message("点赞成功");
            return null;
        });
        s.on("/comment/delete", r -> {
            JsonObject c = comment(r.p("reviews_id"));
            if (!c.get("uid").equals(r.user().get("uid"))) {
                throw new Refused(403, "只能删除自己的评论");
            }
            JsonArray all = s.table("comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o == c || o.get("parent").equals(c.get("reviews_id"))) {
                    all.remove(i);
                }
            }
            r.message("删除成功");
            return null;
        });
    }

    private JsonObject article(String id) throws Refused {
        JsonObject a = s.find("articles", "id", id);
        if (a == null) {
            throw new Refused(404, "文章不存在");
        }
        return a;
    }

    private JsonObject comment(String id) throws Refused {
        JsonObject c = s.find("comments", "reviews_id", id);
        if (c == null) {
            throw new Refused(404, "评论不存在");
        }
        return c;
    }

    private int count(String aid) {
        int n = 0;
        for (JsonElement e : s.table("comments")) {
            n += e.getAsJsonObject().get("id").getAsString().equals(aid) ? 1 : 0;
        }
        return n;
    }

    /** A comment or reply as the app reads it, seen by uid. */
    private JsonObject view(JsonObject c, String uid) {
        JsonObject u = s.user(c.get("uid").getAsString()), o = new JsonObject();
        JsonArray likers = c.getAsJsonArray("likers");
        for (String k : new String[]{"reviews_id", "reviews", "time", "ip_address", "id"}) {
            o.add(k, c.get(k));
        }
        o.add("nickname", u.get("nickname"));
        o.add("nickname_s", u.get("nickname"));
        o.add("portrait", u.get("portrait"));
        o.addProperty("thumbs_up", likers.size());
        o.addProperty("thumbs_up_state", likers.contains(new JsonPrimitive(uid)) ? "1" : "0");
        o.addProperty("own_comment_state", c.get("uid").getAsString().equals(uid) ? "1" : "0");
        JsonObject to = s.user(c.get("to").getAsString());
        o.addProperty("be_returned", to == null ? "" : to.get("nickname").getAsString());
        o.addProperty("number_of_replies", replies(c, uid).size());
        return o;
    }

    private JsonArray replies(JsonObject c, String uid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("comments")) {
            if (e.getAsJsonObject().get("parent").equals(c.get("reviews_id"))) {
                out.add(view(e.getAsJsonObject(), uid));
            }
        }
        return out;
    }

    /** {page, total_page, list} of rows, newest first, by the page and page_size params. */
    private static JsonObject page(JsonArray rows, Req r) {
        JsonArray newest = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newest.add(rows.get(i));
        }
        int page = Integer.parseInt(r.p("page")), size = Integer.parseInt(r.p("page_size"));
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.addProperty("total_page", StandInServer.pages(rows.size(), size));
        out.add("list", StandInServer.slice(newest, page, size));
        return out;
    }

    private JsonObject row(String table, String uid, JsonObject a) {
        for (JsonElement e : s.table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("uid").getAsString().equals(uid) && o.get("id").equals(a.get("id"))) {
                return o;
            }
        }
        return null;
    }

    private boolean own(String table, String uid, JsonObject a) {
        return !uid.isEmpty() && row(table, uid, a) != null;
    }

    private JsonObject add(String table, String uid, JsonObject a, String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.add("id", a.get("id"));
        o.addProperty(key, value);
        s.table(table).add(o);
        return null;
    }

    private int readsLeft(String uid) {
        int n = s.db.getAsJsonObject("reading").get("daily").getAsInt();
        for (JsonElement e : s.table("read_prizes")) {
            JsonObject p = e.getAsJsonObject();
            n -= p.get("uid").getAsString().equals(uid) && p.get("day").getAsString().equals(today()) ? 1 : 0;
        }
        return n;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
