/*
 * Drives the old main screen, Activity_Tab_Main, under Robolectric by clicking its indicator tabs.
 * The tests check what the task centre and mine tabs show and which screen or link each tap
 * starts. A test signs a user in through TestEnv when it needs one and calls tab() first so that
 * main exists. It then reads views by id with text() and takes started intents off the queue with
 * next(). Server-side effects such as the coin balance are read back from s, and asynchronous
 * loads are awaited with TestEnv.waitFor before anything is asserted.
 */
package com.zallato.jucai.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_MyTeacher;
import com.zallato.jucai.activity.Activity_QA;
import com.zallato.jucai.activity.Activity_Share;
import com.zallato.jucai.activity.Activity_Tab_Main;
import com.zallato.jucai.activity.Activity_UserSetting;
import com.zallato.jucai.activity.WechatLoginActivity;
import com.zallato.jucai.app.user.tudi.ShoutuActivity;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the task centre (tab 2) and "mine" (tab 3) of the old main screen. */
@RunWith(RobolectricTestRunner.class)
public class OldTabsJobsTest {
    /**
     * Server handle from TestEnv, used to seed user records (openid) and read them back (coin).
     */
    private StandInServer s;
    /**
     * Built lazily by tab() and reused by every later call in the same test. JUnit makes a fresh
     * instance per test, so each test starts with null.
     */
    private Activity_Tab_Main main;

    @Before
    public void setUp() {
        s = TestEnv.server();
    }

    /**
     * Clicks the indicator child at index, creating the main screen on first use. Every helper
     * that reads main relies on this having run first.
     */
    private void tab(int index) {
        if (main == null) {
            main = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        }
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(index).performClick();
    }

    /**
     * Waits until the list's adapter reports two groups, taken as the sign that the task data has
     * loaded, then returns that adapter. Calling it before tab() fails because main is still null.
     */
    private ExpandableListAdapter tasks() {
        ExpandableListView list = main.findViewById(R.id.expand_listview);
        TestEnv.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        return list.getExpandableListAdapter();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the application's queue. It is named by its component
     * class, or by its data URI for an implicit intent such as a link. On an empty queue the
     * intent is null and this throws, so call it only after something was started.
     */
    private String next() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getDataString();
    }

    @Test
    public void taskCentreChecksInOncePerDay() {
        TestEnv.login("1002");
        tab(2);
        // Group 1 of the loaded list holds two task rows.
        assertEquals(2, tasks().getChildrenCount(1));
        // The streak text fills in asynchronously, so it is polled rather than read once.
        TestEnv.waitFor(() -> text(R.id.text_checkin_times).equals("已连续签到 0 天"));
        main.findViewById(R.id.button_checkin).performClick();
        TestEnv.waitFor(() -> text(R.id.text_checkin_times).equals("已连续签到 1 天"));
        // One check-in raises the streak to 1, pays 10 coins on the server and turns the button
        // into a preview of tomorrow's 20-coin reward.
        assertEquals("签到成功，奖励10金币", ShadowToast.getTextOfLatestToast());
        assertEquals("明日签到可领 20 金币", text(R.id.button_checkin));
        assertEquals("10", s.user("1002").get("coin").getAsString());
        // A second tap on the same day is refused with a toast and leaves the balance at 10.
        main.findViewById(R.id.button_checkin).performClick();
        TestEnv.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10", s.user("1002").get("coin").getAsString());
    }

