/*
 * Stand-in backend: the partner back office's statistics, team, earnings and withdrawals (api.ApiService).
 * State: users (team = descendants through tj_id; the balance is users.partner.money), partner_ledger (events
 * of a partner's team: join, divide / subsidy / management income, each from a member; seed rows give "ago"
 * days and "at" instead of a time), partner_withdrawals, partner_accounts (bound withdrawal accounts, the one
 * with checked "1" is used) and partner_config (the dialog texts). Every statistic is summed from the ledger.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static standin.StandInServer.str;
import static standin.StandInServer.uid;

public class PartnerArea implements Area {

    private static final List<String> INCOME = Arrays.asList("divide", "subsidy", "management");
    private static final String[] LABELS = {"阅读分成", "新增补贴", "管理收入"};
    /** A member is active when it brought a reading share within this many days. */
    private static final int ACTIVE_DAYS = 7;

    @Override
    public void register(StandInServer s) {
        s.on("/partner/userInfo", r -> {
            JsonObject u = r.partner();
            JsonObject d = new JsonObject();
            for (String k : new String[]{"portrait", "nickname", "user_level"}) {
                d.add(k, u.get(k));
            }
            return d;
        });
        s.on("/partner/todayStatistics", r -> stats(s, r.partner(), LocalDate.now(), null));
        s.on("/partner/yesterdayStatistics", r -> stats(s, r.partner(), LocalDate.now().minusDays(1), null));
        s.on("/partner/dayReport", r -> {
            JsonObject u = r.partner();
            return stats(s, u, parse(r.p("date"), "uuuuMMdd", LocalDate::parse), null);
        });
        s.on("/partner/monthReport", r -> {
            JsonObject u = r.partner();
            return stats(s, u, null, parse(r.p("date"), "uuuuMM", YearMonth::parse));
        });
        s.on("/partner/userBottom", r -> {
            JsonObject u = r.partner();
            JsonObject d = new JsonObject();
            if ("4".equals(r.p("type"))) {
                List<JsonObject> partners = tab(s, u, "4");
                int team = 0, active = 0;
                for (JsonObject p : partners) {
                    for (JsonObject m : team(s, uid(p), 0)) {
                        team++;
                        active += active(s, uid(m)) ? 1 : 0;
                    }
                }
                d.addProperty("sub_partner_total", partners.size());
                d.addProperty("sub_partner_team_total", team);
                d.addProperty("sub_partner_team_active_total", active);
                return d;
            }
            List<JsonObject> members = tab(s, u, r.p("type"));
            int vip = 0, active = 0;
            for (JsonObject m : members) {
                vip += Integer.parseInt(str(m, "user_level")) >= 1 ? 1 : 0;
                active += active(s, uid(m)) ? 1 : 0;
            }
            d.addProperty("number", members.size());
            d.addProperty("vip_number", vip);
            d.addProperty("not_active_number", members.size() - active);
            d.addProperty("active_number", active);
            return d;
        });
        s.on("/partner/userList", r -> {
            JsonObject u = r.partner();
            List<JsonObject> members = tab(s, u, r.p("tab"));
            // sort "1" newest member, "2" latest reading, "3" most invitations
            members.sort(Comparator.comparing((JsonObject m) -> "1".equals(r.p("sort")) ? joined(s, uid(m))
                    : "2".equals(r.p("sort")) ? lastDivide(s, uid(m))
                    : String.format("%06d", team(s, uid(m), 1).size())).reversed());
            return list(s, u, members, r);
        });
        s.on("/partner/searchUsers", r -> {
            JsonObject u = r.partner();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : team(s, uid(u), 0)) {
                if (!r.p("search").isEmpty() && str(m, "phone").endsWith(r.p("search"))) {
                    found.add(m);
                }
            }
            r.message(found.isEmpty() ? "没有找到该用户" : "操作成功");
            return list(s, u, found, r);
        });
        s.on("/partner/inviteList", r -> {
            JsonObject u = r.partner();
            String of = r.p("uid");
            if (!of.equals(uid(u)) && team(s, uid(u), 0).stream().noneMatch(m -> uid(m).equals(of))) {
                throw new Refused(403, "该用户不在您的团队中");
            }
            return list(s, u, team(s, of, 1), r);
        });
        s.on("/partner/moneyInfo", r -> {
            JsonObject u = r.partner();
            YearMonth now = YearMonth.now();
            JsonObject d = new JsonObject();
            d.add("money", u.getAsJsonObject("partner").get("money"));
            d.addProperty("last_month_estimate", money(income(s, u, month(now.minusMonths(1))).get("all")));
            d.addProperty("last_month_settlement", settled(s, u, now.minusMonths(1)));
            d.addProperty("this_month_estimate", money(income(s, u, month(now)).get("all")));
            return d;
        });
        s.on("/partner/moneyLog", r -> {
            JsonObject u = r.partner();
            JsonArray rows = new JsonArray();
            for (JsonObject e : ledger(s, uid(u), e -> INCOME.contains(str(e, "kind")))) {
                JsonObject row = new JsonObject();
                JsonObject from = s.user(str(e, "from"));
                row.addProperty("desc", LABELS[INCOME.indexOf(str(e, "kind"))] + (from == null ? "" : "：" + str(from, "nickname")));
                row.add("time", e.get("time"));
                row.addProperty("money", "+" + str(e, "money"));
                rows.add(row);
            }
            return page(r, rows);
        });
        s.on("/partner/withdrawInit", r -> {
            JsonObject u = r.partner();
            JsonObject a = account(s, u);
            JsonObject d = new JsonObject();
            d.add("money", u.getAsJsonObject("partner").get("money"));
            d.addProperty("type", a == null ? "" : str(a, "type"));
            d.addProperty("account_name", a == null ? "" : str(a, "real_name"));
            d.addProperty("account", a == null ? "" : str(a, "account"));
            return d;
        });
        s.on("/partner/withdraw", r -> {
            JsonObject u = r.partner();
            JsonObject p = u.getAsJsonObject("partner");
            JsonObject a = account(s, u);
            if (a == null) {
                throw new Refused(400, "请先绑定提现账户");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.p("money"));
            } catch (NumberFormatException e) {
                throw new Refused(400, "请输入正确的提现金额");
            }
            BigDecimal balance = new BigDecimal(str(p, "money"));
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                throw new Refused(400, amount.signum() <= 0 ? "请输入正确的提现金额" : "可提现余额不足");
            }
            p.addProperty("money", money(balance.subtract(amount)));
            JsonObject w = new JsonObject();
            w.add("uid", u.get("uid"));
            w.add("type", a.get("type"));
            w.add("account", a.get("account"));
            w.addProperty("money", money(amount));
            w.addProperty("status", "审核中");
            w.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.table("partner_withdrawals").add(w);
            r.message("提现申请已提交");
            return null;
        });
        s.on("/partner/withdrawRecord", r -> {
            JsonObject u = r.partner();
            JsonArray rows = new JsonArray();
            for (JsonObject w : dated(s, "partner_withdrawals", uid(u), w -> true)) {
                JsonObject row = new JsonObject();
                row.addProperty("content", "提现到" + ("alipay".equals(str(w, "type")) ? "支付宝" : "微信") + "(" + str(w, "account") + ")");
                row.addProperty("day", str(w, "time").substring(0, 10));
                row.addProperty("money", "-" + str(w, "money"));
                row.addProperty("status", "<font color=\"" + ("审核中".equals(str(w, "status")) ? "#ff9900" : "#1aad19")
                        + "\">" + str(w, "status") + "</font>");
                rows.add(row);
            }
            return page(r, rows);
        });
    }

    /** A StatisticsVo of one day (day) or one month (month), plus the month, last month and all-time sums. */
    private static JsonObject stats(StandInServer s, JsonObject u, LocalDate day, YearMonth month) {
        Predicate<JsonObject> when = day != null ? e -> str(e, "time").startsWith(day.toString()) : month(month);
        JsonObject d = new JsonObject();
        d.addProperty("added_count", ledger(s, uid(u), when.and(e -> "join".equals(str(e, "kind")))).size());
        Set<String> partners = new HashSet<>(), direct = new HashSet<>(), active = new HashSet<>();
        for (JsonObject e : ledger(s, uid(u), when)) {
            String kind = str(e, "kind");
            if ("management".equals(kind) || "partner".equals(kind)) {
                partners.add(str(e, "from"));
            }
            if ("management".equals(kind)) {
                direct.add(str(e, "from"));
            }
            if ("divide".equals(kind)) {
                active.add(str(e, "from"));
            }
        }
        d.addProperty("new_add_partner", partners.size());
        d.addProperty("direct_up_partner", direct.size());
        d.addProperty("active_count", active.size());
        JsonObject sums = income(s, u, when);
        d.addProperty("management_revenue", money(sums.get("management")));
        d.addProperty("subsidy_coin", money(sums.get("subsidy")));
        d.addProperty("divide_into_coin", money(sums.get("divide")));
        YearMonth m = month != null ? month : YearMonth.from(day);
        d.addProperty("this_month", money(income(s, u, month(m)).get("all")));
        d.addProperty("last_month", money(income(s, u, month(m.minusMonths(1))).get("all")));
        d.addProperty("accumulative", money(income(s, u, e -> true).get("all")));
        d.addProperty("y_settlement", settled(s, u, m));
        JsonObject config = s.db.getAsJsonObject("partner_config");
        d.add("text_rate", config.get("text_rate"));
        d.add("text_subsidy", config.get("text_subsidy"));
        return d;
    }

    /** The income of a month once settled (the 26th of the next month), else 0.00. */
    private static String settled(StandInServer s, JsonObject u, YearMonth m) {
        boolean done = !LocalDate.now().isBefore(m.plusMonths(1).atDay(26));
        return done ? money(income(s, u, month(m)).get("all")) : "0.00";
    }

    /** Income sums by kind (and "all") over the ledger rows of u that pass when. */
    private static JsonObject income(StandInServer s, JsonObject u, Predicate<JsonObject> when) {
        JsonObject sums = new JsonObject();
        BigDecimal all = BigDecimal.ZERO;
        for (String kind : INCOME) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject e : ledger(s, uid(u), when.and(e -> kind.equals(str(e, "kind"))))) {
                sum = sum.add(new BigDecimal(str(e, "money")));
            }
            sums.addProperty(kind, sum);
            all = all.add(sum);
        }
        sums.addProperty("all", all);
        return sums;
    }

    private static Predicate<JsonObject> month(YearMonth m) {
        return e -> str(e, "time").startsWith(m.toString());
    }

    private static List<JsonObject> ledger(StandInServer s, String uid, Predicate<JsonObject> when) {
        return dated(s, "partner_ledger", uid, when);
    }

    /** The rows of table for uid (all uids when null) passing when, newest first; seed rows get their time here. */
    private static List<JsonObject> dated(StandInServer s, String table, String uid, Predicate<JsonObject> when) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement x : s.table(table)) {
            JsonObject e = x.getAsJsonObject();
            if (e.has("ago")) {
                String at = e.has("at") ? str(e, "at") : "00:00";
                e.addProperty("time", LocalDate.now().minusDays(Long.parseLong(str(e, "ago"))) + " " + at);
                e.remove("ago");
                e.remove("at");
            }
            if ((uid == null || uid.equals(str(e, "uid"))) && when.test(e)) {
                out.add(e);
            }
        }
        out.sort(Comparator.comparing((JsonObject e) -> str(e, "time")).reversed());
        return out;
    }

    /** Descendants of uid through tj_id, nearest first; depth 0 = all levels, else only that level. */
    private static List<JsonObject> team(StandInServer s, String uid, int depth) {
        List<JsonObject> out = new ArrayList<>();
        List<String> level = new ArrayList<>(Arrays.asList(uid));
        Set<String> seen = new HashSet<>(level);
        for (int d = 1; !level.isEmpty() && (depth == 0 || d <= depth); d++) {
            List<String> next = new ArrayList<>();
            for (JsonElement x : s.table("users")) {
                JsonObject m = x.getAsJsonObject();
                if (m.has("tj_id") && level.contains(str(m, "tj_id")) && seen.add(uid(m))) {
                    next.add(uid(m));
                    if (depth == 0 || d == depth) {
                        out.add(m);
                    }
                }
            }
            level = next;
        }
        return out;
    }

    /** The members of a users-tab: "1" all, "2" 徒弟, "3" 徒孙, "4" partners in the team. */
    private static List<JsonObject> tab(StandInServer s, JsonObject u, String tab) throws Refused {
        switch (tab) {
            case "1":
                return team(s, uid(u), 0);
            case "2":
            case "3":
                return team(s, uid(u), Integer.parseInt(tab) - 1);
            case "4":
                List<JsonObject> out = team(s, uid(u), 0);
                out.removeIf(m -> !m.has("partner"));
                return out;
            default:
                throw new Refused(400, "参数错误");
        }
    }

    /** A PartnerUserListVo page of members. */
    private static JsonObject list(StandInServer s, JsonObject u, List<JsonObject> members, Req r) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : members) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"uid", "nickname", "portrait", "user_level", "wechat_contact_account"}) {
                row.add(k, m.get(k));
            }
            row.addProperty("phone", str(m, "phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
            row.addProperty("day", joined(s, uid(m)));
            boolean active = active(s, uid(m));
            row.addProperty("state_text", "<font color=\"" + (active ? "#1aad19\">活跃" : "#999999\">未活跃") + "</font>");
            int invited = team(s, uid(m), 1).size();
            row.addProperty("number_of_invitation", invited);
            row.addProperty("viewable", invited > 0 ? "1" : "0");
            List<JsonObject> team = team(s, uid(m), 0);
            row.addProperty("team_number", team.size());
            row.addProperty("active_number", team.stream().filter(t -> active(s, uid(t))).count());
            rows.add(row);
        }
        JsonObject d = page(r, rows);
        d.addProperty("jurisdiction", "2".equals(str(u, "user_level")) ? "1" : "0");
        return d;
    }

    private static JsonObject page(Req r, JsonArray rows) {
        int page = r.p("page").isEmpty() ? 1 : Integer.parseInt(r.p("page"));
        int size = r.p("page_size").isEmpty() ? 20 : Integer.parseInt(r.p("page_size"));
        JsonObject d = new JsonObject();
        d.addProperty("page", page);
        d.addProperty("total_page", StandInServer.pages(rows.size(), size));
        d.add("list", StandInServer.slice(rows, page, size));
        return d;
    }

    /** The day a member joined a team (its join row), or "". */
    private static String joined(StandInServer s, String member) {
        List<JsonObject> rows = dated(s, "partner_ledger", null, e -> "join".equals(str(e, "kind")) && member.equals(str(e, "from")));
        return rows.isEmpty() ? "" : str(rows.get(0), "time").substring(0, 10);
    }

    private static String lastDivide(StandInServer s, String member) {
        List<JsonObject> rows = dated(s, "partner_ledger", null, e -> "divide".equals(str(e, "kind")) && member.equals(str(e, "from")));
        return rows.isEmpty() ? "" : str(rows.get(0), "time");
    }

    private static boolean active(StandInServer s, String member) {
        return lastDivide(s, member).compareTo(LocalDate.now().minusDays(ACTIVE_DAYS - 1).toString()) >= 0;
    }

    /** The partner's chosen withdrawal account, or null. */
    private static JsonObject account(StandInServer s, JsonObject u) {
        for (JsonElement x : s.table("partner_accounts")) {
            JsonObject a = x.getAsJsonObject();
            if (uid(u).equals(str(a, "uid")) && "1".equals(str(a, "checked"))) {
                return a;
            }
        }
        return null;
    }

    private interface Parser<T> {
        T parse(CharSequence text, DateTimeFormatter f);
    }

    private static <T> T parse(String date, String pattern, Parser<T> parser) throws Refused {
        try {
            return parser.parse(date, DateTimeFormatter.ofPattern(pattern));
        } catch (DateTimeParseException e) {
            throw new Refused(400, "日期格式错误");
        }
    }

    private static String money(Object amount) {
        return new BigDecimal(String.valueOf(amount instanceof JsonElement ? ((JsonElement) amount).getAsString() : amount))
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
