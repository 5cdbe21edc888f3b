/*
 * Runs the login, binding and five-task withdrawal screens against the server from TestEnv and
 * checks each one through its views, toasts, started intents, stored preferences and server rows.
 * Activities are built through start, which records their controllers so that tearDown can destroy
 * them. Robolectric launches nothing by itself, so each test takes the intent an activity started
 * and builds the next screen from it by hand, following one flow from screen to screen. One test
 * registers this instance on EventBus so that onEvent can record event types.
 */
package com.zallato.jucai.app.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Money;
import com.zallato.jucai.activity.MobileLoginActivity;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.app.user.bind.BindMobileActivity;
import com.zallato.jucai.app.user.bind.BindTeacherActivity;
import com.zallato.jucai.app.user.login.wechat.LoginActivity;
import com.zallato.jucai.app.user.withdraw.ActivityDoFiveWithdraw;
import com.zallato.jucai.app.user.withdraw.ActivityWithdrawFiveTask;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.scheme.SchemeActivity;
import com.zallato.jucai.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New logins and bindings (F3, F4, F5, F7) and the five-task 5-yuan withdrawal (G14, G15). */
@RunWith(RobolectricTestRunner.class)
public class LoginBindJobsTest {

    private StandInServer server;
    /**
     * Holds every controller built through start. A controller built directly with
     * Robolectric.buildActivity is not listed here and has to be destroyed by the test itself.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Filled only while this instance is registered, which only the WeChat-bind test does.
     */
    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    /** Leaves no screen subscribed to EventBus for later tests. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        // Only one test registers, so the check skips unregistering an instance that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(EventMessage m) {
        events.add(m.getType());
    }

    /**
     * setup() runs the activity through create, start and resume, so its views are ready when it
     * is returned.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Reads starts made through the application rather than an activity; taps inside list rows and
     * popups are checked this way.
     */
    private static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wechatLoginFromTaskTabEndsOnTaskTab() {
        // Gives user 1002 an openid, so the WeChat auth for wx-1002 below resolves to that user.
        server.user("1002").addProperty("openid", "wx-1002");
        MainAc main = start(MainAc.class, null);
        main.findViewById(R.id.tab_task_layout).performClick();
        // While logged out, tapping the task tab starts LoginActivity instead of showing the tab.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, toLogin);
        login.findViewById(R.id.button_login).performClick();
        // The login button only toasts here, so the login is completed by starting WXEntryActivity
        // directly with an auth intent.
        assertEquals(login.getString(R.string.please_go_to_install_wechat), ShadowToast.getTextOfLatestToast());

        start(WXEntryActivity.class, TestEnv.wechatAuth("wx-1002"));
        // The waiting MainAc shows the task tab's list once the login lands, and the uid is then
        // stored in preferences.
        TestEnv.waitFor(() -> main.findViewById(R.id.login_days_ry) != null);
        assertEquals("1002", PrefsUtil.getString("user.uid", ""));
    }

    @Test
    public void phoneLoginFromTheNewLoginReturnsToTheAskedTabSignedIn() {
        // The phone-login switch stays hidden until is_open_phone_login is set, so the flag is set
        // before the flow starts.
        assertEquals(View.GONE, start(LoginActivity.class, null).findViewById(R.id.change_login_style_layout).getVisibility());
        PrefsUtil.put("is_open_phone_login", true);
        MainAc main = start(MainAc.class, null);
        main.findViewById(R.id.tab_task_layout).performClick();
        // Built directly and not through start, so it is destroyed by hand further down.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        login.get().findViewById(R.id.mobile_login).performClick();
        MobileLoginActivity phone = start(MobileLoginActivity.class, shadowOf(login.get()).getNextStartedActivity());
        type(phone, R.id.edittext_phone, "13800000002");
        phone.findViewById(R.id.button_request_sms).performClick();
        // The SMS code is typed only after panel2 shows, which happens after the code request
        // succeeds.
        TestEnv.waitFor(() -> phone.findViewById(R.id.linearlayout_panel2).getVisibility() == View.VISIBLE);
        type(phone, R.id.edittext_sms, "1234");
        phone.findViewById(R.id.button_login).performClick();
        TestEnv.waitFor(() -> main.findViewById(R.id.login_days_ry) != null);
        assertEquals(MainAc.class.getName(), shadowOf(phone).getNextStartedActivity().getComponent().getClassName());
        // The login screen is taken down here, and the task tab in MainAc must still be showing
        // afterwards.
        login.pause().stop().destroy();
        assertTrue(main.findViewById(R.id.login_days_ry).isShown());

        main.findViewById(R.id.tab_mine_layout).performClick();
        // The Mine tab shows the name of the user who just signed in by phone.
        TestEnv.waitFor(() -> "李小读".equals(text(main, R.id.textview_name)));
    }

