/*
 * Stand-in backend: the new generation's user side (api.HttpClient profile, teacher, withdrawal
 * accounts, withdrawals and messages; api.HelpApiClient). It shares the old screens'
 * state: users, tixian_accounts, shuru (withdrawals are its rows with a negative amount), regions,
 * hobbies and comments (a message's reply thread is its comment's replies); its own keys are
 * withdraw_amounts, messages and help_questions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.StandInServer.str;

public class UserArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/user/info", r -> {
            JsonObject u = r.user();
            JsonObject o = OldUserArea.fields(u, "portrait", "nickname", "phone", "user_level", "sex", "birthday",
                    "wechat_contact_account", "default_area", "educational_background");
            o.add("hobby", OldUserArea.hobbies(s, u));
            o.add("china", s.table("regions"));
            return o;
        });
        s.on("/user/update", r -> {
            JsonObject u = r.user();
            if ("wechat_contact_account".equals(r.p("key")) && !r.p("value").trim().isEmpty()) {
                u.addProperty("wechat_contact_account", r.p("value").trim());
            } else {
                OldUserArea.save(s, u, r.p("key"), r.p("value"));
            }
            r.message("保存成功");
            return null;
        });
        s.on("/user/shifu", r -> {
            JsonObject t = s.user(str(r.user(), "tj_id"));
            JsonObject o = new JsonObject();
            o.addProperty("status", t == null ? "0" : "1");
            o.addProperty("tj_nickname", t == null ? "" : str(t, "nickname"));
            o.addProperty("tj_portrait", t == null ? "" : str(t, "portrait"));
            o.addProperty("wechat_contact_account", t == null ? "" : str(t, "wechat_contact_account"));
            return o;
        });
        s.on("/user/bindAlipay", r -> {
            if (r.p("alipay").trim().isEmpty() || r.p("realname").trim().isEmpty()) {
                throw new Refused(400, "请输入支付宝账号和真实姓名");
            }
            OldWalletArea.bind(s, r.user(), "alipay", r.p("realname").trim(), r.p("alipay").trim());
            r.message("绑定成功");
            return null;
        });
        s.on("/user/bindWechatRealName", r -> {
            JsonObject u = r.user();
            String name = r.p("wechat_real_name").trim();
            if (name.length() < 2) {
                throw new Refused(400, "请输入正确的真实姓名");
            }
            OldWalletArea.bind(s, u, "wechat", name, str(u, "nickname"));
            r.message("绑定成功");
            return null;
        });
        s.on("/user/bindPhone", r -> {
            JsonObject o = new JsonObject();
            o.add("phone", r.user().get("phone"));
            return o;
        });
        s.on("/user/unbindAlipay", r -> {
            JsonObject u = r.user();
            if (!r.p("phone").equals(str(u, "phone"))) {
                throw new Refused(400, "手机号码与账号不一致");
            }
            s.checkSms(r.p("yzm"));
            if (!"1".equals(str(OldWalletArea.account(s, u, "alipay"), "bind"))) {
                throw new Refused(400, "未绑定支付宝");
            }
            OldWalletArea.unbind(s, u, "alipay");
            r.message("解绑成功");
            return null;
        });
        s.on("/withdraw/bindStyles", r -> {
            JsonObject o = new JsonObject();
            for (String type : new String[]{"wechat", "alipay"}) {
                o.add(type, OldWalletArea.account(s, r.user(), type));
            }
            return o;
        });
        s.on("/withdraw/bindType", r -> {
            JsonObject u = r.user();
            String type = r.p("bind_type");
            if (!type.matches("wechat|alipay") || !"1".equals(str(OldWalletArea.account(s, u, type), "bind"))) {
                throw new Refused(400, "请先绑定该提现方式");
            }
            for (String t : new String[]{"wechat", "alipay"}) {
                OldWalletArea.account(s, u, t).addProperty("payment_type", t.equals(type) ? "1" : "0");
            }
            r.message("设置成功");
            return null;
        });
        s.on("/withdraw/amounts", r -> s.table("withdraw_amounts"));
        s.on("/withdraw/records", r -> {
            String uid = str(r.user(), "uid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("shuru")) {
                JsonObject o = e.getAsJsonObject();
                if (uid.equals(str(o, "uid")) && str(o, "money").startsWith("-")) {
                    JsonObject row = o.deepCopy();
                    row.addProperty("click", str(o, "click"));
                    rows.add(row);
                }
            }
            return page(r, "current_page", rows, "list");
        });
        s.on("/message/list", r -> {
            String uid = r.uid().isEmpty() ? r.p("uid") : r.uid();
            boolean system = "1".equals(r.p("is_system"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("messages")) {
                JsonObject o = e.getAsJsonObject();
                if (system == "1".equals(str(o, "is_system")) && (system || uid.equals(str(o, "uid")))) {
                    rows.add(o);
                }
            }
            return page(r, "page", rows, "data");
        });
        s.on("/message/replies", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("comments")) {
                JsonObject c = e.getAsJsonObject(), u = s.user(str(c, "uid")), to = s.user(str(c, "to"));
                if (r.p("reviews_id").equals(str(c, "parent"))) {
                    JsonObject o = new JsonObject();
                    o.add("id", c.get("reviews_id"));
                    o.add("uid", c.get("uid"));
                    o.add("from_name", u.get("nickname"));
                    o.addProperty("to_name", to == null ? "" : str(to, "nickname"));
                    o.add("portrait", u.get("portrait"));
                    o.add("reviews", c.get("reviews"));
                    o.add("add_time", c.get("time"));
                    rows.add(o);
                }
            }
            JsonObject o = new JsonObject();
            o.add("list", rows);
            return o;
        });
        s.on("/help/cates", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.table("help_questions")) {
                JsonObject c = new JsonObject();
                c.add("type_name", e.getAsJsonObject().get("type_name"));
                list.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.on("/help/questions", r -> s.table("help_questions"));
    }

    /** {page, total_page, <listName>: the rows of the requested page}, page_size rows a page (20 when not sent). */
    private static JsonObject page(Req r, String pageParam, JsonArray rows, String listName) {
        int page = r.p(pageParam).isEmpty() ? 1 : Integer.parseInt(r.p(pageParam));
        int size = r.p("page_size").isEmpty() ? 20 : Integer.parseInt(r.p("page_size"));
        JsonObject o = new JsonObject();
        o.addProperty("page", String.valueOf(page));
        o.addProperty("total_page", String.valueOf(StandInServer.pages(rows.size(), size)));
        o.add(listName, StandInServer.slice(rows, page, size));
        return o;
    }
}
