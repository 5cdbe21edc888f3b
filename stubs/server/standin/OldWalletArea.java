/*
 * Stand-in backend: the old wallet (summary, income list, withdrawal and one-yuan withdrawal), the
 * withdrawal accounts (list, choice of the default, WeChat real-name binding, unbinding by SMS) and the old
 * apprentice pages.
 * State: users.money, old_wallet (per user), tixian_accounts, shuru (income rows, kind reward /
 * separate_into for the apprentice rewards and shares).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static standin.StandInServer.str;
import static standin.StandInServer.uid;

public class OldWalletArea implements Area {

    private static final String[] TYPES = {"wechat", "alipay"};

    @Override
    public void register(StandInServer s) {
        s.on("/get_money_default", r -> {
            JsonObject u = r.user();
            JsonObject w = wallet(s, u);
            JsonObject d = new JsonObject();
            d.add("money", u.get("money"));
            d.add("today_profit", w.get("today_profit"));
            d.add("accumulative_profit", u.get("money_all"));
            d.add("frozen_profit", w.get("frozen_profit"));
            return d;
        });
        s.on("/get_shuru_list", r -> {
            JsonArray rows = new JsonArray();
            String uid = uid(r.user());
            for (JsonElement e : s.table("shuru")) {
                if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                    rows.add(e);
                }
            }
            return page(r, rows);
        });
        s.on("/get_tixian_detail", r -> "extract".equals(r.p("status")) ? withdraw(s, r) : detail(s, r.user()));
        s.on("/get_yiyuantixian", r -> {
            JsonObject u = r.user();
            JsonObject w = wallet(s, u);
            if (!"0".equals(str(w, "history"))) {
                throw new Refused(400, "一元提现仅限首次提现");
            }
            debit(s, u, w, new BigDecimal(1), "一元提现");
            r.message("一元提现申请成功");
            JsonObject d = new JsonObject();
            d.addProperty("click_url", "zallato://app/native?url=tixian_record");
            return d;
        });
        s.on("/get_tixian_list", r -> {
            JsonArray out = new JsonArray();
            for (String type : TYPES) {
                out.add(account(s, r.user(), type));
            }
            return out;
        });
        s.on("/set_tixian_default", r -> {
            JsonObject u = r.user();
            String type = r.p("type");
            if (!type.matches("wechat|alipay") || !"1".equals(str(account(s, u, type), "bind"))) {
                throw new Refused(400, "请先绑定该提现方式");
            }
            for (String t : TYPES) {
                account(s, u, t).addProperty("payment_type", t.equals(type) ? "1" : "0");
            }
            r.message("设置成功");
            return null;
        });
        s.on("/bind_wechat", r -> {
            JsonObject u = r.user();
            String status = r.p("status");
            if ("wechat".equals(status)) {
                String name = r.p("wechat_real_name").trim();
                if (name.length() < 2) {
                    throw new Refused(400, "请输入正确的真实姓名");
                }
                bind(s, u, "wechat", name, str(u, "nickname"));
                r.message("绑定成功");
                return null;
            }
            if (!status.startsWith("unbind_")) {
                throw new Refused(400, "未知操作");
            }
            if (!r.p("phone").equals(str(u, "phone"))) {
                throw new Refused(400, "手机号码与账号不一致");
            }
            s.checkSms(r.p("yzm"));
            unbind(s, u, status.substring(7));
            r.message("解绑成功");
            return null;
        });
        s.on("/get_tudi_list", r -> tudiList(s, r));
        s.on("/get_shoutu_info", r -> {
            JsonObject u = r.user();
            JsonObject reward = s.config().getAsJsonObject("app_config").getAsJsonObject("reward");
            JsonObject d = new JsonObject();
            d.addProperty("uid", uid(u));
            d.add("reg_yzr1", reward.get("reg_yzr1"));
            if ("qrcode".equals(r.p("status"))) {
                d.addProperty("title", "扫码下载，和" + str(u, "nickname") + "一起看新闻赚零花");
                d.add("image", s.config().getAsJsonObject("app_config").getAsJsonObject("share").get("img"));
                d.add("portrait", u.get("portrait"));
                d.addProperty("QR_code", "http://img.example/qr/" + uid(u) + ".png");
                return d;
            }
            d.addProperty("td_shu", String.valueOf(tudi(s, uid(u)).size()));
            d.addProperty("ts_shu", String.valueOf(tusun(s, uid(u)).size()));
            d.addProperty("td_money_all", sum(rows(s, uid(u), "reward")).add(sum(rows(s, uid(u), "separate_into"))).toPlainString());
            d.add("tc", reward.get("tc"));
            d.add("tc_ts", reward.get("tc_ts"));
            return d;
        });
    }

    static JsonObject detail(StandInServer s, JsonObject u) {
        JsonObject w = wallet(s, u);
        JsonObject a = chosen(s, u);
        JsonObject d = new JsonObject();
        d.add("money", u.get("money"));
        d.add("present", u.get("money"));
        d.add("history", w.get("history"));
        d.addProperty("type", a == null ? "" : str(a, "type"));
        d.addProperty("account", a == null ? "" : str(a, "account"));
        d.addProperty("account_name", a == null ? "" : str(a, "real_name"));
        JsonObject novice = new JsonObject();
        novice.addProperty("display", "0".equals(str(w, "history")) ? "1" : "0");
        d.add("novice_tx", novice);
        return d;
    }

    static Object withdraw(StandInServer s, Req r) throws Refused {
        JsonObject u = r.user();
        int money;
        try {
            money = Integer.parseInt(r.p("money"));
        } catch (NumberFormatException e) {
            throw new Refused(400, "提现的金额不是整数，请重新输入");
        }
        if (money < 1) {
            throw new Refused(400, "请选择提现的金额");
        }
        JsonObject a = chosen(s, u);
        if (a == null) {
            throw new Refused(400, "请先选择提现方式");
        }
        debit(s, u, wallet(s, u), new BigDecimal(money), "提现到" + ("wechat".equals(str(a, "type")) ? "微信" : "支付宝"));
        r.message("提现申请已提交");
        return null;
    }

    /** Takes amount from the balance, marks the first withdrawal done and adds the income row. */
    static void debit(StandInServer s, JsonObject u, JsonObject w, BigDecimal amount, String title) throws Refused {
        BigDecimal balance = new BigDecimal(str(u, "money"));
        if (amount.compareTo(balance) > 0) {
            throw new Refused(400, "余额不足");
        }
        u.addProperty("money", balance.subtract(amount).setScale(2).toPlainString());
        w.addProperty("history", "1");
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid(u));
        row.addProperty("id", s.nextId("shuru", "id"));
        row.addProperty("title", title);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        row.addProperty("money", "-" + amount.setScale(2).toPlainString());
        row.addProperty("message", "");
        row.addProperty("status", "正在审核");
        row.addProperty("kind", "");
        JsonArray all = new JsonArray();
        all.add(row);
        all.addAll(s.table("shuru"));
        s.db.add("shuru", all);
    }

    private static Object tudiList(StandInServer s, Req r) throws Refused {
        String uid = uid(r.user());
        String status = r.p("status");
        JsonArray rows = new JsonArray();
        if ("apprentice".equals(status) || "disciples_disciple".equals(status)) {
            boolean first = "apprentice".equals(status);
            List<JsonObject> users = first ? tudi(s, uid) : tusun(s, uid);
            for (JsonObject t : users) {
                JsonObject row = new JsonObject();
                row.add("id", t.get("uid"));
                row.add("nickname", t.get("nickname"));
                row.add("portrait", t.get("portrait"));
                row.addProperty("activation", new BigDecimal(str(t, "money_all")).signum() > 0 ? "已激活" : "未激活");
                row.addProperty("money", sum(rows(s, uid, "separate_into", str(t, "uid"))).toPlainString() + "元");
                row.addProperty("time", "");
                row.addProperty(first ? "td_shu" : "ts_shu", String.valueOf(users.size()));
                rows.add(row);
            }
        } else if ("reward".equals(status) || "separate_into".equals(status)) {
            JsonArray all = rows(s, uid, status);
            String total = sum(all).toPlainString();
            for (JsonElement e : all) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("money_all", total);
                rows.add(row);
            }
        } else {
            throw new Refused(400, "未知的列表");
        }
        return page(r, rows);
    }

    private static Object page(Req r, JsonArray rows) {
        int page = r.p("current_page").isEmpty() ? 1 : Integer.parseInt(r.p("current_page"));
        r.top("current_page", String.valueOf(page));
        r.top("total_page", String.valueOf(StandInServer.pages(rows.size(), 20)));
        return StandInServer.slice(rows, page, 20);
    }

    /** The user's income rows of one kind, optionally only those from one apprentice. */
    static JsonArray rows(StandInServer s, String uid, String kind, String... from) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("shuru")) {
            JsonObject o = e.getAsJsonObject();
            if (uid.equals(str(o, "uid")) && kind.equals(str(o, "kind")) && (from.length == 0 || from[0].equals(str(o, "from")))) {
                out.add(o);
            }
        }
        return out;
    }

    static BigDecimal sum(JsonArray rows) {
        BigDecimal total = new BigDecimal("0.00");
        for (JsonElement e : rows) {
            total = total.add(new BigDecimal(str(e.getAsJsonObject(), "money").replace("+", "")));
        }
        return total;
    }

    /** The users whose teacher (tj_id) is uid. */
    static List<JsonObject> tudi(StandInServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table("users")) {
            if (uid.equals(str(e.getAsJsonObject(), "tj_id"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> tusun(StandInServer s, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : tudi(s, uid)) {
            out.addAll(tudi(s, uid(t)));
        }
        return out;
    }

    /** The user's old wallet row, created on first use. */
    static JsonObject wallet(StandInServer s, JsonObject u) {
        JsonObject w = s.find("old_wallet", "uid", uid(u));
        if (w == null) {
            w = new JsonObject();
            w.add("uid", u.get("uid"));
            w.addProperty("today_profit", "0");
            w.addProperty("frozen_profit", "0.00");
            w.addProperty("history", "0");
            s.table("old_wallet").add(w);
        }
        return w;
    }

    /** The user's account of one type, created unbound on first use. */
    static JsonObject account(StandInServer s, JsonObject u, String type) {
        for (JsonElement e : s.table("tixian_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (uid(u).equals(str(a, "uid")) && type.equals(str(a, "type"))) {
                return a;
            }
        }
        JsonObject a = new JsonObject();
        a.add("uid", u.get("uid"));
        a.addProperty("type", type);
        a.addProperty("real_name", "");
        a.addProperty("account", "");
        a.addProperty("bind", "0");
        a.addProperty("payment_type", "0");
        s.table("tixian_accounts").add(a);
        return a;
    }

    /** Binds the user's account of type; it becomes the chosen one when none is. */
    static void bind(StandInServer s, JsonObject u, String type, String realName, String account) {
        JsonObject a = account(s, u, type);
        a.addProperty("real_name", realName);
        a.addProperty("account", account);
        a.addProperty("bind", "1");
        if (chosen(s, u) == null) {
            a.addProperty("payment_type", "1");
        }
    }

    /** Clears the user's account of type; if it was the chosen one, the other bound one is chosen. */
    static void unbind(StandInServer s, JsonObject u, String type) {
        JsonObject a = account(s, u, type);
        boolean wasChosen = "1".equals(str(a, "payment_type"));
        for (String k : new String[]{"real_name", "account"}) {
            a.addProperty(k, "");
        }
        a.addProperty("bind", "0");
        a.addProperty("payment_type", "0");
        for (String t : TYPES) {
            JsonObject other = account(s, u, t);
            if (wasChosen && "1".equals(str(other, "bind"))) {
                other.addProperty("payment_type", "1");
                break;
            }
        }
    }

    /** The bound account withdrawals go to, or null. */
    static JsonObject chosen(StandInServer s, JsonObject u) {
        for (String type : TYPES) {
            JsonObject a = account(s, u, type);
            if ("1".equals(str(a, "bind")) && "1".equals(str(a, "payment_type"))) {
                return a;
            }
        }
        return null;
    }
}
