/*
 * Stand-in backend: the old generation's task centre and daily check-in, "mine" tab, profile,
 * teacher binding and help list.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static standin.StandInServer.str;

public class OldUserArea implements Area {

    @Override
    public void register(StandInServer s) {
        s.on("/get_task_list", r -> tasks(s, s.user(r.uid())));
        s.on("/get_user_checkin_info", r -> checkin(s, r.user()));
        s.on("/user_checkin", r -> {
            JsonObject u = r.user();
            if (today().equals(str(u, "checkin_last"))) {
                throw new Refused(400, "今天已经签到过了");
            }
            int days = streak(u) % 7 + 1;
            u.addProperty("checkin_days", String.valueOf(days));
            u.addProperty("checkin_last", today());
            StandInServer.addCoins(u, Integer.parseInt(reward(s, days)));
            r.message("签到成功");
            return checkin(s, u);
        });
        s.on("/user_info", r -> {
            JsonObject u = r.user();
            JsonObject o = fields(u, "nickname", "portrait", "phone", "money_all");
            JsonObject reward = s.config().getAsJsonObject("app_config").getAsJsonObject("reward");
            for (String k : new String[]{"tc", "tc_ts", "reg_yzr1"}) {
                o.add(k, reward.get(k));
            }
            o.addProperty("user_money", str(u, "money"));
            o.addProperty("present_money", u.has("present_money") ? str(u, "present_money") : "0.00");
            o.addProperty("today_profit", "0.00");
            o.addProperty("total_profit", str(u, "money_all"));
            int apprentices = 0;
            for (JsonElement e : s.table("users")) {
                apprentices += str(e.getAsJsonObject(), "tj_id").equals(str(u, "uid")) ? 1 : 0;
            }
            o.addProperty("td_shu", String.valueOf(apprentices));
            JsonObject teacher = s.user(str(u, "tj_id"));
            JsonObject tj = new JsonObject();
            tj.addProperty("tj_id", teacher == null ? "-1" : str(teacher, "uid"));
            tj.addProperty("tj_nickname", teacher == null ? "" : str(teacher, "nickname"));
            tj.addProperty("tj_portrait", teacher == null ? "" : str(teacher, "portrait"));
            o.add("tj_data", tj);
            return o;
        });
        s.on("/user_sns", r -> s.db.get("sns"));
        s.on("/user_info_detail", r -> {
            JsonObject u = r.user();
            JsonObject o = fields(u, "portrait", "phone", "nickname", "sex", "birthday", "educational_background", "default_area");
            o.add("china", s.table("regions"));
            o.add("hobby", hobbies(s, u));
            return o;
        });
        s.on("/save_user_info", r -> {
            JsonObject p = r.obj("param");
            save(s, r.user(), p == null ? "" : str(p, "key"), p == null ? "" : str(p, "value"));
            r.message("保存成功");
            return null;
        });
        s.on("/bind_teacher", r -> {
            JsonObject u = r.user();
            String tj = r.p("tj_id");
            if (s.user(tj) == null || tj.equals(str(u, "uid"))) {
                throw new Refused(400, "师傅ID不存在");
            }
            if (!str(u, "tj_id").isEmpty()) {
                throw new Refused(400, "您已经绑定过师傅了");
            }
            u.addProperty("tj_id", tj);
            r.message("绑定成功");
            return null;
        });
        s.on("/get_qa_helplist", r -> s.table("qa_help"));
    }

    /** Every hobby, status "1" for those the user chose. */
    static JsonArray hobbies(StandInServer s, JsonObject u) {
        List<String> mine = Arrays.asList(str(u, "hobby").split(","));
        JsonArray hobbies = new JsonArray();
        for (JsonElement e : s.table("hobbies")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("status", mine.contains(str(h, "id")) ? "1" : "0");
            hobbies.add(h);
        }
        return hobbies;
    }

    /** Saves one profile field of the old and new profile screens, or refuses a wrong value. */
    static void save(StandInServer s, JsonObject u, String key, String value) throws Refused {
        if (!key.matches("sex|birthday|educational_background|region|hobby") || value.isEmpty()
                || key.equals("sex") && !value.matches("[12]")
                || key.equals("birthday") && !value.matches("\\d{4}-\\d\\d-\\d\\d")) {
            throw new Refused(400, "资料填写有误");
        }
        if (key.equals("region")) {
            u.addProperty("default_area", area(s, value));
        }
        for (String id : key.equals("hobby") ? value.split(",") : new String[0]) {
            if (s.find("hobbies", "id", id) == null) {
                throw new Refused(400, "兴趣爱好不存在");
            }
        }
        u.addProperty(key, value);
    }

    /** The task groups, each task's status "1" (done) when the signed-in user meets its done_when. */
    private static JsonArray tasks(StandInServer s, JsonObject u) {
        JsonArray out = s.table("old_tasks").deepCopy();
        for (JsonElement g : out) {
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("list")) {
                String when = t.getAsJsonObject().remove("done_when").getAsString();
                boolean done = u != null && (when.equals("teacher") && !str(u, "tj_id").isEmpty()
                        || when.equals("profile") && !str(u, "hobby").isEmpty()
                        || when.equals("checkin") && today().equals(str(u, "checkin_last")));
                t.getAsJsonObject().addProperty("status", done ? "1" : "0");
            }
        }
        return out;
    }

    private static JsonObject checkin(StandInServer s, JsonObject u) {
        int days = streak(u);
        JsonObject o = new JsonObject();
        o.addProperty("days_number", String.valueOf(days));
        o.addProperty("sign", today().equals(str(u, "checkin_last")) ? "1" : "0");
        o.addProperty("coin", days == 0 ? "0" : reward(s, days));
        o.addProperty("tomorrow_bounty", reward(s, days % 7 + 1));
        return o;
    }

    /** Days checked in a row up to today or yesterday; 0 once a day was missed. */
    private static int streak(JsonObject u) {
        String last = str(u, "checkin_last");
        return last.equals(today()) || last.equals(LocalDate.now().minusDays(1).toString()) ? num(u, "checkin_days") : 0;
    }

    private static String reward(StandInServer s, int day) {
        return s.table("checkin_rewards").get(day - 1).getAsString();
    }

    /** "province city" of a city id, or a refusal. */
    private static String area(StandInServer s, String cityId) throws Refused {
        for (JsonElement p : s.table("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("list")) {
                if (str(c.getAsJsonObject(), "id").equals(cityId)) {
                    return str(p.getAsJsonObject(), "name") + " " + str(c.getAsJsonObject(), "name");
                }
            }
        }
        throw new Refused(400, "地区不存在");
    }

    /** id plus the named fields of a user. */
    static JsonObject fields(JsonObject u, String... names) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "uid"));
        for (String n : names) {
            o.addProperty(n, str(u, n));
        }
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static int num(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : Integer.parseInt(v);
    }
}