    @Test
    public void wechatLoginFromMineOpensTheWallet() {
        server.user("1001").addProperty("openid", "wx-1001");
        MainAc main = start(MainAc.class, null);
        main.findViewById(R.id.tab_mine_layout).performClick();
        start(WXEntryActivity.class, TestEnv.wechatAuth("wx-1001"));
        // Waits for both the name view and the name of user 1001, since the Mine views may not
        // exist yet right after the login.
        TestEnv.waitFor(() -> main.findViewById(R.id.textview_name) != null && "王合伙".equals(text(main, R.id.textview_name)));
        main.findViewById(R.id.ll_yue).performClick();
        // TestEnv.started supplies the intent that launched the wallet, which is then built here.
        Activity_Money money = start(Activity_Money.class, TestEnv.started(Activity_Money.class));
        TestEnv.waitFor(() -> "累计收益(元):320.00".equals(text(money, R.id.tv_total)));
    }

    @Test
    public void wechatLoginWithoutPhoneBindsOneAndLogsIn() {
        EventBus.getDefault().register(this);
        WXEntryActivity entry = start(WXEntryActivity.class, TestEnv.wechatAuth("wx-new"));
        // No user has the openid wx-new, so WXEntryActivity finishes and starts BindMobileActivity
        // instead of logging in.
        TestEnv.waitFor(entry::isFinishing);
        BindMobileActivity bind = start(BindMobileActivity.class, shadowOf(entry).getNextStartedActivity());
        type(bind, R.id.phone_edit, "13900000009");
        bind.findViewById(R.id.send_sms_code).performClick();
        TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.sms_code_input, "1234");
        bind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the clock one second after the success toast before checking that the screen
        // has finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bind.isFinishing());
        assertTrue(events.contains(EventType.login_success.getType()));
        // The new user is looked up by phone. Its uid must match the stored uid and its record
        // must carry wx-new, which shows the bind joined the phone and the WeChat account.
        String uid = server.find("users", "phone", "13900000009").get("uid").getAsString();
        assertEquals(uid, PrefsUtil.getString("user.uid", ""));
        assertEquals("wx-new", server.user(uid).get("openid").getAsString());
    }

    @Test
    public void bindMobileRefusesBadPhoneEmptyAndWrongCode() {
        BindMobileActivity bind = start(BindMobileActivity.class, null);
        // A seven-digit number is refused before any code is requested.
        type(bind, R.id.phone_edit, "1390000");
        bind.findViewById(R.id.send_sms_code).performClick();
        assertEquals(bind.getString(R.string.please_input_right_phone), ShadowToast.getTextOfLatestToast());
        type(bind, R.id.phone_edit, "13900000009");
        bind.findViewById(R.id.submit).performClick();
        // Submitting with the code field empty is refused without a wait, so no request is needed
        // for it.
        assertEquals("手机号或者验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.sms_code_input, "0000");
        bind.findViewById(R.id.submit).performClick();
        // The wrong code 0000 gets an error toast. After it there is no token and no user row for
        // the phone.
        TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", PrefsUtil.getString("userToken", ""));
        assertNull(server.find("users", "phone", "13900000009"));
    }

    @Test
    public void bindTeacherByInvitationCode() {
        // A fresh user with no teacher is made and logged in for this test.
        String uid = server.newUser("13900000008").get("uid").getAsString();
        TestEnv.login(uid);
        BindTeacherActivity bind = start(BindTeacherActivity.class, null);
        bind.findViewById(R.id.button_bind).performClick();
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.teacher_id, "zl1003");
        bind.findViewById(R.id.button_bind).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The invitation code zl1003 links the user to 1003 through its tj_id field.
        assertEquals("1003", server.user(uid).get("tj_id").getAsString());
    }

    @Test
    public void fiveTaskPageShowsProgressAndOpensTasks() {
        TestEnv.login("1002");
        ActivityWithdrawFiveTask five = start(ActivityWithdrawFiveTask.class, null);
        RecyclerView rows = five.findViewById(R.id.five_withdraw_task_ry);
        // User 1002 gets six rows and a remainder of 3, and the withdraw button starts nothing
        // while tasks remain.
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals("距离5元提现，还剩3", text(five, R.id.progress_overplus));
        five.findViewById(R.id.do_withdraw_btn_container).performClick();
        assertNull(shadowOf(five).getNextStartedActivity());
        rows.scrollToPosition(3);
        // Scrolling and idling let row 3 be laid out before findViewByPosition is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View sign = rows.getLayoutManager().findViewByPosition(3);
        assertEquals("今日签到", ((TextView) sign.findViewById(R.id.title)).getText().toString());
        // The check-in row's status opens SchemeActivity through the application and not through
        // the page.
        sign.findViewById(R.id.status).performClick();
        assertEquals(SchemeActivity.class.getName(), nextFromApp().getComponent().getClassName());

        TestEnv.login("1001");
        ActivityWithdrawFiveTask done = start(ActivityWithdrawFiveTask.class, null);
        // User 1001 has no tasks left, and only then does the button open ActivityDoFiveWithdraw.
        TestEnv.waitFor(() -> "距离5元提现，还剩0".equals(text(done, R.id.progress_overplus)));
        done.findViewById(R.id.do_withdraw_btn_container).performClick();
        assertEquals(ActivityDoFiveWithdraw.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveTaskTapsWithNothingBehindThemDoNothing() {
        TestEnv.login("1002");
        // Nothing answers on port 9 of localhost, so the page gets no data and the button must do
        // nothing. The finally block restores the base URL for the rest of this test and later
        // ones.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        try {
            ActivityWithdrawFiveTask offline = start(ActivityWithdrawFiveTask.class, null);
            offline.findViewById(R.id.do_withdraw_btn_container).performClick();
            assertNull(shadowOf(offline).getNextStartedActivity());
        } finally {
            AppConstants.API_BASE_URL = server.url();
        }
        ActivityWithdrawFiveTask five = start(ActivityWithdrawFiveTask.class, null);
        RecyclerView rows = five.findViewById(R.id.five_withdraw_task_ry);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 6);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // One holder of view type 2 is bound first to row 3, whose status opens a scheme, and then
        // to row 1, which shows 已完成. Tapping it afterwards must start nothing, so rebinding has to
        // replace the click behaviour of the earlier row.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(rows, 2);
        adapter.bindViewHolder(recycled, 3);
        adapter.bindViewHolder(recycled, 1);
        TextView done = recycled.itemView.findViewById(R.id.status);
        assertEquals("已完成", done.getText().toString());
        done.performClick();
        assertNull(nextFromApp());
    }

    @Test
    public void fiveYuanWithdrawalGoesToTheRecords() {
        TestEnv.login("1001");
        ActivityDoFiveWithdraw w = start(ActivityDoFiveWithdraw.class, null);
        TestEnv.waitFor(() -> "王合伙".equals(text(w, R.id.tv_title)));
        assertEquals("wang_hh", text(w, R.id.tv_subtitle));
        // User 1001 starts with 56.80; after the withdrawal the server holds 56.80 − 5.00 = 51.80
        // and a shuru row titled 新手5元提现.
        assertEquals("56.80", text(w, R.id.tv_yee));
        w.findViewById(R.id.button_tixian).performClick();
        // The one-slot array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        TestEnv.waitFor(() -> (next[0] = shadowOf(w).getNextStartedActivity()) != null);
        assertEquals(WithdrawRecordActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("51.80", server.user("1001").get("money").getAsString());
        assertEquals("新手5元提现", server.table("shuru").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void fiveYuanWithdrawalRefusedBeforeTheTasksAreDone() {
        TestEnv.login("1002");
        ActivityDoFiveWithdraw w = start(ActivityDoFiveWithdraw.class, null);
        // For user 1002 the title stays 选择提现方式. The tap brings up a refusal dialog, starts nothing
        // and leaves the balance at 12.50.
        TestEnv.waitFor(() -> "选择提现方式".equals(text(w, R.id.tv_title)));
        w.findViewById(R.id.button_tixian).performClick();
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("完成全部5个任务后才能提现", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals("12.50", server.user("1002").get("money").getAsString());
    }
}
