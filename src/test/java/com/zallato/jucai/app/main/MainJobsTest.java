/*
 * Robolectric tests cover MainAc's tab switching, the login gate on the task and mine tabs, the
 * startup popups, and entry through deep links and push clicks, all against TestEnv's server.
 * shows() treats a tab as selected when the fragment with its tag is both added and visible.
 * dialogText reads from the latest dialog only while that dialog is showing, so a poll sees null
 * in the gap between popups. Popups appear after delays, so the tests move TestEnv's clock forward
 * with later() before checking.
 */
package com.zallato.jucai.app.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.home.SearchActivity;
import com.zallato.jucai.app.user.bind.BindMobileActivity;
import com.zallato.jucai.app.user.login.wechat.LoginActivity;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.push.UmNotifyActivity;
import com.zallato.jucai.scheme.SchemeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    private static boolean shows(MainAc main, String tag) {
        // A fragment that was added but then hidden fails the check, so a false result also covers
        // tabs that were switched away from.
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    /** The latest dialog's text of id, or null while no dialog shows it. */
    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and after the latest one is dismissed.
        return d == null || !d.isShowing() ? null : String.valueOf(((TextView) d.findViewById(id)).getText());
    }

    @Test
    public void taskAndMineTabsAskGuestsToLogInAndInstallParamsGoWithTheBinding() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zallato://news.example/native?url=home&inviter=1001"));
        ActivityController<MainAc> controller = Robolectric.buildActivity(MainAc.class, link).setup();
        MainAc main = controller.get();
        // The link's query parameters are saved as JSON when MainAc starts with a VIEW intent.
        assertEquals("{\"url\":\"home\",\"inviter\":\"1001\"}", PrefsUtil.getString("install_params_form_web"));
        assertTrue(shows(main, "tab_home"));
        main.findViewById(R.id.tab_task_layout).performClick();
        assertNotNull(TestEnv.started(LoginActivity.class));
        main.findViewById(R.id.tab_mine_layout).performClick();
        assertNotNull(TestEnv.started(LoginActivity.class));
        // A guest tapping task or mine only starts LoginActivity, and the mine fragment never
        // becomes visible.
        assertFalse(shows(main, "mine"));

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent().putExtra("token", "wx-temp")).setup().get();
        ((EditText) bind.findViewById(R.id.phone_edit)).setText("13800000009");
        ((EditText) bind.findViewById(R.id.sms_code_input)).setText("1234");
        // Binding a phone with the WeChat token and SMS code logs the user in. The install params
        // saved earlier are sent with it and stored as the new user's install_info.
        bind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(() -> SignUtil.isLogin());
        assertEquals("{\"url\":\"home\",\"inviter\":\"1001\"}",
                server.find("users", "phone", "13800000009").get("install_info").getAsString());
        // Once 1000 ms have passed after login the mine tab is showing, and the task tab now opens
        // for the logged-in user.
        TestEnv.later(1000);
        assertTrue(shows(main, "mine"));
        main.findViewById(R.id.tab_task_layout).performClick();
        assertTrue(shows(main, "task"));

        // A new intent with tab "2" selects the video tab.
        controller.newIntent(new Intent().putExtra("tab", "2"));
        assertTrue(shows(main, "tab_video"));
        // The first back press only shows the press-again toast and leaves the activity running.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabsStillSwitchAfterTheScreenIsRecreated() {
        ActivityController<MainAc> controller = Robolectric.buildActivity(MainAc.class).setup();
        // After recreate the restored fragments must still switch: the video tab shows and home is
        // hidden.
        controller.recreate();
        MainAc main = controller.get();
        assertTrue(shows(main, "tab_home"));
        main.findViewById(R.id.tab_video_layout).performClick();
        assertTrue(shows(main, "tab_video"));
        assertFalse(shows(main, "tab_home"));
    }

    @Test
    public void guestGetsTheNewUserPopupThenTheOfficialNotice() {
        Robolectric.buildActivity(MainAc.class).setup();
        // The guest's new-user popup appears within 5 s. Its button sends the guest to login, and
        // the notice popup follows.
        TestEnv.later(5000);
        assertEquals("新人红包", dialogText(R.id.popup_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_button).performClick();
        assertNotNull(TestEnv.started(LoginActivity.class));
        TestEnv.later(1000);
        TestEnv.waitFor(() -> "官方公告".equals(dialogText(R.id.popup_title)));
        assertEquals("春节期间提现顺延至2月10日处理", dialogText(R.id.popup_content).trim());
    }

    @Test
    public void taskPopupOpensItsPageAndShowsOnce() {
        TestEnv.login("1001");
        Robolectric.buildActivity(MainAc.class).setup();
        TestEnv.later(5000);
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_image).performClick();
        assertEquals("http://news.example/view/inside/html/task.html", TestEnv.started(WebActivity.class).getStringExtra("url"));
        // Tapping the task popup's image opens its page, and the server records the popup as shown
        // for 1001.
        assertEquals("1", server.find("login_popups", "uid", "1001").get("shown").getAsString());
    }

    @Test
    public void signPopupComesFirstAndTheNoticeOnTheNextCheck() {
        TestEnv.login("1002");
        Robolectric.buildActivity(MainAc.class).setup();
        TestEnv.later(5000);
        TestEnv.waitFor(() -> "每日签到红包".equals(dialogText(R.id.popup_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_close).performClick();

        // The event asks for the popup check again. This second check brings the notice that the
        // sign popup held back.
        EventBus.getDefault().post(new EventMessage(EventType.refresh_red_office_dialog.getType()));
        TestEnv.later(5000);
        TestEnv.waitFor(() -> {
            // Each poll moves the clock 100 ms, so a delayed popup gets its chance to appear while
            // the wait runs.
            TestEnv.later(100);
            return "官方公告".equals(dialogText(R.id.popup_title));
        });
    }

    @Test
    public void taskTabShowsTheActivityPopupAndMarksTheDay() {
        TestEnv.login("1003");
        TestEnv.later(2 * 86400000L); // the fake clock starts on day 0, where a stored 0 counts as "shown today"
        MainAc main = Robolectric.buildActivity(MainAc.class).setup().get();
        main.findViewById(R.id.tab_task_layout).performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_image).performClick();
        assertEquals("http://news.example/view/inside/html/act.html", TestEnv.started(WebActivity.class).getStringExtra("url"));
        // Opening the activity page stores a positive value under task_page_dialog, which records
        // the day the popup was shown.
        assertTrue(PrefsUtil.getLong("task_page_dialog", 0) > 0);
    }

    @Test
    public void pushClickOpensTheMainScreenThenItsLink() {
        String body = "{\"extra\":{\"data\":\"{\\\"click_url\\\":\\\"zallato://news.example/native?url=search&need_login=0\\\"}\"}}";
        UmNotifyActivity push = Robolectric.buildActivity(UmNotifyActivity.class, new Intent().putExtra("body", body)).setup().get();
        // The notification activity only forwards: it finishes and starts MainAc with the same
        // body.
        assertTrue(push.isFinishing());
        Intent main = TestEnv.started(MainAc.class);
        assertEquals(body, main.getStringExtra("body"));

        Robolectric.buildActivity(MainAc.class, main).setup();
        // MainAc reads click_url from the JSON string nested in the body's extra.data and starts
        // SchemeActivity with it as the data URI.
        Intent link = TestEnv.started(SchemeActivity.class);
        assertEquals("zallato://news.example/native?url=search&need_login=0", link.getDataString());
        Robolectric.buildActivity(SchemeActivity.class, link).setup();
        assertNotNull(TestEnv.started(SearchActivity.class));
        // With need_login=0 the search link opens SearchActivity directly, and no further
        // SchemeActivity is started.
        assertNull(TestEnv.started(SchemeActivity.class));
    }
}
