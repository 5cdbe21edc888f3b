/*
 * Stand-in backend: the partner back office's "mine" tab (profile, contact WeChat number, withdrawal
 * accounts, partner applications) and its sponsored articles (软文推广: config, list, put up / take
 * down, review detail, reader data). State: users.partner.wechat_number, partner_article_config,
 * partner_accounts, partner_applies, partner_articles, partner_article_views. An empty article page
 * answers code 2005 with the message the screens show.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.StandInServer.str;

public class PartnerMineArea implements Area {

    private static final String[] TYPES = {"wechat", "alipay"};

    @Override
    public void register(StandInServer s) {
        s.on("/partner/mine", r -> {
            JsonObject u = partner(r);
            JsonObject tj = s.user(str(u, "tj_id"));
            JsonObject app = s.config().getAsJsonObject("app_config");
            JsonObject d = new JsonObject();
            d.add("nickname", u.get("nickname"));
            d.add("portrait", u.get("portrait"));
            d.addProperty("tj_nickname", tj == null ? "" : str(tj, "nickname"));
            d.addProperty("tj_portrait", tj == null ? "" : str(tj, "portrait"));
            d.add("wechat_number", u.getAsJsonObject("partner").get("wechat_number"));
            d.addProperty("receiving_address", "");
            JsonObject chosen = null;
            for (String type : TYPES) {
                JsonObject a = account(s, u, type, false);
                if (a != null && "1".equals(str(a, "checked"))) {
                    chosen = a;
                }
            }
            d.addProperty("payment_account", chosen == null ? "" : ("alipay".equals(str(chosen, "type")) ? "支付宝 " : "微信 ") + str(chosen, "account"));
            d.add("qqkf", app.get("qqkf"));
            d.add("qqkf_key", app.get("qqkf_key"));
            d.add("adv_switch", s.db.getAsJsonObject("partner_article_config").get("adv_switch"));
            return d;
        });
        s.on("/partner/wechatInfo", r -> {
            JsonObject u = partner(r);
            JsonObject d = new JsonObject();
            d.add("nickname", u.get("nickname"));
            d.add("portrait", u.get("portrait"));
            return d;
        });
        s.on("/partner/bindWechat", r -> {
            JsonObject u = partner(r);
            if (r.in.has("wechat_number")) {
                u.getAsJsonObject("partner").addProperty("wechat_number", r.p("wechat_number"));
                r.message("微信号已保存");
            } else {
                bind(s, u, "wechat", r.p("real_name"), str(u, "nickname"), r.p("id_card_no"));
                r.message("绑定成功");
            }
            return null;
        });
        s.on("/partner/bindAlipay", r -> {
            JsonObject u = partner(r);
            s.checkSms(r.p("yzm"));
            bind(s, u, "alipay", r.p("real_name"), r.p("payment_account"), r.p("id_card_no"));
            r.message("绑定成功");
            return null;
        });
        s.on("/partner/withdrawStyles", r -> {
            JsonObject u = partner(r);
            JsonObject d = new JsonObject();
            for (String type : TYPES) {
                JsonObject a = account(s, u, type, false);
                JsonObject o = new JsonObject();
                o.addProperty("type", type);
                o.addProperty("bind", a == null ? "0" : "1");
                o.addProperty("real_name", a == null ? "" : str(a, "real_name"));
                o.addProperty("account", a == null ? "" : str(a, "account"));
                o.addProperty("checked", a == null ? "0" : str(a, "checked"));
                d.add(type, o);
            }
            return d;
        });
        s.on("/partner/switchWithdrawStyle", r -> {
            JsonObject u = partner(r);
            if (account(s, u, r.p("switch"), false) == null) {
                throw new Refused(400, "请先绑定该提现方式");
            }
            for (String type : TYPES) {
                JsonObject a = account(s, u, type, false);
                if (a != null) {
                    a.addProperty("checked", type.equals(r.p("switch")) ? "1" : "0");
                }
            }
            r.message("提现方式已切换");
            return null;
        });
        s.on("/partner/apply", r -> {
            JsonObject u = partner(r);
            JsonObject who = s.user(r.p("uid"));
            if (who == null || !str(who, "phone").equals(r.p("phone"))) {
                throw new Refused(400, "用户ID与手机号码不匹配");
            }
            if (who.has("partner")) {
                throw new Refused(400, "该用户已经是合伙人");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", r.p("uid"));
            a.addProperty("partner", str(u, "uid"));
            a.addProperty("name", r.p("name"));
            a.addProperty("phone", r.p("phone"));
            a.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            a.addProperty("status", "<font color='#FF9900'>审核中</font>");
            s.table("partner_applies").add(a);
            r.message("申请已提交，请等待审核");
            return null;
        });
        s.on("/partner/applyRecords", r -> {
            String uid = str(partner(r), "uid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("partner_applies")) {
                if (uid.equals(str(e.getAsJsonObject(), "partner"))) {
                    rows.add(e);
                }
            }
            JsonArray newest = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                newest.add(rows.get(i));
            }
            return page(r, newest, "page_size");
        });
        s.on("/partner/articleConfig", r -> {
            partner(r);
            JsonObject c = s.db.getAsJsonObject("partner_article_config");
            JsonObject d = new JsonObject();
            d.add("url", c.get("url"));
            d.add("url_draft", c.get("url_draft"));
            return d;
        });
        s.on("/partner/articleManagerList", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : articles(s, r, false)) {
                boolean approved = "1".equals(str(a, "examine_status")), online = "1".equals(str(a, "online"));
                JsonObject o = new JsonObject();
                o.add("adv_id", a.get("adv_id"));
                o.add("title", a.get("title"));
                o.addProperty("day", str(a, "add_time").substring(0, 10));
                o.addProperty("examine_new", approved ? "已通过" : "2".equals(str(a, "examine_status")) ? "未通过" : "审核中");
                o.addProperty("present_state_new", online ? "<font color='#FF5A5F'>已上线</font>" : approved ? "已下线" : "未上线");
                o.addProperty("status_new", online ? "下架" : "上架");
                o.addProperty("examine_condition", approved ? "1" : "0");
                o.addProperty("present_condition", online ? "1" : "0");
                rows.add(o);
            }
            return articlePage(r, rows);
        });
        s.on("/partner/articleUp", r -> upDown(s, r, "1", "文章已上架"));
        s.on("/partner/articleDown", r -> upDown(s, r, "0", "文章已下架"));
        s.on("/partner/articleDetail", r -> {
            JsonObject a = article(s, r);
            JsonObject d = new JsonObject();
            for (String k : new String[]{"title", "add_time", "examine_time", "examine_status", "examine_message"}) {
                d.add(k, a.get(k));
            }
            d.addProperty("status", "1".equals(str(a, "online")) ? "已上线" : "已下线");
            return d;
        });
        s.on("/partner/articleDataList", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject a : articles(s, r, true)) {
                JsonObject o = new JsonObject();
                o.add("adv_id", a.get("adv_id"));
                o.add("title", a.get("title"));
                o.add("time", a.get("examine_time"));
                o.addProperty("browse_times", String.valueOf(views(s, str(a, "adv_id")).size()));
                rows.add(o);
            }
            return articlePage(r, rows);
        });
        s.on("/partner/articleDataDetail", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject v : views(s, str(article(s, r), "adv_id"))) {
                JsonObject reader = s.user(str(v, "uid"));
                JsonObject o = new JsonObject();
                o.add("portrait", reader.get("portrait"));
                o.add("nickname", reader.get("nickname"));
                o.addProperty("phone", str(reader, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
                o.addProperty("ymd", str(v, "time").substring(0, 10));
                o.addProperty("hi", str(v, "time").substring(11));
                o.add("user_level", reader.get("user_level"));
                rows.add(o);
            }
            return page(r, rows, "page_size");
        });
    }

    /** The signed-in partner; a user who is not one is refused. */
    private static JsonObject partner(Req r) throws Refused {
        JsonObject u = r.partner();
        if (!u.has("partner")) {
            throw new Refused(403, "您还不是合伙人");
        }
        return u;
    }

    /** The partner's withdrawal account of a type; created (unbound, unchecked) when make is set. */
    private static JsonObject account(StandInServer s, JsonObject u, String type, boolean make) {
        for (JsonElement e : s.table("partner_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "uid").equals(str(u, "uid")) && str(a, "type").equals(type)) {
                return a;
            }
        }
        if (!make) {
            return null;
        }
        JsonObject a = new JsonObject();
        a.add("uid", u.get("uid"));
        a.addProperty("type", type);
        a.addProperty("checked", "0");
        s.table("partner_accounts").add(a);
        return a;
    }

    /** Binds (or rebinds) a withdrawal account; the first one bound becomes the chosen one. */
    private static void bind(StandInServer s, JsonObject u, String type, String name, String account, String idCard) {
        boolean first = account(s, u, "wechat", false) == null && account(s, u, "alipay", false) == null;
        JsonObject a = account(s, u, type, true);
        a.addProperty("real_name", name);
        a.addProperty("account", account);
        a.addProperty("id_card_no", idCard);
        if (first) {
            a.addProperty("checked", "1");
        }
    }

    /** The partner's articles, oldest first; only the approved ones when approved is set. */
    private static List<JsonObject> articles(StandInServer s, Req r, boolean approved) throws Refused {
        String uid = str(partner(r), "uid");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("partner_articles")) {
            JsonObject a = e.getAsJsonObject();
            if (uid.equals(str(a, "uid")) && (!approved || "1".equals(str(a, "examine_status")))) {
                out.add(a);
            }
        }
        return out;
    }

    /** The partner's own article named by adv_id, or a refusal. */
    private static JsonObject article(StandInServer s, Req r) throws Refused {
        for (JsonObject a : articles(s, r, false)) {
            if (str(a, "adv_id").equals(r.p("adv_id"))) {
                return a;
            }
        }
        throw new Refused(404, "文章不存在");
    }

    private static Object upDown(StandInServer s, Req r, String online, String message) throws Refused {
        JsonObject a = article(s, r);
        if (!"1".equals(str(a, "examine_status"))) {
            throw new Refused(400, "文章未通过审核");
        }
        a.addProperty("online", online);
        r.message(message);
        return null;
    }

    private static List<JsonObject> views(StandInServer s, String advId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("partner_article_views")) {
            if (advId.equals(str(e.getAsJsonObject(), "adv_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A page of the article lists (pageSize); a page with no rows is code 2005 with its message. */
    private static JsonObject articlePage(Req r, JsonArray rows) throws Refused {
        JsonObject d = page(r, rows, "pageSize");
        if (d.getAsJsonArray("list").size() == 0) {
            throw new Refused(2005, rows.size() == 0 ? "暂无文章" : "没有更多文章了");
        }
        return d;
    }

    private static JsonObject page(Req r, JsonArray rows, String sizeKey) {
        int page = Integer.parseInt(r.p("page").isEmpty() ? "1" : r.p("page"));
        int size = Integer.parseInt(r.p(sizeKey).isEmpty() ? "20" : r.p(sizeKey));
        JsonObject d = new JsonObject();
        d.addProperty("page", String.valueOf(page));
        d.addProperty("total_page", String.valueOf(StandInServer.pages(rows.size(), size)));
        d.add("list", StandInServer.slice(rows, page, size));
        return d;
    }
}
