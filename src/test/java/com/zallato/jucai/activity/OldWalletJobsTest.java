/*
 * Exercises the older wallet, income, withdrawal, withdrawal-account and recruiting-share screens
 * under Robolectric, logged in as user 1001 unless a test logs in as someone else. Tests seed or
 * read the server's tables, build activities and wait for asynchronous loads. They pass results
 * between screens by hand, with receiveResult or pause and resume, since Robolectric only records
 * launches for result. The public static helpers layout, pull, refreshing and touch control a
 * PullToRefreshListView's size and touch sequence, and OldReadingJobsTest uses them too. Tests
 * that aim AppConstants.API_BASE_URL at a failing address put it back before ending.
 */
package com.zallato.jucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.fragment.OldFeedJobsTest;
import com.zallato.jucai.model.VOTIXian;
import com.zallato.jucai.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Old wallet, withdrawal and withdrawal accounts (G1-G6), and the recruiting share sheet (H2). */
@RunWith(RobolectricTestRunner.class)
public class OldWalletJobsTest {

    /**
     * Server whose tables the tests seed and check; setUp fetches it from TestEnv and logs in user
     * 1001 before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.login("1001");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the inner ListView of the pull-to-refresh wrapper with the given id; the wallet
     * screens use pull_refresh_listview.
     */
    private static ListView list(Activity a, int id) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Lays the list out from its top in a window 1080 px wide and height px high; the y of its child at index i. */
    public static int layout(PullToRefreshListView view, int height, int i) {
        // Scrolling to position 0 first makes child indexes count from the list's top row.
        view.getRefreshableView().setSelection(0);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        // The +1 puts the returned y just inside the child's top edge, so a touch there lands on
        // that child: a child whose top is 300 gives 301.
        return view.getRefreshableView().getChildAt(i).getTop() + 1;
    }

