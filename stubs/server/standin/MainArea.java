/*
 * Stand-in backend: the new main screen's calls: app settings and jump links, login popups, the official
 * notice and the task page's activity popup; article and video feeds, search, dislikes, page hits, and
 * each caller's channel subscriptions (guests share the subscriptions of uid "").
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import static standin.StandInServer.str;

public class MainArea implements Area {

    static final int PAGE_SIZE = 3;

    @Override
    public void register(StandInServer s) {
        s.on("/config/app", r -> s.db.get("app_settings"));
        s.on("/config/jumpUrls", r -> s.db.get("jump_urls"));
        s.on("/main/officialNotice", r -> s.db.get("official_notice"));
        s.on("/task/activityInfo", r -> s.db.get("activity_popup"));
        s.on("/main/loginPopups", r -> {
            String uid = r.user().get("uid").getAsString();
            JsonObject data = new JsonObject();
            for (String type : new String[]{"task_popup", "sign_popup"}) {
                JsonObject pop = new JsonObject();
                pop.addProperty("status", "0");
                for (JsonElement e : s.table("login_popups")) {
                    JsonObject row = e.getAsJsonObject();
                    if (uid.equals(str(row, "uid")) && type.equals(str(row, "type")) && "0".equals(str(row, "shown"))) {
                        row.addProperty("shown", "1");
                        pop = row.deepCopy();
                        pop.addProperty("status", "1");
                    }
                }
                data.add(type, pop);
            }
            return data;
        });
        s.on("/stats/page", r -> {
            JsonObject hit = new JsonObject();
            hit.addProperty("page", r.p("page"));
            hit.addProperty("uid", r.uid());
            s.table("page_stats").add(hit);
            return null;
        });
        s.on("/article/dislikeReasons", r -> {
            JsonObject data = new JsonObject();
            data.add("reason", s.db.get("dislike_reasons"));
            return data;
        });
        s.on("/article/dislike", r -> {
            if (s.find("articles", "id", r.p("id")) == null) {
                throw new Refused(400, "文章不存在");
            }
            JsonObject row = new JsonObject();
            for (String k : new String[]{"id", "reason", "type"}) {
                row.addProperty(k, r.p(k));
            }
            row.addProperty("uid", r.uid());
            s.table("dislikes").add(row);
            r.message("将减少此类内容推荐");
            return null;
        });
        s.on("/article/list", r -> list(s, r));
        s.on("/article/cates", r -> cates(s, r, "article"));
        s.on("/video/cates", r -> cates(s, r, "video"));
        s.on("/article/saveCates", r -> saveCates(s, r, "article"));
        s.on("/video/saveCates", r -> saveCates(s, r, "video"));
    }

    /** status "1": a category's page (category "0" is every article with a category), the caller's dislikes left out; "2": a search. */
    private static Object list(StandInServer s, Req r) throws Refused {
        boolean search = "2".equals(r.p("status"));
        String cate = r.p("type");
        int page = Math.max(1, r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page")));
        JsonArray all = new JsonArray();
        for (JsonElement e : s.table("articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean video = "3".equals(str(a, "type_of_article"));
            boolean in = search ? str(a, "title").contains(r.p("search"))
                    : cate.equals(str(a, "cate")) || "0".equals(cate) && !video && !str(a, "cate").isEmpty();
            if (in && (search || disliked(s, r.uid(), str(a, "id")) == null)) {
                all.add(a);
            }
        }
        if (search) {
            if (r.p("search").trim().isEmpty()) {
                throw new Refused(400, "请输入搜索内容");
            }
        } else if (page > StandInServer.pages(all.size(), PAGE_SIZE) || all.size() == 0) {
            throw new Refused(2005, "暂时没有更多内容了");
        }
        JsonArray rows = StandInServer.slice(all, page, PAGE_SIZE);
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(page));
        data.addProperty("total_page", String.valueOf(StandInServer.pages(all.size(), PAGE_SIZE)));
        data.addProperty("red_packet", r.p("red_packet").isEmpty() ? "0" : r.p("red_packet"));
        data.addProperty("refresh_quantity", String.valueOf(rows.size()));
        data.add("list", rows);
        return data;
    }

    private static JsonObject disliked(StandInServer s, String uid, String id) {
        for (JsonElement e : s.table("dislikes")) {
            if (uid.equals(str(e.getAsJsonObject(), "uid")) && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The caller's row of cate_subscriptions for type, else the guests' row. */
    private static JsonObject subscription(StandInServer s, String uid, String type, boolean own) {
        JsonObject guest = null;
        for (JsonElement e : s.table("cate_subscriptions")) {
            JsonObject row = e.getAsJsonObject();
            if (type.equals(str(row, "type")) && uid.equals(str(row, "uid"))) {
                return row;
            }
            if (type.equals(str(row, "type")) && str(row, "uid").isEmpty()) {
                guest = row;
            }
        }
        if (own) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("type", type);
            s.table("cate_subscriptions").add(row);
            return row;
        }
        return guest;
    }

    private static Object cates(StandInServer s, Req r, String type) {
        List<String> ids = Arrays.asList(str(subscription(s, r.uid(), type, false), "ids").split(","));
        JsonArray all = s.table(type + "_cates");
        JsonArray subscribed = new JsonArray();
        JsonArray others = new JsonArray();
        for (String id : ids) {
            for (JsonElement e : all) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    subscribed.add(e);
                }
            }
        }
        for (JsonElement e : all) {
            if (!ids.contains(str(e.getAsJsonObject(), "id"))) {
                others.add(e);
            }
        }
        JsonObject data = new JsonObject();
        data.add("subscribed", subscribed);
        data.add("not_subscribed", others);
        return data;
    }

    private static Object saveCates(StandInServer s, Req r, String type) throws Refused {
        String ids = r.p("subscribe_type");
        for (String id : ids.split(",")) {
            if (!id.isEmpty() && s.find(type + "_cates", "id", id) == null) {
                throw new Refused(400, "频道不存在");
            }
        }
        subscription(s, r.uid(), type, true).addProperty("ids", ids);
        r.message("保存成功");
        return null;
    }
}
