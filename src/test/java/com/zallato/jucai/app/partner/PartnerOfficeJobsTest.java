/*
 * Drives the partner back-office screens under Robolectric against an in-process server from
 * TestEnv. The server's JSON tables hold the users, ledger, accounts and withdrawals that each
 * test reads or changes. Each test signs in through TestEnv and starts an activity or a tab of
 * PartnerActivity. Because requests complete asynchronously, it then polls with TestEnv.waitFor
 * until a reply has filled a view. Static helpers read text, type into fields, wait for toasts,
 * lay lists out so their rows exist, and name the next started activity. The assertions check both
 * what the screen shows and what the server stored.
 */
package com.zallato.jucai.app.partner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.app.partner.mine.ModifyPasswordActivity;
import com.zallato.jucai.app.partner.money.PartnerWithdrawActivity;
import com.zallato.jucai.app.partner.money.WithdrawRecordAc;
import com.zallato.jucai.app.partner.statistics.StatisticsDayReportActivity;
import com.zallato.jucai.app.partner.statistics.StatisticsMonthReportActivity;
import com.zallato.jucai.app.partner.user.content.TudiInviteListActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Year;
import java.util.Calendar;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner back office, first half (I1-I12): logins, tabs, statistics, team, earnings and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class PartnerOfficeJobsTest {

    /**
     * A fresh server comes from setUp for every test. Tests seed it through table and db, and read
     * user records back from it to see what the app wrote.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    /**
     * The found view is cast to TextView, so the id must name a TextView or a subclass under root,
     * or the call throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    /**
     * Replies fill views after the activity has started, so an immediate read would still see the
     * layout's default text. This polls until exactly the expected string appears.
     */
    private static void waitText(View root, int id, String s) {
        TestEnv.waitFor(() -> s.equals(text(root, id)));
    }

    /**
     * Only the most recent toast's text is compared, so the awaited toast must still be the latest
     * one when the poll runs.
     */
    private static void waitToast(String s) {
        TestEnv.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits until the view exists and its adapter reports exactly n items. It then measures the
     * list and lays it out in a 480x2000 box so that view holders exist for the rows that fit.
     * Without this layout, findViewHolderForAdapterPosition returns null. A count that never
     * equals n keeps the wait from succeeding.
     */
    private static RecyclerView list(View root, int id, int n) {
        TestEnv.waitFor(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount() == n);
        RecyclerView rv = root.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Requires a list already laid out by list(). A position with no holder gives null, and the
     * call then throws a NullPointerException.
     */
    private static View row(RecyclerView rv, int pos, int id) {
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static String rowText(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos, id)).getText().toString();
    }

    /**
     * Takes the next started intent off the shadow's queue, so each call consumes one start. Null
     * means nothing was started since the last call.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Returns the live partner object of user 1001 in the server's users table. Changing it
     * changes what the server serves, and reading it shows what the app stored.
     */
    private JsonObject partner() {
        return server.user("1001").getAsJsonObject("partner");
    }

    /**
     * Maps the partner_token saved in the app's preferences back to a uid on the server. A
     * successful login yields "1001", and the tests expect an empty result when no token was
     * saved.
     */
    private String token() {
        return server.uidOf(StandInServer.PARTNER, PrefsUtil.getString("partner_token", ""));
    }

    /**
     * setup() runs create, start and resume, so the views exist, but the server's replies may not
     * have arrived yet.
     */
    private static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** Counts the rows that adapter reports inserted from now on. */
    private static int[] insertions(RecyclerView.Adapter<?> adapter) {
        // A one-element array lets the anonymous observer add to a count the caller still holds.
        // Only range insertions are counted; changes, moves and removals are not.
        int[] n = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                n[0] += count;
            }
        });
        return n;
    }

    /** Twenty more apprentices of 1001 (徒弟0-徒弟19, uids 1100-1119); 徒弟19 joined today. */
    private void twentyApprentices() {
        // Each copy of user 1004 is re-parented under 1001 with a unique uid, phone and nickname.
        // For example, i=3 gives uid 1103, phone 13900001113 and nickname 徒弟3. None of these
        // phones ends in 0003, so the search tests still find one match.
        for (int i = 0; i < 20; i++) {
            JsonObject u = server.user("1004").deepCopy();
            u.addProperty("uid", String.valueOf(1100 + i));
            u.addProperty("tj_id", "1001");
            u.addProperty("phone", "139000011" + (10 + i));
            u.addProperty("nickname", "徒弟" + i);
            server.table("users").add(u);
        }
        // Only 1119 gets a ledger join entry, dated today at 00:05. After the popup's first sort
        // option is chosen, the sort test expects 徒弟19 at the top.
        server.table("partner_ledger").add(new JsonParser().parse(
                "{\"uid\": \"1001\", \"time\": \"" + LocalDate.now() + " 00:05\", \"kind\": \"join\", \"from\": \"1119\"}"));
    }

    /** PartnerActivity on the given tab, and that tab's fragment view. */
    private static View tab(int tabId, String tag) {
        // The tab click swaps fragments by tag, and the view returned belongs to the fragment
        // under that tag. If the tag differs from the one PartnerActivity uses, the lookup is null
        // and getView throws.
        PartnerActivity a = start(PartnerActivity.class);
        a.findViewById(tabId).performClick();
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void passwordLoginOpensBackOffice() {
        // TestEnv.login signs in only as an app user. The login screen itself is expected to store
        // the partner token, which token() then reads.
        TestEnv.login("1001");
        PartnerLoginActivity a = start(PartnerLoginActivity.class);
        View root = a.getWindow().getDecorView();
        // The phone number appears masked once the user's data has arrived. Waiting on it makes
        // sure the screen has loaded before the test types.
        waitText(root, R.id.phone_num, "138****0001");
        type(root, R.id.password_input, "123456");
        a.findViewById(R.id.login_btn).performClick();
        // The screen finishes only after the server's reply, so the test polls for finishing
        // before it checks which activity was started.
        TestEnv.waitFor(a::isFinishing);
        assertEquals(PartnerActivity.class.getName(), next(a));
        assertEquals("1001", token());
    }

    @Test
    public void wrongPasswordIsRefused() {
        TestEnv.login("1001");
        PartnerLoginActivity a = start(PartnerLoginActivity.class);
        type(a.getWindow().getDecorView(), R.id.password_input, "654321");
        a.findViewById(R.id.login_btn).performClick();
        waitToast("密码错误");
        // On a refused password the screen still finishes, but it starts no activity and saves no
        // token.
        assertTrue(a.isFinishing());
        assertEquals(null, next(a));
        assertEquals("", token());
    }

    @Test
    public void smsRegisterSetsPasswordThenSmsLogin() {
        TestEnv.login("1001");
        // An empty stored password puts the register screen into set-password mode, in which the
        // password field is visible.
        partner().addProperty("password", "");
        PartnerRegisterActivity a = start(PartnerRegisterActivity.class);
        View root = a.getWindow().getDecorView();
        waitText(root, R.id.phone_num, "138****0001");
        assertEquals(View.VISIBLE, root.findViewById(R.id.password_input).getVisibility());
        type(root, R.id.password_input, "abc123");
        a.findViewById(R.id.login_btn).performClick();
        // No wait is needed: the empty-code check runs on the click itself, before any request.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.get_sms_code).performClick();
        waitToast("验证码已发送");
        type(root, R.id.sms_code_input, "1234");
        a.findViewById(R.id.login_btn).performClick();
        TestEnv.waitFor(a::isFinishing);
        assertEquals(PartnerActivity.class.getName(), next(a));
        // The password is expected to be stored as ScreenUtils.md5 applied twice, so the
        // expectation is computed the same way.
        assertEquals(ScreenUtils.md5(ScreenUtils.md5("abc123")), partner().get("password").getAsString());

        // With the token cleared and a password now stored, the same screen reopens with the
        // password field gone. The second pass therefore logs in with the SMS code alone.
        PrefsUtil.put("partner_token", "");
        PartnerRegisterActivity b = start(PartnerRegisterActivity.class);
        View root2 = b.getWindow().getDecorView();
        TestEnv.waitFor(() -> root2.findViewById(R.id.password_input).getVisibility() == View.GONE);
        type(root2, R.id.sms_code_input, "1234");
        b.findViewById(R.id.login_btn).performClick();
        TestEnv.waitFor(b::isFinishing);
        assertEquals("1001", token());
    }

    @Test
    public void modifyPasswordChecksAndStoresIt() {
        TestEnv.loginPartner("1001");
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class);
        View root = a.getWindow().getDecorView();
        waitText(root, R.id.phone_num, "138****0001");
        type(root, R.id.new_password, "pass888");
        // The confirmation does not match, and the toast is checked without waiting because the
        // comparison happens before any request.
        type(root, R.id.new_password_conform, "pass889");
        type(root, R.id.sms_code_input, "1234");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals("两次输入的密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(root, R.id.new_password_conform, "pass888");
        a.findViewById(R.id.login_btn).performClick();
        waitToast("密码设置成功");
        assertTrue(a.isFinishing());
        assertEquals(ScreenUtils.md5(ScreenUtils.md5("pass888")), partner().get("password").getAsString());
        assertEquals("1001", token());
    }

    @Test
    public void fourTabsSwitch() {
        TestEnv.loginPartner("1001");
        // Kept as a controller so the same activity can be recreated later, which simulates a
        // configuration change.
        ActivityController<PartnerActivity> c = Robolectric.buildActivity(PartnerActivity.class).setup();
        switchTabs(c.get());
        // after a rotation (once the tabs' replies are in) the restored fragments are the ones shown and hidden
        View mine = c.get().getSupportFragmentManager().findFragmentByTag("partner_mine").getView();
        View home = c.get().getSupportFragmentManager().findFragmentByTag("partner_statistics").getView();
        TestEnv.waitFor(() -> "王合伙".equals(text(mine, R.id.nickname)) && "王合伙".equals(text(home, R.id.user_nickname)));
        // recreate() destroys and rebuilds the activity, and the fragment manager restores the
        // tagged fragments. switchTabs must then find each tab's fragment visible and the others
        // hidden again.
        switchTabs(c.recreate().get());
    }

    /**
     * tabs, tags and titles are parallel arrays, so index i ties a tab view, its fragment tag and
     * its action-bar title together. Each click must set that title and leave exactly the matching
     * fragment visible.
     */
    private static void switchTabs(PartnerActivity a) {
        int[] tabs = {R.id.tab_video_layout, R.id.tab_task_layout, R.id.tab_mine_layout, R.id.tab_home_layout};
        String[] tags = {"partner_user", "partner_money", "partner_mine", "partner_statistics"};
        int[] titles = {R.string.partner_tab_user, R.string.partner_tab_money, R.string.partner_tab_mine, R.string.partner_tab_home};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            assertEquals(a.getString(titles[i]), text(a.getWindow().getDecorView(), R.id.action_title));
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = a.getSupportFragmentManager().findFragmentByTag(tags[j]);
                // A null fragment counts as not visible. Tabs never opened yet therefore pass the
                // check for j != i.
                assertEquals(i == j, f != null && f.isVisible());
            }
        }
    }

    @Test
    public void statisticsTabShowsLedgerSums() {
        TestEnv.loginPartner("1001");
        View root = tab(R.id.tab_home_layout, "partner_statistics");
        // These figures come from the partner_ledger data. Waiting on the first one makes sure
        // today's reply has been applied before the others are read without waiting.
        waitText(root, R.id.plan_all_income, "0.60");
        assertEquals("1", text(root, R.id.add_num));
        assertEquals("1", text(root, R.id.activity_user));
        assertEquals("1.00", text(root, R.id.plan_add_income));
        assertEquals("7.20", text(root, R.id.total_income));
        waitText(root, R.id.user_nickname, "王合伙");

        // yesterday's figures come by their own reply; a tap before it leaves today's showing
        TestEnv.waitFor(() -> root.findViewById(R.id.yesterday).performClick() && "2".equals(text(root, R.id.activity_user)));
        assertEquals("0", text(root, R.id.add_num));
        // The dialog states the per-member subsidy, the same 1.00 that plan_add_income shows.
        root.findViewById(R.id.plan_add_income_text).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("每新增一名团队成员补贴1.00元", shadowOf(d).getMessage().toString());
        root.findViewById(R.id.income_statistics).performClick();
        assertEquals(StatisticsMonthReportActivity.class.getName(), next((Activity) root.getContext()));
    }

    @Test
    public void dayReportOpensOnYesterdayAndPicksADay() {
        TestEnv.loginPartner("1001");
        StatisticsDayReportActivity a = start(StatisticsDayReportActivity.class);
        View root = a.getWindow().getDecorView();
        // The day report opens on yesterday, so the expected label and the picker's values are
        // derived from LocalDate.now() minus one day.
        LocalDate y = LocalDate.now().minusDays(1);
        waitText(root, R.id.activity_user, "2");
        assertEquals(y.getMonthValue() + "月" + y.getDayOfMonth() + "日", text(root, R.id.choose_day));
        assertEquals("0.60", text(root, R.id.plan_all_income));

        a.findViewById(R.id.choose_day_icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while getMonthValue is one-based. June, for example, is
        // 5 in the picker and 6 in LocalDate.
        assertEquals(y.getMonthValue() - 1, picker.getDatePicker().getMonth());
        assertEquals(y.getDayOfMonth(), picker.getDatePicker().getDayOfMonth());
        // Confirming a date 35 days back requests that day's figures. The test expects 5.00 income
        // and one active user for it, and the label follows the picked date.
        LocalDate old = LocalDate.now().minusDays(35);
        picker.updateDate(old.getYear(), old.getMonthValue() - 1, old.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(root, R.id.plan_all_income, "5.00");
        assertEquals("1", text(root, R.id.activity_user));
        assertEquals(old.getMonthValue() + "月" + old.getDayOfMonth() + "日", text(root, R.id.choose_day));
    }

    @Test
    public void monthReportShowsCurrentMonthAndPicksJanuary() {
        TestEnv.loginPartner("1001");
        // Shared JSON prefix: uid 1001 and January 5th of the current year, so all three entries
        // fall in January whatever month the test runs in.
        String jan = "\"uid\": \"1001\", \"time\": \"" + Year.now() + "-01-05 10:00\", ";
        // One join plus two divides, of 1.50 and 0.50, from different users give the January
        // totals checked below: 2.00 income, 2 active users and 1 new member.
        server.db.add("partner_ledger", new JsonParser().parse("[{" + jan + "\"kind\": \"join\", \"from\": \"1004\"}, {"
                + jan + "\"kind\": \"divide\", \"from\": \"1002\", \"money\": \"1.50\"}, {"
                + jan + "\"kind\": \"divide\", \"from\": \"1003\", \"money\": \"0.50\"}]"));
        StatisticsMonthReportActivity a = start(StatisticsMonthReportActivity.class);
        View root = a.getWindow().getDecorView();
        // Calendar.MONTH is zero-based, hence the +1 for both the label and the picker's starting
        // value.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月", text(root, R.id.choose_month));
        // this month's reply first, so that it cannot land after the chosen month's
        TestEnv.waitFor(() -> !text(root, R.id.month_total_income).isEmpty());

        a.findViewById(R.id.choose_month_icon).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The month dialog's custom view is a NumberPicker that starts on the current month.
        // Setting it to 1 and confirming requests January.
        NumberPicker picker = (NumberPicker) shadowOf(d).getView();
        assertEquals(month, picker.getValue());
        picker.setValue(1);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitText(root, R.id.month_total_income, "2.00");
        assertEquals("1月", text(root, R.id.choose_month));
        assertEquals("2", text(root, R.id.activity_user));
        assertEquals("1", text(root, R.id.add_num));
    }

    @Test
    public void teamTabListsSearchesSortsAndContacts() {
        TestEnv.loginPartner("1001");
        View root = tab(R.id.tab_video_layout, "partner_user");
        // The team has three members: two active and one not, as the counters show.
        RecyclerView all = list(root, R.id.all_user_ry, 3);
        waitText(root, R.id.total_person, "3");
        assertEquals("2", text(root, R.id.activity_num));
        assertEquals("1", text(root, R.id.not_activity));
        assertEquals("李小读", rowText(all, 0, R.id.nickname));

        root.findViewById(R.id.change_list).performClick();
        // The sort popup is looked up through the application shadow. Its content's first child is
        // the first sort option.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        // The wait re-runs list() on every poll so rows are laid out again after the re-sort. 赵徒孙
        // at the top marks the sorted reply.
        TestEnv.waitFor(() -> "赵徒孙".equals(rowText(list(root, R.id.all_user_ry, 3), 0, R.id.nickname)));

        // all still refers to the same RecyclerView, whose rows list() has just laid out again.
        row(all, 0, R.id.vip_icon).performClick();
        assertEquals("赵徒孙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        EditText search = root.findViewById(R.id.search_edit);
        // With the search field empty, the editor action gives only the prompt toast and sends no
        // search.
        search.onEditorAction(4);
        assertEquals("请输入搜索的手机后四位", ShadowToast.getTextOfLatestToast());
        search.setText("0003");
        search.onEditorAction(4);
        // The field is cleared once the search reply has been applied, which signals that the
        // filtered list is in. Only one member's phone ends in 0003.
        TestEnv.waitFor(() -> search.getText().length() == 0);
        assertEquals(1, list(root, R.id.all_user_ry, 1).getAdapter().getItemCount());
    }

    @Test
    public void teamLevelTabsAndInviteList() {
        TestEnv.loginPartner("1001");
        View root = tab(R.id.tab_video_layout, "partner_user");
        ViewGroup pager = root.findViewById(R.id.partner_user_vp);
        // Waiting for four children means every pager page view is attached. Pages 1 to 3 are the
        // lists checked below.
        TestEnv.waitFor(() -> pager.getChildCount() == 4);
        View[] pages = new View[4];
        for (int i = 0; i < 4; i++) {
            pages[i] = pager.getChildAt(i);
        }
        RecyclerView tudiList = list(pages[1], R.id.recycle_view, 1);
        assertEquals("李小读", rowText(tudiList, 0, R.id.nickname));
        RecyclerView tusun = list(pages[2], R.id.recycle_view, 1);
        assertEquals("张徒弟", rowText(tusun, 0, R.id.nickname));
        // Page 3 shows a zero count and its empty-state text when no rows come back.
        waitText(pages[3], R.id.partner_total_num, "0");
        waitText(pages[3], R.id.empty_text, "暂时没有合伙人");

        row(tudiList, 0, R.id.invite_num_layout).performClick();
        Intent i = shadowOf((Activity) root.getContext()).getNextStartedActivity();
        assertEquals(TudiInviteListActivity.class.getName(), i.getComponent().getClassName());
        // Adds uid 1005 under 1002 after the intent was captured but before the invite screen
        // starts. The screen must then list two invitees, which shows it fetches current data.
        JsonObject extra = server.user("1004").deepCopy();
        extra.addProperty("uid", "1005");
        extra.addProperty("tj_id", "1002");
        server.table("users").add(extra);
        TudiInviteListActivity invites = Robolectric.buildActivity(TudiInviteListActivity.class, i).setup().get();
        list(invites.getWindow().getDecorView(), R.id.recycle_view, 2);
    }

    @Test
    public void moneyTabShowsBalanceAndIncomeLog() {
        TestEnv.loginPartner("1001");
        View root = tab(R.id.tab_task_layout, "partner_money");
        waitText(root, R.id.total_income, "128.00");
        // The income log holds five entries. The first is a 0.60 share from 李小读.
        RecyclerView log = list(root, R.id.recycle_view, 5);
        assertEquals("阅读分成：李小读", rowText(log, 0, R.id.title));
        assertEquals("+0.60", rowText(log, 0, R.id.money));
        root.findViewById(R.id.withdraw_btn).performClick();
        assertEquals(PartnerWithdrawActivity.class.getName(), next((Activity) root.getContext()));
        root.findViewById(R.id.withdraw_record).performClick();
        assertEquals(WithdrawRecordAc.class.getName(), next((Activity) root.getContext()));
    }

    @Test
    public void withdrawChecksBalanceAndDebitsIt() {
        TestEnv.loginPartner("1001");
        PartnerWithdrawActivity a = start(PartnerWithdrawActivity.class);
        View root = a.getWindow().getDecorView();
        waitText(root, R.id.can_use_money, "128.00");
        assertEquals("王合伙", text(root, R.id.user_real_name));
        assertEquals("13800000001", text(root, R.id.user_account));
        // 200 exceeds the 128.00 balance, so the screen refuses locally with a toast and sends no
        // request.
        type(root, R.id.withdraw_num, "200");
        a.findViewById(R.id.submit).performClick();
        assertEquals("提现金额不能大于可用余额", ShadowToast.getTextOfLatestToast());
        // A lone "." is treated as no amount entered.
        type(root, R.id.withdraw_num, ".");
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.withdraw_all).performClick();
        // withdraw_all fills in the balance without decimals, 128 for 128.00.
        assertEquals("128", text(root, R.id.withdraw_num));
        type(root, R.id.withdraw_num, "100");
        a.findViewById(R.id.submit).performClick();
        waitToast("提现申请已提交");
        assertTrue(a.isFinishing());
        // Taking 100 from 128.00 leaves 28.00 in the server's partner record. The table also gains
        // one withdrawal row, on top of the two the records screen lists.
        assertEquals("28.00", partner().get("money").getAsString());
        assertEquals(3, server.table("partner_withdrawals").size());
    }

    @Test
    public void withdrawRecordsListNewestFirst() {
        TestEnv.loginPartner("1001");
        WithdrawRecordAc a = start(WithdrawRecordAc.class);
        RecyclerView rv = list(a.getWindow().getDecorView(), R.id.recycle_view, 2);
        // Newest first: the 50.00 withdrawal comes before the one marked as received.
        assertEquals("提现到支付宝(13800000001)", rowText(rv, 0, R.id.title));
        assertEquals("-50.00", rowText(rv, 0, R.id.money));
        assertEquals("已到账", rowText(rv, 1, R.id.status));
        assertFalse(a.isFinishing());
    }

    @Test
    public void tapsBeforeTheRepliesDoNothing() {
        TestEnv.loginPartner("1001");
        // Points the app's static base URL at a local port, so these screens get no data from the
        // server. The real URL is restored at the end.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        PartnerRegisterActivity register = start(PartnerRegisterActivity.class);
        register.findViewById(R.id.login_btn).performClick();
        // Without the reply, the login button does nothing and the screen stays open.
        assertFalse(register.isFinishing());

        View stats = tab(R.id.tab_home_layout, "partner_statistics");
        stats.findViewById(R.id.plan_all_income_text).performClick();
        stats.findViewById(R.id.plan_add_income_text).performClick();
        // Neither explanation dialog opens while the figures it would describe are missing.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        PartnerWithdrawActivity withdraw = start(PartnerWithdrawActivity.class);
        type(withdraw.getWindow().getDecorView(), R.id.withdraw_num, "10");
        withdraw.findViewById(R.id.submit).performClick();
        assertFalse(withdraw.isFinishing());
        // AppConstants.API_BASE_URL is static and outlives this test, so it is put back for later
        // tests.
        AppConstants.API_BASE_URL = server.url();
    }

    @Test
    public void searchResultsGetNoMorePages() throws InterruptedException {
        TestEnv.loginPartner("1001");
        twentyApprentices();
        View root = tab(R.id.tab_video_layout, "partner_user");
        // The first page holds twenty of the twenty-three members.
        RecyclerView all = list(root, R.id.all_user_ry, 20);
        EditText search = root.findViewById(R.id.search_edit);
        search.setText("0003");
        search.onEditorAction(4);
        TestEnv.waitFor(() -> all.getAdapter().getItemCount() == 1);
        ((SmartRefreshLayout) all.getParent()).autoLoadMore();
        // Any load-more reply arrives asynchronously. Sleeping and then calling TestEnv.later
        // gives a stray page the chance to land before list() requires exactly one row.
        Thread.sleep(1000);
        TestEnv.later(100);
        assertEquals("张徒弟", rowText(list(root, R.id.all_user_ry, 1), 0, R.id.nickname));
    }

    @Test
    public void tudiTabSortsAndRefreshesWhileAPageIsLoading() {
        TestEnv.loginPartner("1001");
        twentyApprentices();
        View root = tab(R.id.tab_video_layout, "partner_user");
        ViewGroup pager = root.findViewById(R.id.partner_user_vp);
        TestEnv.waitFor(() -> pager.getChildCount() == 4);
        View page = pager.getChildAt(1);
        // Twenty of the twenty-one apprentices, 李小读 plus the twenty added, fill the first page.
        RecyclerView tudi = list(page, R.id.recycle_view, 20);
        assertEquals("李小读", rowText(tudi, 0, R.id.nickname));
        // Counts only the rows appended from this point on.
        int[] inserted = insertions(tudi.getAdapter());
        SmartRefreshLayout layout = page.findViewById(R.id.refresh_layout);

        // Starts loading page two and re-sorts while that load is in flight. The wait expects one
        // appended row in total and 徒弟19 at the top, so the page and the sorted reply must not
        // duplicate each other.
        layout.autoLoadMore();
        page.findViewById(R.id.change_list).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        TestEnv.waitFor(() -> inserted[0] == 1
                && "徒弟19".equals(((TextView) TestEnv.row(tudi, 0).findViewById(R.id.nickname)).getText().toString()));

        // A refresh completes first. Then load-more and refresh run back to back, and the one
        // extra row must be appended once more, bringing the count to two, with no refresh still
        // running.
        layout.autoRefresh();
        TestEnv.waitFor(() -> !layout.isRefreshing());
        layout.autoLoadMore();
        layout.autoRefresh();
        TestEnv.waitFor(() -> !layout.isRefreshing() && inserted[0] == 2);
    }
}
