/*
 * Drives the old login, teacher binding, settings, profile and help screens end to end in
 * Robolectric. It runs against a StandInServer reset before each test and checks both the screens
 * and the server's user records. Tests start activities with buildActivity(...).setup(), act
 * through view ids, and wait for replies with TestEnv.waitFor. Intents started by one screen are
 * read from the application's record and fed to the next screen by hand. Users 1001, 1002 and 1003
 * and the help and area data come from the server's seed.
 */
package com.zallato.jucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.util.LoginUtil;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.widget.CustomExpandListview;
import com.zallato.jucai.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the old logins, teacher binding, settings, profile and help screens. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountJobsTest {
    /**
     * s is reassigned in setUp, so each test sees a freshly reset server.
     */
    private StandInServer s;

    @Before
    public void setUp() {
        s = TestEnv.server();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start and resume, so its startup requests are
        // already sent when this returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void waitToast(String text) {
        TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent next() {
        // This takes the next recorded start off the application's list and returns null when none
        // is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asks for the SMS code of phone on a phone-login screen, then logs in with code. */
    private static void phoneLogin(MobileLoginActivity a, String phone, String code) {
        type(a, R.id.edittext_phone, phone);
        click(a, R.id.button_request_sms);
        // The second panel turns visible only after the server answers the SMS request, which
        // makes it a usable wait condition.
        TestEnv.waitFor(() -> a.findViewById(R.id.linearlayout_panel2).getVisibility() == View.VISIBLE);
        assertEquals("短信验证码已发送至 " + phone, text(a, R.id.textview_smsto));
        type(a, R.id.edittext_sms, code);
        click(a, R.id.button_login);
    }

    @Test
    public void phoneLoginSignsInWithTheSmsCode() {
        // 1234 is the code the server accepts; 9999 is rejected in the next test.
        phoneLogin(start(MobileLoginActivity.class, null), "13800000009", "1234");
        TestEnv.waitFor(() -> !PrefUtil.get("user.uid").isEmpty());
        assertEquals("13800000009", s.user(PrefUtil.get("user.uid")).get("phone").getAsString());
        // A phone login ends by starting the main tab screen.
        assertEquals(Activity_Tab_Main.class.getName(), next().getComponent().getClassName());
        Activity_UserInfo info = start(Activity_UserInfo.class, null);
        TestEnv.waitFor(() -> text(info, R.id.tv_mobile).equals("13800000009"));
    }

    @Test
    public void phoneLoginRefusesBadPhoneAndCode() {
        MobileLoginActivity a = start(MobileLoginActivity.class, null);
        click(a, R.id.button_request_sms);
        // With the phone field empty, the click toasts at once and sends no request.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edittext_phone, "12345");
        click(a, R.id.button_request_sms);
        // The short number gives a second toast; only the toast count is checked.
        assertEquals(2, ShadowToast.shownToastCount());
        type(a, R.id.edittext_phone, "13800000002");
        click(a, R.id.button_login);
        // Logging in without an SMS code typed is refused before any request.
        assertEquals("请输入正确的图片验证码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edittext_sms, "9999");
        click(a, R.id.button_login);
        // The wrong code reaches the server, and the server's message is shown as a toast.
        waitToast("验证码错误");
        assertFalse(LoginUtil.isLogin());
    }

    @Test
    public void wechatLoginSignsInABoundAccount() {
        WechatLoginActivity a = start(WechatLoginActivity.class, null);
        assertEquals("微信登录", text(a, R.id.textview_title));
        click(a, R.id.button_login);
        // Robolectric has no WeChat installed, so the button only toasts. The reply is then
        // delivered directly through wechatAuth.
        assertEquals("您手机上未检测到微信，请去安卓应用市场下载安装微信!", ShadowToast.getTextOfLatestToast());
        // Giving user 1001 this openid makes the code wx-1001 resolve to a bound account.
        s.user("1001").addProperty("openid", "wx-1001");
        start(WXEntryActivity.class, TestEnv.wechatAuth("wx-1001"));
        // The test waits on the login screen rather than WXEntryActivity, so it checks that the
        // result got back to the screen that asked.
        TestEnv.waitFor(a::isFinishing);
        assertEquals("1001", PrefUtil.get("user.uid"));
        assertTrue(LoginUtil.isLogin());
    }

    @Test
    public void wechatLoginOfAnUnboundAccountBindsAPhone() {
        // wx-new belongs to no user, so the reply leads to phone binding instead of a session.
        start(WXEntryActivity.class, TestEnv.wechatAuth("wx-new"));
        Intent[] bind = new Intent[1];
        // The start is captured inside the wait, because next() consumes it and a second call
        // would return null.
        TestEnv.waitFor(() -> (bind[0] = next()) != null);
        // Started from that intent, the phone screen switches to binding mode.
        MobileLoginActivity a = start(MobileLoginActivity.class, bind[0]);
        assertEquals("绑定手机号", text(a, R.id.textview_smstitle));
        phoneLogin(a, "13800000002", "1234");
        // Binding with 1002's phone signs in as 1002 and stores the openid on that user.
        TestEnv.waitFor(() -> "1002".equals(PrefUtil.get("user.uid")));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wx-new", s.user("1002").get("openid").getAsString());
    }

    @Test
    public void bindTeacherRefusesBlankAndUnknownIds() {
        TestEnv.login("1001");
        Activity_MyTeacher a = start(Activity_MyTeacher.class, null);
        // A blank id is refused locally; the unknown 9999 goes to the server and comes back as an
        // error toast.
        click(a, R.id.button_bind);
        assertEquals("请输入师傅ID", ShadowToast.getTextOfLatestToast());
        type(a, R.id.editText_teacher_id, "9999");
        click(a, R.id.button_bind);
        waitToast("师傅ID不存在");
        // The spaces around 1003 check that the id is trimmed before it is sent, since the server
        // stores plain 1003.
        type(a, R.id.editText_teacher_id, " 1003 ");
        click(a, R.id.button_bind);
        TestEnv.waitFor(a::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1003", s.user("1001").get("tj_id").getAsString());
    }

    @Test
    public void settingsOpenProfileAndLinksAndLogOut() {
        TestEnv.login("1002");
        // The URL is set before the screen starts, so the about row opens this URL.
        PrefUtil.put("about_us_url", "http://news.example/about.html");
        Activity_UserSetting a = start(Activity_UserSetting.class, null);
        assertEquals("用户设置", text(a, R.id.textview_title));
        click(a, R.id.linearlayout_info);
        assertEquals(Activity_UserInfo.class.getName(), next().getComponent().getClassName());
        click(a, R.id.about);
        // The about row starts an intent whose data is the stored URL.
        assertEquals("http://news.example/about.html", next().getDataString());
        click(a, R.id.button_logout);
        // Logout finishes the screen at once, without waiting for the server.
        assertTrue(a.isFinishing());
        // Both login checks must turn false, and the stored uid must be cleared to "".
        assertFalse(LoginUtil.isLogin() || SignUtil.isLogin());
        assertEquals("", PrefUtil.get("user.uid"));
    }

    @Test
    public void profileSavesSexAreaAndHobbies() {
        TestEnv.login("1002");
        Activity_UserInfo a = start(Activity_UserInfo.class, null);
        TestEnv.waitFor(() -> text(a, R.id.tv_name).equals("李小读"));
        // button2 being checked shows the seeded sex for 1002. Clicking button1 saves "1" at once.
        assertTrue(((RadioButton) a.findViewById(R.id.button2)).isChecked());
        click(a, R.id.button1);
        waitToast("保存成功");
        assertEquals("1", s.user("1002").get("sex").getAsString());

        click(a, R.id.ll_area);
        View area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertArrayEquals(new String[]{"广东", "北京"}, ((WheelPicker) area.findViewById(R.id.main_wheel_left)).getDisplayedValues());
        // The wheel's value is set by reflection to select index 1 of the centre wheel without a
        // touch scroll.
        ReflectionHelpers.callInstanceMethod(area.findViewById(R.id.main_wheel_center), "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        area.findViewById(R.id.button_save).performClick();
        TestEnv.waitFor(() -> text(a, R.id.erea).equals("广东 深圳 "));
        click(a, R.id.ll_area);
        // Reopening and saving without a change gives 广州, so the centre wheel starts back at its
        // first city each time the popup opens.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_save).performClick();
        TestEnv.waitFor(() -> text(a, R.id.erea).equals("广东 广州 "));

        click(a, R.id.ll_hobby);
        View hobby = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        hobby.findViewById(R.id.button_save).performClick();
        // Saving with nothing picked is refused before any request.
        assertEquals("请选择至少1项兴趣爱好！", ShadowToast.getTextOfLatestToast());
        GridView grid = hobby.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        // Positions 0 and 2 reach the server as 1,3, so each hobby id is its position plus one.
        grid.performItemClick(null, 2, 2);
        hobby.findViewById(R.id.button_save).performClick();
        TestEnv.waitFor(() -> text(a, R.id.hobby).equals("新闻,体育 "));
        assertEquals("1,3", s.user("1002").get("hobby").getAsString());
    }

    @Test
    public void helpListsCategoriesAndOpensAnAnswer() {
        Activity_QA a = start(Activity_QA.class, null);
        CustomExpandListview list = a.findViewById(R.id.listView);
        // The adapter is set only after the help list arrives, so its presence shows the reply was
        // handled.
        TestEnv.waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("提现问题", ((TextView) ((ViewGroup) a.findViewById(R.id.fragment_tabmain_indicator)).getChildAt(1)).getText().toString());
        // Flat position 4 counts group headers and the children of expanded groups. The clicked
        // answer opens the web screen with its url and the type page.
        list.performItemClick(null, 4, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals("http://news.example/view/help/21.html", web.getStringExtra("url"));
        assertEquals("page", web.getStringExtra("type"));
    }

    @Test
    public void staticHelpScreensShowTheirTitles() {
        // These titles come from the layouts alone; no server call is involved.
        assertEquals("常见问题详细", text(start(Activity_QADetail.class, null), R.id.textview_title));
        assertEquals("到帐时间说明暂时不用了", text(start(Activity_DaoZhang.class, null), R.id.textview_title));
    }
}
