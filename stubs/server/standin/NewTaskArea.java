/*
 * Stand-in backend: the new task page (task list, check-in, banners, gift popup), the new WeChat login and
 * invitation-code binding, and the five-task 5-yuan withdrawal with the withdrawal detail and submit.
 * State: task_list (done_when names what marks a task done), checkins (per user, with checkin_bounty),
 * task_banners, prize_popup, five_task (closing_date, tasks, withdrawn uids); users.openid links WeChat.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

public class NewTaskArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/task/preload", r -> null);
        s.on("/task/banners", r -> s.db.get("task_banners"));
        s.on("/task/prizePopup", r -> s.db.get("prize_popup"));
        s.on("/common/time", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("time", String.valueOf(System.currentTimeMillis()));
            return d;
        });
        s.on("/task/list", r -> {
            JsonObject u = r.user();
            JsonObject d = new JsonObject();
            d.add("novice", new JsonArray());
            d.add("daily", new JsonArray());
            for (JsonElement e : s.table("task_list")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("status", done(s, u, str(t.remove("done_when"))) ? "1" : "0");
                d.getAsJsonArray(str(t.remove("section"))).add(t);
            }
            return d;
        });
        s.on("/task/checkInfo", r -> info(s, checkin(s, r.user())));
        s.on("/task/signIn", r -> {
            JsonObject c = checkin(s, r.user());
            if ("1".equals(str(c.get("sign")))) {
                throw new Refused(400, "今天已经签到过了");
            }
            int days = Integer.parseInt(str(c.get("days_number"))) % 7 + 1;
            c.addProperty("days_number", String.valueOf(days));
            c.addProperty("sign", "1");
            JsonObject d = info(s, c);
            d.add("money", s.table("checkin_bounty").get(days - 1));
            d.addProperty("text", "签到成功，已连续签到" + days + "天");
            r.message("签到成功");
            return d;
        });
        s.on("/user/wechatLogin", r -> {
            String openid = r.p("code");
            if (openid.isEmpty()) {
                throw new Refused(400, "微信授权失败");
            }
            JsonObject u = s.find("users", "openid", openid);
            JsonObject d = new JsonObject();
            d.addProperty("uid", u == null ? "" : str(u.get("uid")));
            d.addProperty("token", u == null ? s.login(CoreArea.WECHAT, openid) : s.login(StandInServer.USER, str(u.get("uid"))));
            return d;
        });
        s.on("/user/bindTeacher", r -> {
            JsonObject u = r.user();
            String code = r.p("tj_id").trim();
            JsonObject t = s.find("users", "invitation_code", code.toUpperCase());
            if (t == null) {
                t = s.user(code);
            }
            if (t == null) {
                throw new Refused(400, "邀请码不存在");
            }
            if (t == u) {
                throw new Refused(400, "不能绑定自己的邀请码");
            }
            if (!str(u.get("tj_id")).isEmpty()) {
                throw new Refused(400, "您已经绑定过邀请码了");
            }
            u.add("tj_id", t.get("uid"));
            r.message("绑定成功");
            return null;
        });
        s.on("/withdraw/fiveTask", r -> {
            JsonObject u = r.user();
            JsonObject five = s.db.getAsJsonObject("five_task");
            JsonArray list = new JsonArray();
            int progress = 0;
            for (JsonElement e : five.getAsJsonArray("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                boolean done = done(s, u, str(t.remove("done_when")));
                progress += done ? 1 : 0;
                t.addProperty("task_state", done ? "2" : "1");
                t.addProperty("button_name", done ? "已完成" : "去完成");
                list.add(t);
            }
            JsonObject d = new JsonObject();
            d.addProperty("state", fiveState(s, u));
            d.addProperty("progress", String.valueOf(progress));
            d.addProperty("count", String.valueOf(list.size()));
            d.add("closing_date", five.get("closing_date"));
            d.add("list", list);
            return d;
        });
        s.on("/withdraw/detail", r -> OldWalletArea.detail(s, r.user()));
        s.on("/withdraw/submit", r -> {
            if (!"extract".equals(r.p("status"))) {
                return OldWalletArea.withdraw(s, r);
            }
            JsonObject u = r.user();
            if (!"1".equals(fiveState(s, u))) {
                throw new Refused(400, "完成全部5个任务后才能提现");
            }
            JsonObject a = OldWalletArea.chosen(s, u);
            if (a == null) {
                throw new Refused(400, "请先选择提现方式");
            }
            OldWalletArea.debit(s, u, OldWalletArea.wallet(s, u), new BigDecimal(5), "新手5元提现");
            s.db.getAsJsonObject("five_task").getAsJsonArray("withdrawn").add(u.get("uid"));
            r.message("提现申请已提交");
            return null;
        });
    }

    /** "2" once withdrawn, "1" when every task is done, else "0" (locked). */
    private static String fiveState(StandInServer s, JsonObject u) {
        JsonObject five = s.db.getAsJsonObject("five_task");
        if (five.getAsJsonArray("withdrawn").contains(u.get("uid"))) {
            return "2";
        }
        for (JsonElement e : five.getAsJsonArray("tasks")) {
            if (!done(s, u, str(e.getAsJsonObject().get("done_when")))) {
                return "0";
            }
        }
        return "1";
    }

    /** Whether what a task's done_when names holds for the user now. */
    private static boolean done(StandInServer s, JsonObject u, String when) {
        String uid = str(u.get("uid"));
        switch (when) {
            case "phone":
                return !str(u.get("phone")).isEmpty();
            case "teacher":
                return !str(u.get("tj_id")).isEmpty();
            case "invite":
                return s.find("users", "tj_id", uid) != null;
            case "sign":
                return "1".equals(str(checkin(s, u).get("sign")));
            case "days3":
                return Integer.parseInt(str(checkin(s, u).get("days_number"))) >= 3;
            case "account":
                return OldWalletArea.chosen(s, u) != null;
            default:
                return false;
        }
    }

    /** The user's check-in row, created on first use. */
    private static JsonObject checkin(StandInServer s, JsonObject u) {
        JsonObject c = s.find("checkins", "uid", str(u.get("uid")));
        if (c == null) {
            c = new JsonObject();
            c.add("uid", u.get("uid"));
            c.addProperty("days_number", "0");
            c.addProperty("sign", "0");
            s.table("checkins").add(c);
        }
        return c;
    }

    /** CheckInfoVo; tomorrow_bounty is what the next check-in brings. */
    private static JsonObject info(StandInServer s, JsonObject c) {
        JsonObject d = new JsonObject();
        d.add("sign", c.get("sign"));
        d.add("days_number", c.get("days_number"));
        d.add("tomorrow_bounty", s.table("checkin_bounty").get(Integer.parseInt(str(c.get("days_number"))) % 7));
        return d;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
