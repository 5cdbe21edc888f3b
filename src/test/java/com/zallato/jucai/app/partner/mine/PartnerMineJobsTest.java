/*
 * Exercises the partner "mine" tab and the screens it opens: profile fields, the WeChat number,
 * withdrawal accounts, partner applications and the sponsored-article pages. setUp gives each test
 * a fresh server from TestEnv and logs in partner 1001, so every screen loads that partner's data.
 * Tests start activities with explicit intents and wait with TestEnv.waitFor for asynchronous
 * replies to fill views. They then check both the UI and the rows the server stored, and the row
 * helper scrolls and idles the main looper so list rows exist before they are read.
 */
package com.zallato.jucai.app.partner.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.partner.PartnerActivity;
import com.zallato.jucai.app.partner.mine.article.PartnerArticleActivity;
import com.zallato.jucai.app.partner.mine.article.PartnerArticleDataDetailAc;
import com.zallato.jucai.app.partner.mine.article.PartnerMineArticleDetailAc;
import com.zallato.jucai.app.partner.mine.article.PartnersArticleDataActivity;
import com.zallato.jucai.app.partner.mine.article.PartnersArticleManagerActivity;
import com.zallato.jucai.config.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The partner back office's "mine" tab, its account screens and the sponsored articles (I13-I24). */
@RunWith(RobolectricTestRunner.class)
public class PartnerMineJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Every test runs as partner 1001. The profile, accounts, applications and articles the
        // tests expect all belong to that partner.
        TestEnv.loginPartner("1001");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Row i of the screen's list, once it holds n rows and is laid out. */
    private static View row(Activity a, int n, int i) {
        // Polls until the adapter holds exactly n rows. It then scrolls row i into view and lets
        // the main looper run for 50 ms so the scroll is laid out; without that idle the holder
        // for i can be null.
        RecyclerView list = a.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == n);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * The intent may carry no extras. Screens that need extras then use defaults or close
     * themselves, as articleDataDetailClosesWithoutItsData checks.
     */
    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String next(Activity a) {
        // Throws a NullPointerException when nothing was started, which fails the test at that
        // call.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private JsonObject account(String type) {
        // Returns the partner_accounts row whose type field equals the given value, for example
        // "alipay" or "wechat".
        return server.find("partner_accounts", "type", type);
    }

    private PartnerActivity mineTab() {
        PartnerActivity home = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        home.findViewById(R.id.tab_mine_layout).performClick();
        // Waiting for the nickname means the profile reply has filled the tab before callers read
        // it or click on it.
        TestEnv.waitFor(() -> "王合伙".equals(text(home, R.id.nickname)));
        return home;
    }

    @Test
    public void mineTabShowsTheProfileAndOpensItsScreens() {
        PartnerActivity home = mineTab();
        assertEquals("wang_hh", text(home, R.id.input_wechat));
        assertEquals("支付宝 13800000001", text(home, R.id.withdraw_account));
        assertEquals("800000001", text(home, R.id.office_account));
        // Partner 1001's profile hides the master layout and shows the article entry.
        assertEquals(View.GONE, home.findViewById(R.id.partner_master_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.article_partner).getVisibility());

        home.findViewById(R.id.applay_partner).performClick();
        assertEquals(PartnerApplyActivity.class.getName(), next(home));
        home.findViewById(R.id.modify_password_layout).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), next(home));
        home.findViewById(R.id.article_partner).performClick();
        assertEquals(PartnerArticleActivity.class.getName(), next(home));
        home.findViewById(R.id.withdraw_layout).performClick();
        Intent accounts = shadowOf(home).getNextStartedActivity();
        // Opened from the mine tab, the account screen starts in bind mode, marked by the boolean
        // extra.
        assertTrue(accounts.getBooleanExtra("bind", false));
        assertEquals(BindWithdrawAccountActivity.class.getName(), accounts.getComponent().getClassName());
    }

    @Test
    public void wechatNumberIsSavedAndTheTabReloads() {
        PartnerActivity home = mineTab();
        home.findViewById(R.id.input_wechat_layout).performClick();
        // Opened for a result so the tab can react when the bind screen returns. The same intent
        // then starts the bind screen here.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        PartnerBindWechatActivity bind = start(PartnerBindWechatActivity.class, open);
        assertEquals("wang_hh", text(bind, R.id.wechat_input));

        // Input of only spaces counts as empty and is refused locally on the click.
        type(bind, R.id.wechat_input, "  ");
        bind.findViewById(R.id.submit).performClick();
        assertEquals("输入的微信号为空，请重新输入", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.wechat_input, "wang_new");
        bind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("微信号已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("wang_new", server.user("1001").getAsJsonObject("partner").get("wechat_number").getAsString());
        // The result is delivered by hand, and even a canceled result makes the tab reload and
        // show the saved number.
        shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);
        TestEnv.waitFor(() -> "wang_new".equals(text(home, R.id.input_wechat)));
    }

    @Test
    public void withdrawAccountsShowAndSwitch() {
        // In bind mode each bound row offers unbinding, and the check mark shows the account
        // currently chosen. Tapping WeChat opens its bind screen instead of switching.
        BindWithdrawAccountActivity bindMode = start(BindWithdrawAccountActivity.class,
                new Intent().putExtra("bind", true));
        TestEnv.waitFor(() -> "解绑".equals(text(bindMode, R.id.alipay_right)));
        assertEquals("13800000001", text(bindMode, R.id.alipay_subtitle));
        assertEquals("王合伙", text(bindMode, R.id.wechat_title));
        assertEquals(View.VISIBLE, bindMode.findViewById(R.id.alipay_check).getVisibility());
        assertEquals(View.GONE, bindMode.findViewById(R.id.wechat_check).getVisibility());
        bindMode.findViewById(R.id.wechat_layout).performClick();
        assertEquals(BindPartnerWithdrawWechatAc.class.getName(), next(bindMode));

        // Without the extra, tapping a bound account switches the withdrawal method. The server's
        // checked flags flip and the screen finishes.
        BindWithdrawAccountActivity choose = start(BindWithdrawAccountActivity.class, new Intent());
        TestEnv.waitFor(() -> "王合伙".equals(text(choose, R.id.wechat_title)));
        choose.findViewById(R.id.wechat_layout).performClick();
        TestEnv.waitFor(choose::isFinishing);
        assertEquals("提现方式已切换", ShadowToast.getTextOfLatestToast());
        assertEquals("1", account("wechat").get("checked").getAsString());
        assertEquals("0", account("alipay").get("checked").getAsString());
    }

    @Test
    public void accountRowsOpenTheBindScreensBeforeTheStylesArrive() {
        // With no server data, the account rows never receive their bound state, and each tap
        // falls back to opening that account's bind screen.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        BindWithdrawAccountActivity choose = start(BindWithdrawAccountActivity.class, new Intent());
        choose.findViewById(R.id.wechat_layout).performClick();
        assertEquals(BindPartnerWithdrawWechatAc.class.getName(), next(choose));
        choose.findViewById(R.id.alipay_layout).performClick();
        assertEquals(BindPartnerWithdrawAliapyAc.class.getName(), next(choose));
        // The static base URL is restored so later tests reach the server.
        AppConstants.API_BASE_URL = server.url();
    }

    @Test
    public void alipayIsBoundWithTheSmsCode() {
        BindPartnerWithdrawAliapyAc bind = start(BindPartnerWithdrawAliapyAc.class, new Intent());
        // The code is requested first. The empty-code check still runs on the click, before any
        // request.
        bind.findViewById(R.id.get_sms_code).performClick();
        TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.user_real_name, "王合伙");
        type(bind, R.id.alipay_account, "wang@pay.example");
        type(bind, R.id.id_card_num, "440300198506010011");
        bind.findViewById(R.id.login_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.sms_code_input, "1234");
        bind.findViewById(R.id.login_btn).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(10001, shadowOf(bind).getResultCode());
        assertEquals("wang@pay.example", account("alipay").get("account").getAsString());
    }

    @Test
    public void wechatWithdrawalIsBoundWithRealNameAndIdCard() {
        BindPartnerWithdrawWechatAc bind = start(BindPartnerWithdrawWechatAc.class, new Intent());
        TestEnv.waitFor(() -> "王合伙".equals(text(bind, R.id.wechat_account)));
        // The tips link opens the in-app WebActivity.
        bind.findViewById(R.id.wechat_bind_tips).performClick();
        assertEquals(WebActivity.class.getName(), next(bind));

        type(bind, R.id.user_real_name, "王新");
        bind.findViewById(R.id.submit).performClick();
        // Only the name was typed, so the empty-fields toast appears without a request.
        assertEquals("身份证号，真实姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.id_card_num, "440300199001010022");
        bind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王新", account("wechat").get("real_name").getAsString());
        assertEquals("440300199001010022", account("wechat").get("id_card_no").getAsString());
    }

    @Test
    public void applicationIsCheckedAndSubmitted() {
        PartnerApplyActivity apply = start(PartnerApplyActivity.class, new Intent());
        type(apply, R.id.nickname, "赵徒孙");
        type(apply, R.id.user_id, "1004");
        apply.findViewById(R.id.submit).performClick();
        assertEquals("手机号码，用户ID，或者名称为空", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the phone-format check, which runs after the empty-fields check.
        type(apply, R.id.phone_num, "1380000");
        apply.findViewById(R.id.submit).performClick();
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());

        type(apply, R.id.phone_num, "13800000004");
        apply.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(apply::isFinishing);
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The application is stored under the entered user id 1004.
        assertEquals("13800000004", server.find("partner_applies", "id", "1004").get("phone").getAsString());
        apply.findViewById(R.id.apply_record).performClick();
        assertEquals(PartnerApplyRecord.class.getName(), next(apply));
    }

    @Test
    public void applicationRecordsListNewestFirst() {
        PartnerApplyRecord records = start(PartnerApplyRecord.class, new Intent());
        // There are two applications, newest first, and the first one is pending. The empty layout
        // stays hidden while rows exist.
        View first = row(records, 2, 0);
        assertEquals("张徒弟", text(first, R.id.nickname));
        assertEquals("审核中", text(first, R.id.status));
        assertEquals("1003", text(first, R.id.user_id));
        assertEquals(View.GONE, records.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void applicationRecordsPageAgainAfterARefresh() {
        // 43 copies of application 1003, with ids 2000 to 2042, join the original two. The 45
        // applications page as 20, 20 and 5.
        for (int i = 0; i < 43; i++) {
            JsonObject a = server.find("partner_applies", "id", "1003").deepCopy();
            a.addProperty("id", String.valueOf(2000 + i));
            server.table("partner_applies").add(a);
        }
        PartnerApplyRecord records = start(PartnerApplyRecord.class, new Intent());
        SmartRefreshLayout layout = records.findViewById(R.id.refresh_layout);
        row(records, 20, 0);
        int[] inserted = {0};
        ((RecyclerView) records.findViewById(R.id.recycle_view)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        inserted[0] += count;
                    }
                });
        // Page two appends 20 rows, which the observer counts as insertions.
        layout.autoLoadMore();
        row(records, 40, 0);
        assertEquals(20, inserted[0]);

        // A refresh must reset paging to the first 20 rows, so the next load-more fetches page two
        // again. A page-three fetch would give 45 rows, not the 40 awaited; row 39 is expected to
        // hold id 2003.
        layout.autoRefresh();
        row(records, 20, 0);
        layout.autoLoadMore();
        assertEquals("2003", text(row(records, 40, 39), R.id.user_id));
    }

    @Test
    public void noApplicationsShowsTheEmptyText() {
        // Replaces the applications with an empty array, so the list request returns nothing.
        server.db.add("partner_applies", new JsonArray());
        PartnerApplyRecord records = start(PartnerApplyRecord.class, new Intent());
        TestEnv.waitFor(() -> records.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("暂时没有申请", text(records, R.id.empty_text));
    }

    @Test
    public void articleHubOpensEditorDraftsImportAndLists() {
        PartnerArticleActivity hub = start(PartnerArticleActivity.class, new Intent());
        // Clicks the draft entry until a start is recorded, since the entry acts only once the
        // hub's reply is in.
        TestEnv.waitFor(() -> {
            hub.findViewById(R.id.end_title).performClick();
            return shadowOf(hub).peekNextStartedActivity() != null;
        });
        assertEquals("http://news.example/view/partner/article_draft.html", shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
        hub.findViewById(R.id.edit_article_layout).performClick();
        assertEquals("http://news.example/view/partner/article_edit.html", shadowOf(hub).getNextStartedActivity().getStringExtra("url"));
        hub.findViewById(R.id.manager_article_layout).performClick();
        assertEquals(PartnersArticleManagerActivity.class.getName(), next(hub));
        hub.findViewById(R.id.article_data_layout).performClick();
        assertEquals(PartnersArticleDataActivity.class.getName(), next(hub));

        hub.findViewById(R.id.import_article_layout).performClick();
        // The import dialog's custom view is an EditText that takes the source link.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("http://mp.example/s/1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The editor start from the import runs on a main-thread task and is recorded on the
        // application rather than the hub, so the looper is idled first.
        shadowOf(Looper.getMainLooper()).idle();
        // The link is URL-encoded into the editor page's url query parameter.
        assertEquals("http://news.example/view/partner/article_edit.html?url=http%3A%2F%2Fmp.example%2Fs%2F1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void articleIsTakenDownAndTheListReloads() {
        PartnersArticleManagerActivity manager = start(PartnersArticleManagerActivity.class, new Intent());
        // There are three articles. The third shows no take-down button; INVISIBLE keeps its space
        // in the row.
        View first = row(manager, 3, 0);
        assertEquals("看新闻也...", text(first, R.id.title));
        assertEquals("已上线", text(first, R.id.current_status));
        assertEquals(View.INVISIBLE, row(manager, 3, 2).findViewById(R.id.up_down_article).getVisibility());

        // Taking down article 1 sets its online field to 0 on the server and reloads the list. The
        // row then offers putting it back up and shows the offline status.
        first.findViewById(R.id.up_down_article).performClick();
        TestEnv.waitFor(() -> "文章已下架".equals(ShadowToast.getTextOfLatestToast()));
        TestEnv.waitFor(() -> "上架".equals(text(row(manager, 3, 0), R.id.up_down_article)));
        assertEquals("已下线", text(row(manager, 3, 0), R.id.current_status));
        assertEquals("0", server.find("partner_articles", "adv_id", "1").get("online").getAsString());

        // A row click passes the article's id as a string extra to the detail screen.
        row(manager, 3, 2).performClick();
        Intent detail = shadowOf(manager).getNextStartedActivity();
        assertEquals(PartnerMineArticleDetailAc.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    @Test
    public void articleListReloadsFromItsFirstPageAfterPaging() {
        // 20 copies plus the three articles make 23: a first page of 20 and a second page of 3.
        for (int i = 0; i < 20; i++) {
            JsonObject a = server.find("partner_articles", "adv_id", "2").deepCopy();
            a.addProperty("adv_id", String.valueOf(100 + i));
            server.table("partner_articles").add(a);
        }
        PartnersArticleManagerActivity manager = start(PartnersArticleManagerActivity.class, new Intent());
        row(manager, 20, 0);
        ((SmartRefreshLayout) manager.findViewById(R.id.refresh_layout)).autoLoadMore();
        // After paging, a take-down reloads from the first page, so the list drops back to 20
        // rows.
        row(manager, 23, 0).findViewById(R.id.up_down_article).performClick();
        TestEnv.waitFor(() -> "文章已下架".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上架", text(row(manager, 20, 0), R.id.up_down_article));
    }

    @Test
    public void articleDataDetailClosesWithoutItsData() {
        // The detail screen finishes at once unless both the data and id extras are present. The
        // reader test below passes both.
        assertTrue(start(PartnerArticleDataDetailAc.class, new Intent()).isFinishing());
        assertTrue(start(PartnerArticleDataDetailAc.class, new Intent().putExtra("data", "1")).isFinishing());
        assertTrue(start(PartnerArticleDataDetailAc.class, new Intent().putExtra("id", "1")).isFinishing());
    }

    @Test
    public void articleReviewShowsApprovalOrRejection() {
        // Article 1 is approved and online. For the rejected article 3, the reason title and text
        // switch to the rejection.
        PartnerMineArticleDetailAc approved = start(PartnerMineArticleDetailAc.class, new Intent().putExtra("id", "1"));
        TestEnv.waitFor(() -> "已通过".equals(text(approved, R.id.check_result)));
        assertEquals("发表结果", text(approved, R.id.reason_title));
        assertEquals("已上线", text(approved, R.id.reject_reason));

        PartnerMineArticleDetailAc rejected = start(PartnerMineArticleDetailAc.class, new Intent().putExtra("id", "3"));
        TestEnv.waitFor(() -> "未通过".equals(text(rejected, R.id.check_result)));
        assertEquals("被拒原因", text(rejected, R.id.reason_title));
        assertEquals("标题含夸大收益用语", text(rejected, R.id.reject_reason));
    }

    @Test
    public void articleDataListsApprovedArticlesAndTheirReaders() {
        // Only approved articles are listed, two here, and titles are shortened with an ellipsis.
        PartnersArticleDataActivity data = start(PartnersArticleDataActivity.class, new Intent());
        View first = row(data, 2, 0);
        assertEquals("看新闻也能赚零...", text(first, R.id.title));
        assertEquals("被浏览2次", text(first, R.id.status));
        first.performClick();

        // Started with the intent the row click produced, which carries that article's data and
        // id.
        PartnerArticleDataDetailAc detail = start(PartnerArticleDataDetailAc.class, shadowOf(data).getNextStartedActivity());
        assertEquals("被浏览2次", text(detail, R.id.look_times));
        View reader = row(detail, 2, 0);
        assertEquals("李小读", text(reader, R.id.user_nickname));
        // Reader phones are masked, and times show only hours and minutes.
        assertEquals("138****0002", text(reader, R.id.phone));
        assertEquals("10:30", text(reader, R.id.time));
    }

    @Test
    public void noArticlesShowsTheServersMessage() {
        // With no articles at all, the data screen shows the server's message as a toast.
        server.db.add("partner_articles", new JsonArray());
        start(PartnersArticleDataActivity.class, new Intent());
        TestEnv.waitFor(() -> "暂无文章".equals(ShadowToast.getTextOfLatestToast()));
    }
}
