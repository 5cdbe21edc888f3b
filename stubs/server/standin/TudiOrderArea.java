/*
 * Stand-in backend: the new generation's apprentice pages (invite hub, 徒弟/徒孙 lists and counts,
 * rewards, contributions, wake-up list, one user's invites) and the
 * partner package shop: addresses, orders and their payment parameters. No call here marks an order
 * paid: only a test's own change of shop_orders does.
 * State: users (tj_id links), apprentice_info (joined, inactive_days), shuru (kind reward /
 * separate_into), up_partner, shop_products, user_addresses, shop_orders.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static standin.OldWalletArea.rows;
import static standin.OldWalletArea.sum;
import static standin.OldWalletArea.tudi;
import static standin.StandInServer.str;
import static standin.StandInServer.uid;

public class TudiOrderArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/tudi/shoutuInfo", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.add("invitation_code", u.get("invitation_code"));
            d.addProperty("td_shu", String.valueOf(tudi(s, uid(u)).size()));
            d.addProperty("ts_shu", String.valueOf(team(s, uid(u), "2").size()));
            d.addProperty("td_money_all", sum(rows(s, uid(u), "reward")).add(sum(rows(s, uid(u), "separate_into"))).toPlainString());
            return d;
        });
        s.on("/tudi/share", r -> {
            JsonObject share = s.config().getAsJsonObject("app_config").getAsJsonObject("share").deepCopy();
            share.addProperty("url", str(share, "url") + "?code=" + str(r.user(), "invitation_code"));
            JsonObject d = new JsonObject();
            d.add("share", share);
            return d;
        });
        s.on("/tudi/stats", r -> {
            String uid = uid(r.user());
            String type = r.p("type");
            JsonObject d = new JsonObject();
            if ("3".equals(type) || "4".equals(type)) {
                d.addProperty("money_all", sum(rows(s, uid, kind(type))).toPlainString());
                return d;
            }
            List<JsonObject> users = team(s, uid, type);
            int vip = 0, idle = 0, active = 0;
            for (JsonObject t : users) {
                vip += "0".equals(str(t, "user_level")) ? 0 : 1;
                idle += activated(t) ? 0 : 1;
                active += activated(t) && days(s, t) == 0 ? 1 : 0;
            }
            d.addProperty("number", String.valueOf(users.size()));
            d.addProperty("vip_number", String.valueOf(vip));
            d.addProperty("not_active_number", String.valueOf(idle));
            d.addProperty("active_number", String.valueOf(active));
            return d;
        });
        s.on("/tudi/users", r -> {
            List<JsonObject> users = team(s, uid(r.user()), r.p("type"));
            Comparator<JsonObject> order;
            switch (r.p("sort")) {
                case "1":
                    order = Comparator.comparing((JsonObject t) -> joined(s, t)).reversed();
                    break;
                case "3":
                    order = Comparator.comparingInt((JsonObject t) -> tudi(s, uid(t)).size()).reversed();
                    break;
                default:
                    order = Comparator.comparingInt(t -> activated(t) ? days(s, t) : Integer.MAX_VALUE);
            }
            users.sort(order);
            return userPage(s, r, users);
        });
        s.on("/tudi/invites", r -> {
            String me = uid(r.user());
            String of = r.p("uid");
            boolean mine = of.equals(me);
            for (JsonObject t : team(s, me, "")) {
                mine |= uid(t).equals(of);
            }
            if (!mine) {
                throw new Refused(403, "无权查看该用户的邀请");
            }
            return userPage(s, r, tudi(s, of));
        });
        s.on("/tudi/list", r -> {
            String uid = uid(r.user());
            String type = r.p("type");
            JsonArray rows = new JsonArray();
            if ("5".equals(type)) {
                for (JsonObject t : team(s, uid, "")) {
                    if (activated(t) && days(s, t) >= 3) {
                        JsonObject row = person(t, false);
                        row.addProperty("state_text", days(s, t) + "天未活跃");
                        row.addProperty("day", "最后活跃：" + days(s, t) + "天前");
                        rows.add(row);
                    }
                }
            } else if ("3".equals(type) || "4".equals(type)) {
                for (JsonElement e : rows(s, uid, kind(type))) {
                    JsonObject in = e.getAsJsonObject();
                    JsonObject from = s.user(str(in, "from"));
                    JsonObject row = person(from == null ? new JsonObject() : from, true);
                    row.addProperty("money", "<font color=#FF4D4D>" + str(in, "money") + "</font>元");
                    row.addProperty("time", str(in, "time"));
                    rows.add(row);
                }
            } else {
                throw new Refused(400, "未知的列表");
            }
            return page(r, rows);
        });

        s.on("/address/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : addresses(s, uid(r.user()))) {
                out.add(fields(a, "id", "consignee", "phone", "detailed_address"));
            }
            return out;
        });
        s.on("/address/detail", r -> fields(address(s, r), "consignee", "phone", "detailed_address"));
        s.on("/address/select", r -> {
            JsonObject chosen = address(s, r);
            for (JsonObject a : addresses(s, uid(r.user()))) {
                a.addProperty("selected", a == chosen ? "1" : "0");
            }
            return null;
        });
        s.on("/address/add", r -> {
            JsonObject u = r.user();
            JsonObject a = new JsonObject();
            a.addProperty("id", s.nextId("user_addresses", "id"));
            a.add("uid", u.get("uid"));
            a.addProperty("selected", addresses(s, uid(u)).isEmpty() ? "1" : "0");
            fill(r, a);
            s.table("user_addresses").add(a);
            r.message("添加成功");
            return fields(a, "id");
        });
        s.on("/address/update", r -> {
            fill(r, address(s, r));
            r.message("修改成功");
            return null;
        });
        s.on("/address/delete", r -> {
            JsonObject a = address(s, r);
            s.table("user_addresses").remove(a);
            List<JsonObject> rest = addresses(s, uid(r.user()));
            if ("1".equals(str(a, "selected")) && !rest.isEmpty()) {
                rest.get(0).addProperty("selected", "1");
            }
            r.message("删除成功");
            return null;
        });

        s.on("/order/upPartnerInfo", r -> {
            JsonObject u = r.user();
            JsonObject up = s.db.getAsJsonObject("up_partner");
            JsonObject d = fields(u, "portrait", "nickname", "user_level");
            d.add("title1", up.get("title1"));
            d.add("title2", up.get("title2"));
            d.add("product", fields(product(s, str(up, "product_id")), "id", "title", "price", "img"));
            return d;
        });
        s.on("/order/info", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.add("can_alipay", s.db.getAsJsonObject("up_partner").get("can_alipay"));
            JsonObject address = new JsonObject();
            address.addProperty("address_id", "");
            for (JsonObject a : addresses(s, uid(u))) {
                if ("1".equals(str(a, "selected"))) {
                    address = fields(a, "consignee", "phone", "detailed_address");
                    address.add("address_id", a.get("id"));
                }
            }
            d.add("address", address);
            JsonObject p = product(s, r.p("id"));
            JsonObject product = fields(p, "title", "summary", "price");
            product.add("img", p.get("thumb_img"));
            d.add("product", product);
            return d;
        });
        s.on("/order/create", r -> {
            JsonObject u = r.user();
            JsonObject p = product(s, r.p("product_id"));
            JsonObject a = null;
            for (JsonObject x : addresses(s, uid(u))) {
                a = str(x, "id").equals(r.p("address_id")) ? x : a;
            }
            if (a == null) {
                throw new Refused(400, "请选择收货地址");
            }
            if (!"1".equals(r.p("pay_type")) && !"2".equals(r.p("pay_type"))) {
                throw new Refused(400, "请选择付款方式");
            }
            String id = s.nextId("shop_orders", "id");
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.add("uid", u.get("uid"));
            o.addProperty("order_no", "ZL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
            o.add("product_id", p.get("id"));
            o.add("amount", p.get("price"));
            o.add("pay_type", r.in.get("pay_type"));
            o.addProperty("payment_id", "P" + id);
            o.add("order_address", fields(a, "consignee", "phone", "detailed_address"));
            for (String k : new String[]{"pay_status", "ship_status"}) {
                o.addProperty(k, "0");
            }
            for (String k : new String[]{"tra_id", "pay_time", "ship_time", "logistics_url"}) {
                o.addProperty(k, "");
            }
            o.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.table("shop_orders").add(o);
            r.message("下单成功");
            return fields(o, "id", "payment_id");
        });
        s.on("/order/pay", r -> {
            JsonObject o = unpaid(s, r);
            if (!str(o, "payment_id").equals(r.p("payment_id"))) {
                throw new Refused(400, "支付信息有误");
            }
            JsonObject d = fields(o, "pay_type");
            d.addProperty("order_info", "out_trade_no=" + str(o, "order_no") + "&total_amount=" + str(o, "amount"));
            // The appid and sign are left empty and the partnerid is a fixed text, whereas WeChat
            // Pay's app payment needs a registered appid and a signature computed over these
            // parameters, so a payment built from this reply cannot go through.
            d.addProperty("appid", "");
            d.addProperty("partnerid", "stand-in");
            d.addProperty("prepayid", "prepay" + str(o, "id"));
            d.addProperty("noncestr", str(o, "payment_id"));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("sign", "");
            return d;
        });
        s.on("/order/cancel", r -> {
            s.table("shop_orders").remove(unpaid(s, r));
            r.message("订单已取消");
            return null;
        });
        s.on("/order/list", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject o : orders(s, uid(r.user()))) {
                JsonObject p = product(s, str(o, "product_id"));
                JsonObject row = fields(o, "id", "order_no", "pay_status", "ship_status", "logistics_url", "payment_id");
                JsonObject product = fields(p, "summary");
                product.add("product_name", p.get("title"));
                product.add("img", p.get("thumb_img"));
                product.add("sub_price", o.get("amount"));
                row.add("product", product);
                rows.add(row);
            }
            JsonObject d = new JsonObject();
            d.add("data", rows);
            return d;
        });
        s.on("/order/detail", r -> {
            JsonObject o = order(s, r);
            JsonObject d = o.deepCopy();
            d.add("product", fields(product(s, str(o, "product_id")), "title", "summary", "thumb_img"));
            return d;
        });
    }

    // ---- apprentices

    /** type "1" 徒弟, "2" 徒孙, else both. */
    private static List<JsonObject> team(StandInServer s, String uid, String type) {
        List<JsonObject> out = "2".equals(type) ? new ArrayList<>() : tudi(s, uid);
        if (!"1".equals(type)) {
            for (JsonObject t : tudi(s, uid)) {
                out.addAll(tudi(s, uid(t)));
            }
        }
        return out;
    }

    /** Activated once the user has earned anything (read 3 articles). */
    private static boolean activated(JsonObject t) {
        return new BigDecimal(str(t, "money_all")).signum() > 0;
    }

    private static int days(StandInServer s, JsonObject t) {
        String d = info(s, t, "inactive_days");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    /** The day the user joined; today for a user created since the seed. */
    private static String joined(StandInServer s, JsonObject t) {
        String d = info(s, t, "joined");
        return d.isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : d;
    }

    private static String info(StandInServer s, JsonObject t, String key) {
        JsonObject all = s.db.getAsJsonObject("apprentice_info");
        JsonElement i = all == null ? null : all.get(uid(t));
        return i == null ? "" : str(i.getAsJsonObject(), key);
    }

    /** A user as a row; the phone masked unless the row is for reaching them (wake-up). */
    private static JsonObject person(JsonObject t, boolean masked) {
        JsonObject row = fields(t, "uid", "nickname", "portrait", "phone", "user_level", "wechat_contact_account");
        if (masked) {
            row.addProperty("phone", str(t, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
        }
        return row;
    }

    private static Object userPage(StandInServer s, Req r, List<JsonObject> users) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : users) {
            JsonObject row = person(t, true);
            int invited = tudi(s, uid(t)).size();
            row.addProperty("day", joined(s, t));
            row.addProperty("state_text", !activated(t) ? "<font color=#999999>未激活</font>"
                    : days(s, t) == 0 ? "<font color=#FF4D4D>活跃</font>" : days(s, t) + "天未活跃");
            row.addProperty("number_of_invitation", String.valueOf(invited));
            row.addProperty("viewable", invited > 0 ? "1" : "0");
            rows.add(row);
        }
        return page(r, rows);
    }

    private static JsonObject page(Req r, JsonArray rows) {
        int size = r.p("page_size").isEmpty() ? 20 : Integer.parseInt(r.p("page_size"));
        int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
        JsonObject d = new JsonObject();
        d.addProperty("page", String.valueOf(page));
        d.addProperty("total_page", String.valueOf(StandInServer.pages(rows.size(), size)));
        d.add("list", StandInServer.slice(rows, page, size));
        return d;
    }

    private static String kind(String type) {
        return "3".equals(type) ? "reward" : "separate_into";
    }

    // ---- shop

    private static List<JsonObject> addresses(StandInServer s, String uid) {
        return rowsOf(s, "user_addresses", uid);
    }

    /** The caller's address named by the id param. */
    private static JsonObject address(StandInServer s, Req r) throws Refused {
        for (JsonObject a : addresses(s, uid(r.user()))) {
            if (str(a, "id").equals(r.p("id"))) {
                return a;
            }
        }
        throw new Refused(404, "地址不存在");
    }

    /** Copies consignee, phone and detailed_address from the request, refusing empty ones. */
    private static void fill(Req r, JsonObject a) throws Refused {
        String[][] checks = {{"consignee", "收货人姓名不能为空"}, {"phone", "手机号不能为空"}, {"detailed_address", "详细地址不能为空"}};
        for (String[] c : checks) {
            if (r.p(c[0]).trim().isEmpty()) {
                throw new Refused(400, c[1]);
            }
        }
        for (String[] c : checks) {
            a.addProperty(c[0], r.p(c[0]).trim());
        }
    }

    private static JsonObject product(StandInServer s, String id) throws Refused {
        JsonObject p = s.find("shop_products", "id", id);
        if (p == null) {
            throw new Refused(404, "商品不存在");
        }
        return p;
    }

    /** The caller's orders, newest first. */
    private static List<JsonObject> orders(StandInServer s, String uid) {
        List<JsonObject> out = rowsOf(s, "shop_orders", uid);
        out.sort(Comparator.comparingInt((JsonObject o) -> Integer.parseInt(str(o, "id"))).reversed());
        return out;
    }

    private static JsonObject order(StandInServer s, Req r) throws Refused {
        for (JsonObject o : orders(s, uid(r.user()))) {
            if (str(o, "id").equals(r.p("id"))) {
                return o;
            }
        }
        throw new Refused(404, "订单不存在");
    }

    private static JsonObject unpaid(StandInServer s, Req r) throws Refused {
        JsonObject o = order(s, r);
        if ("1".equals(str(o, "pay_status"))) {
            throw new Refused(400, "订单已支付");
        }
        return o;
    }

    // ---- rows

    private static List<JsonObject> rowsOf(StandInServer s, String table, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject fields(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
        }
        return o;
    }
}