    @Test
    public void taskRowsOpenTheirLinkUnlessDone() {
        TestEnv.login("1002");
        tab(2);
        ExpandableListView list = main.findViewById(R.id.expand_listview);
        // Child views are built straight from the adapter with no recycled view, so their click
        // listeners are the ones getChildView binds.
        View bound = tasks().getChildView(0, 0, false, null, list);
        View profile = tasks().getChildView(0, 1, false, null, list);
        // The first row's action starts nothing, as the empty queue confirms.
        bound.findViewById(R.id.button_action).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Tapping the header expands the row's detail; its action then opens the native my_info
        // link.
        profile.findViewById(R.id.ll_header).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_detail).getVisibility());
        profile.findViewById(R.id.button_action).performClick();
        assertEquals("zallato://native?url=my_info", next());
        // The rule URL is read from preferences at click time, so it must be stored before menu1
        // is tapped.
        PrefUtil.put("sign_rule_url", "http://news.example/sign_rule.html");
        main.findViewById(R.id.menu1).performClick();
        assertEquals("http://news.example/sign_rule.html", next());
        main.findViewById(R.id.menu2).performClick();
        assertEquals(Activity_QA.class.getName(), next());
    }

    @Test
    public void recruitButtonOpensTheShareSheet() {
        tab(2);
        main.findViewById(R.id.button_shutu).performClick();
        assertEquals(Activity_Share.class.getName(), next());
    }

    @Test
    public void apprenticeRowsOpenTheApprenticeTabs() {
        // Both apprentice rows lead to the same tabbed screen.
        tab(2);
        main.findViewById(R.id.ll_tudi1).performClick();
        assertEquals(TudiTabActivity.class.getName(), next());
        main.findViewById(R.id.ll_tudi2).performClick();
        assertEquals(TudiTabActivity.class.getName(), next());
    }

    @Test
    public void loggedOutTabsAskForLogin() {
        tab(2);
        // Waits for the task data, so the not-logged-in panel is checked after loading and not
        // before.
        tasks();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_not_login).getVisibility());
        main.findViewById(R.id.button_login).performClick();
        assertEquals(WechatLoginActivity.class.getName(), next());
        tab(3);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notlogin).getVisibility());
        // Without a login, settings sends the user to WeChat login, while Q&A opens anyway.
        main.findViewById(R.id.linearlayout_setting).performClick();
        assertEquals(WechatLoginActivity.class.getName(), next());
        main.findViewById(R.id.linearlayout_qa).performClick();
        assertEquals(Activity_QA.class.getName(), next());
    }

    @Test
    public void mineTabShowsProfileAndOpensTeacherBinding() {
        TestEnv.login("1001");
        tab(3);
        // Profile fields load asynchronously; once the name appears, the balance and teacher label
        // are asserted directly.
        TestEnv.waitFor(() -> text(R.id.textview_name).equals("王合伙"));
        assertEquals("56.80", text(R.id.textview_useryue));
        // The expected label keeps its two trailing spaces, and the comparison is exact.
        assertEquals("手动填写师傅ID  ", text(R.id.textview_shifu));
        // The SNS row becomes visible in a separate load, hence its own wait.
        TestEnv.waitFor(() -> main.findViewById(R.id.linearlayout_sns).getVisibility() == View.VISIBLE);
        assertEquals("领取更多福利", text(R.id.sns_subtitle));
        main.findViewById(R.id.linearlayout_teacher).performClick();
        assertEquals(Activity_MyTeacher.class.getName(), next());
        // Once signed in, settings opens the user settings screen instead of login.
        main.findViewById(R.id.linearlayout_setting).performClick();
        assertEquals(Activity_UserSetting.class.getName(), next());
    }

    @Test
    public void oldWechatLoginOpensTheApprenticePageFromMine() {
        // Gives user 1001 an openid, so the WeChat auth result built for wx-1001 matches that
        // account.
        s.user("1001").addProperty("openid", "wx-1001");
        // Runs the WeChat callback activity; login counts as complete once user.uid is stored in
        // preferences.
        Robolectric.buildActivity(WXEntryActivity.class, TestEnv.wechatAuth("wx-1001")).setup();
        TestEnv.waitFor(() -> "1001".equals(PrefUtil.get("user.uid")));
        tab(3);
        main.findViewById(R.id.linearlayout_shoutu).performClick();
        // The click only queues an intent, and the apprentice screen is then built from that
        // intent to check what it loads.
        ShoutuActivity hub = Robolectric.buildActivity(ShoutuActivity.class, TestEnv.started(ShoutuActivity.class)).setup().get();
        TestEnv.waitFor(() -> ((TextView) hub.findViewById(R.id.invite_code)).getText().toString().equals("ZL1001"));
        assertEquals("4.60", ((TextView) hub.findViewById(R.id.invite_prize_num)).getText().toString());
    }

    @Test
    public void qqRowJoinsTheServiceGroupOrAsksForQq() {
        // Stores the QQ service key that the QQ row puts into the link it opens.
        PrefUtil.put("key_qq_kefu_key", "kf01");
        tab(3);
        main.findViewById(R.id.linearlayout_qq).performClick();
        // The key appears percent-encoded as the link's k parameter.
        assertTrue(next().endsWith("%26k%3Dkf01"));
        // From here on, Robolectric throws ActivityNotFoundException for an intent that no
        // installed activity resolves. The same tap therefore ends in the install-QQ toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        main.findViewById(R.id.linearlayout_qq).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