    /** Pulls the list down past the threshold and lets go, as a finger does. */
    public static void pull(PullToRefreshListView view) {
        // All three events share one down time taken from uptimeMillis. DOWN at y 10, MOVE to y
        // 400 after 500 ms and UP after 1000 ms make a 390 px drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    /** Whether view's pull-to-refresh header still shows. */
    public static boolean refreshing(PullToRefreshListView view) {
        // header is private in the pull-to-refresh view and read by reflection; VISIBLE is taken
        // to mean a refresh is still running.
        return ((View) ReflectionHelpers.getField(view, "header")).getVisibility() == View.VISIBLE;
    }

    /** Puts a finger down on the list at y, which the list throws at if its adapter shrank unannounced. */
    public static void touch(ListView list, int y) {
        long t = SystemClock.uptimeMillis();
        // A lone down event with no up, so no click follows, but the list still maps y to a
        // position.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
    }

    /**
     * Scans tixian_accounts for the first row with this uid and type, and returns null when none
     * matches.
     */
    private JsonObject account(String uid, String type) {
        for (com.google.gson.JsonElement e : server.table("tixian_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(uid) && a.get("type").getAsString().equals(type)) {
                return a;
            }
        }
        return null;
    }

    @Test
    public void walletShowsSummaryAndIncome() {
        // Blanking the money of the first income row checks that the row shows an empty amount.
        server.table("shuru").get(0).getAsJsonObject().addProperty("money", "");
        Activity_Money money = Robolectric.buildActivity(Activity_Money.class).setup().get();
        ListView rows = list(money, R.id.pull_refresh_listview);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Counts data rows only, without header and footer views: the five income rows of user
        // 1001.
        TestEnv.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 5);
        TestEnv.waitFor(() -> "56.80".equals(money.moneyView.getText().toString()));
        assertEquals("累计收益(元):320.00", text(money, R.id.tv_total));
        assertEquals("冻结金额:6.00元  ", text(money, R.id.tv_alert));
        // Position 1 is built first and its view is reused for position 0, so the blank amount
        // must overwrite the text left in the recycled row.
        View row = money.adapter.getView(1, null, rows);
        assertEquals("", ((TextView) money.adapter.getView(0, row, rows).findViewById(R.id.tv_money)).getText().toString());

        money.findViewById(R.id.button_tixian_record).performClick();
        assertEquals(WithdrawRecordActivity.class.getName(), shadowOf(money).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withdrawalLowersTheWalletBalance() {
        ActivityController<Activity_Money> wallet = Robolectric.buildActivity(Activity_Money.class).setup();
        Activity_Money money = wallet.get();
        TestEnv.waitFor(() -> "56.80".equals(money.moneyView.getText().toString()));
        money.findViewById(R.id.button_tixian).performClick();
        // The wallet starts the withdrawal screen for a result. The test builds that screen from
        // the recorded intent and later hands its result code back by hand.
        Intent open = shadowOf(money).getNextStartedActivityForResult().intent;

        Activity_TiXian tixian = Robolectric.buildActivity(Activity_TiXian.class, open).setup().get();
        TestEnv.waitFor(() -> text(tixian, R.id.tv_yee).equals("可用余额￥56.80"));
        assertEquals("王合伙", text(tixian, R.id.tv_title));
        // tv3 picks a preset amount; the balance falls from 56.80 to 36.80, so that preset is 20.
        tixian.findViewById(R.id.tv3).performClick();
        tixian.findViewById(R.id.button_tixian).performClick();
        TestEnv.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("36.80", server.user("1001").get("money").getAsString());

        // After 800 ms the screen has finished and opened the withdrawal record list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(tixian.isFinishing());
        assertEquals(WithdrawRecordActivity.class.getName(), shadowOf(tixian).getNextStartedActivity().getComponent().getClassName());
        // Handing the result back makes the wallet reload its balance and income list. The new
        // -20.00 row comes first and brings the list to six rows.
        shadowOf(money).receiveResult(open, shadowOf(tixian).getResultCode(), null);
        TestEnv.waitFor(() -> "36.80".equals(money.moneyView.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        TestEnv.waitFor(() -> money.items.size() == 6);
        assertEquals("-20.00", money.items.get(0).money);
    }

    /** 40 income rows more for user 1001, 45 in all: three pages of 20. */
    private void incomeRows() {
        // Rows carry only uid, title and money. Forty added to the five already there give 45, so
        // pages of 20 end at 20, 40 and 45.
        for (int i = 0; i < 40; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", "1001");
            row.addProperty("title", "阅读奖励");
            row.addProperty("money", "+0.10");
            server.table("shuru").add(row);
        }
    }

    @Test
    public void walletListGetsPastFailuresAndReloadsFromPageOne() throws InterruptedException {
        incomeRows();
        Activity_Money money = Robolectric.buildActivity(Activity_Money.class).setup().get();
        TestEnv.later(50);
        TestEnv.waitFor(() -> money.items.size() == 20);
        String url = AppConstants.API_BASE_URL;
        // With the failing address, the page-2 request from the end-of-list scroll fails and shows
        // exactly one toast.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        OldFeedJobsTest.scrollToEnd(money.listView);
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 1);
        AppConstants.API_BASE_URL = url;
        // Back on the real URL, the end scrolls must request page 2 again and reach exactly 40,
        // neither skipping nor repeating a page.
        OldFeedJobsTest.scrollToEndTwice(money.listView, money.items, 40);

        money.findViewById(R.id.button_tixian).performClick();
        // A RESULT_OK from the withdrawal screen makes the wallet reload from page one, so items
        // fall back to 20 rather than staying at 40.
        shadowOf(money).receiveResult(shadowOf(money).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestEnv.later(50);
        TestEnv.waitFor(() -> money.items.size() == 20);

        PullToRefreshListView refresh = money.findViewById(R.id.pull_refresh_listview);
        // Keeps the y of the fourth child in a 300 px high layout.
        int row3 = layout(refresh, 300, 3);
        // Pulls at the failing address and touches a row while the refresh runs, checking that
        // list and adapter agree; the failed refresh must still hide the header.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        pull(refresh);
        assertTrue(refreshing(refresh));
        touch(money.listView, row3);
        TestEnv.waitFor(() -> !refreshing(refresh));
        AppConstants.API_BASE_URL = url;
    }

    @Test
    public void incomeListAsksForOnePageAtATime() throws InterruptedException {
        incomeRows();
        Activity_Shuru shuru = Robolectric.buildActivity(Activity_Shuru.class).setup().get();
        TestEnv.waitFor(() -> shuru.items.size() == 20);
        // With the same 45 rows, the income screen must hold exactly 40 after the two end scrolls,
        // one page each.
        OldFeedJobsTest.scrollToEndTwice(list(shuru, R.id.pull_refresh_listview), shuru.items, 40);
    }

    @Test
    public void walletRefreshRefusedForTheSessionEnds() {
        Activity_Money money = Robolectric.buildActivity(Activity_Money.class).setup().get();
        TestEnv.later(50);
        TestEnv.waitFor(() -> money.items.size() == 5);
        PullToRefreshListView refresh = money.findViewById(R.id.pull_refresh_listview);
        layout(refresh, 1920, 0);
        // Clearing the stored token ends the session, so the pull's request is refused. The header
        // must still hide, and the login toast must show.
        PrefUtil.putString("token", "");
        pull(refresh);
        assertTrue(refreshing(refresh));
        TestEnv.waitFor(() -> !refreshing(refresh));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalSaysWhenItsRequestFails() {
        Activity_TiXian tixian = Robolectric.buildActivity(Activity_TiXian.class).setup().get();
        TestEnv.waitFor(() -> text(tixian, R.id.tv_yee).startsWith("可用余额"));
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        tixian.findViewById(R.id.button_tixian).performClick();
        TestEnv.waitFor(() -> AppConstants.NETWORK_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast()));
        tixian.findViewById(R.id.ll_yiyuantixian).performClick();
        // The second failure's toast has the same text as the first, so the wait counts toasts
        // instead of reading the text.
        TestEnv.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(AppConstants.NETWORK_ERROR_MSG, ShadowToast.getTextOfLatestToast());
        AppConstants.API_BASE_URL = url;
    }

    @Test
    public void withdrawalRefusesANonIntegerAmount() {
        Activity_TiXian tixian = Robolectric.buildActivity(Activity_TiXian.class).setup().get();
        TestEnv.waitFor(() -> text(tixian, R.id.tv_yee).startsWith("可用余额"));
        EditText other = tixian.findViewById(R.id.et_other);
        long now = SystemClock.uptimeMillis();
        // et_other is touched before its text is set, as a user would focus it. The 1.5 amount is
        // then refused at once, with no wait, and the server balance stays 56.80.
        other.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        other.setText("1.5");
        tixian.findViewById(R.id.button_tixian).performClick();
        assertEquals("提现的金额不是整数，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("56.80", server.user("1001").get("money").getAsString());
    }

    @Test
    public void accountListReturnsTheChosenAccount() {
        ActivityController<Activity_TiXian> screen = Robolectric.buildActivity(Activity_TiXian.class).setup();
        Activity_TiXian tixian = screen.get();
        TestEnv.waitFor(() -> text(tixian, R.id.tv_subtitle).equals("wang_hh"));
        tixian.findViewById(R.id.ll_tixian).performClick();
        // The withdrawal screen starts the account list for a result; the list is built from that
        // recorded intent.
        Intent open = shadowOf(tixian).getNextStartedActivityForResult().intent;

        Activity_TiXianList accounts = Robolectric.buildActivity(Activity_TiXianList.class, open).setup().get();
        ListView rows = accounts.findViewById(R.id.listview_tixian);
        TestEnv.waitFor(() -> rows.getAdapter().getCount() == 2);
        View alipay = rows.getAdapter().getView(1, null, rows);
        assertEquals("13800000001", ((TextView) alipay.findViewById(R.id.tv_subtitle)).getText().toString());
        rows.performItemClick(alipay, 1, 1);
        TestEnv.waitFor(accounts::isFinishing);
        // Clicking the second row finishes the list with a VOTIXian of type alipay in its result
        // intent.
        assertEquals("alipay", ((VOTIXian) shadowOf(accounts).getResultIntent().getSerializableExtra("VOTIXian")).type);
        // The result is never handed back; pausing and resuming the withdrawal screen alone makes
        // it show the chosen account's number.
        screen.pause().resume();
        TestEnv.waitFor(() -> text(tixian, R.id.tv_subtitle).equals("13800000001"));
        tixian.findViewById(R.id.button_tixian).performClick();
        TestEnv.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // Submitting then writes an income row titled for a withdrawal to Alipay, and it comes
        // first in shuru.
        assertEquals("提现到支付宝", server.table("shuru").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void wechatBindingShowsTheNicknameTheMineTabStored() {
        TestEnv.login("1002");
        Activity_Tab_Main main = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        TestEnv.waitFor(() -> text(main, R.id.textview_name).equals("李小读"));
        assertEquals("李小读", text(Robolectric.buildActivity(Activity_BindWechat.class).setup().get(), R.id.tv_nickname));
    }

    @Test
    public void boundWechatAppearsInTheAccountList() {
        TestEnv.login("1002");
        ActivityController<Activity_TiXianList> controller = Robolectric.buildActivity(Activity_TiXianList.class).setup();
        Activity_TiXianList accounts = controller.get();
        ListView rows = accounts.findViewById(R.id.listview_tixian);
        TestEnv.waitFor(() -> rows.getAdapter().getCount() == 2);
        View wechat = rows.getAdapter().getView(0, null, rows);
        assertEquals("未绑定  ", ((TextView) wechat.findViewById(R.id.tv_right)).getText().toString());
        rows.performItemClick(wechat, 0, 0);

        Intent open = shadowOf(accounts).getNextStartedActivity();
        Activity_BindWechat bind = Robolectric.buildActivity(Activity_BindWechat.class, open).setup().get();
        EditText name = bind.findViewById(R.id.tv_name);
        // A padded one-character name is refused at once, with no request.
        name.setText(" 李 ");
        bind.findViewById(R.id.button_ok).performClick();
        assertEquals("请输入正确的真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("李小读");
        bind.findViewById(R.id.button_ok).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Resuming the list reloads it. The wait needs the server row bound, the count still 2 and
        // the row title showing the bound name, since these arrive at different times.
        controller.pause().resume();
        TestEnv.waitFor(() -> "1".equals(account("1002", "wechat").get("bind").getAsString())
                && rows.getAdapter().getCount() == 2
                && "李小读".equals(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("解绑  ", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void unbindWechatBySmsCode() {
        // The stored phone lets the unbind screen ask for an SMS code. The server rejects 0000 and
        // accepts 1234.
        PrefUtil.putString("user.phone", "13800000001");
        Activity_TiXianList accounts = Robolectric.buildActivity(Activity_TiXianList.class).setup().get();
        ListView rows = accounts.findViewById(R.id.listview_tixian);
        TestEnv.waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        Intent open = shadowOf(accounts).getNextStartedActivity();
        UnbindWechatActivity unbind = Robolectric.buildActivity(UnbindWechatActivity.class, open).setup().get();
        assertEquals("解绑提现微信", unbind.titleView.getText().toString());
        unbind.findViewById(R.id.button_request_sms).performClick();
        TestEnv.waitFor(() -> unbind.findViewById(R.id.linearlayout_panel2).getVisibility() == View.VISIBLE);
        ((EditText) unbind.findViewById(R.id.edittext_sms)).setText("0000");
        unbind.findViewById(R.id.button_login).performClick();
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) unbind.findViewById(R.id.edittext_sms)).setText("1234");
        unbind.findViewById(R.id.button_login).performClick();
        TestEnv.waitFor(unbind::isFinishing);
        // Unbinding sets bind to 0 on user 1001's wechat account and payment_type to 1 on the
        // alipay one.
        assertEquals("0", account("1001", "wechat").get("bind").getAsString());
        assertEquals("1", account("1001", "alipay").get("payment_type").getAsString());
    }

    @Test
    public void shareSheetNeedsTheUidAndOpensTheLink() {
        PrefUtil.putString("user.uid", "");
        Activity_Share share = Robolectric.buildActivity(Activity_Share.class).setup().get();
        share.findViewById(R.id.ll1).performClick();
        // With the stored uid empty, the first share option refuses with a toast instead of
        // sharing.
        assertEquals("用户ID出错，不能分享，请联系管理员", ShadowToast.getTextOfLatestToast());

        PrefUtil.putString("user.uid", "1001");
        PrefUtil.putString("share.url", "http://news.example/invite.php?uid=");
        share = Robolectric.buildActivity(Activity_Share.class).setup().get();
        share.findViewById(R.id.ll4).performClick();
        assertTrue(share.isFinishing());
        // The link option finishes the sheet and opens the link screen, which appends the uid to
        // share.url: the stored prefix plus 1001.
        Activity link = Robolectric.buildActivity(Activity_Shutu_LianJie.class, shadowOf(share).getNextStartedActivity()).setup().get();
        assertEquals("http://news.example/invite.php?uid=1001", text(link, R.id.tv_link));
    }

    @Test
    public void recruitQrCodeShowsItsTitle() {
        Activity_ShouTu_QrCode qr = Robolectric.buildActivity(Activity_ShouTu_QrCode.class).setup().get();
        // The QR title is filled in asynchronously and must contain the account holder's name.
        TestEnv.waitFor(() -> text(qr, R.id.tv_qrcode_title).contains("王合伙"));
    }
}
