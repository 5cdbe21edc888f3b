package com.zallato.jucai.scheme;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Money;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.app.detail.VideoDetailActivity;
import com.zallato.jucai.app.home.SearchActivity;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.app.partner.PartnerLoginActivity;
import com.zallato.jucai.app.partner.mine.article.PartnersArticleManagerActivity;
import com.zallato.jucai.app.user.SettingActivity;
import com.zallato.jucai.app.user.UserDetailActivity;
import com.zallato.jucai.app.user.bind.BindTeacherActivity;
import com.zallato.jucai.app.user.login.wechat.LoginActivity;
import com.zallato.jucai.app.user.message.MineMessageActivity;
import com.zallato.jucai.app.user.order.OrderActivity;
import com.zallato.jucai.app.user.question.NewerHelperActivity;
import com.zallato.jucai.app.user.tudi.ShoutuActivity;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.app.user.vip.VipCenterActivity;
import com.zallato.jucai.app.user.withdraw.ActivityWithdrawFiveTask;
import com.zallato.jucai.app.user.withdraw.BindWithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchemeJobsTest {

    @Before
    public void setUp() {
        // Called only for its setup; the server it returns isn't used by these tests.
        TestEnv.server();
    }

    /** Opens link in SchemeActivity and returns whether the screen closed itself. */
    private static boolean open(String link) {
        // setup() runs create, start and resume, so the link has been handled before isFinishing
        // is read.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(SchemeActivity.class, view).setup().get().isFinishing();
    }

    @Test
    public void everyNativeRouteOpensItsScreenWithTheLinkParams() {
        // Insertion order is kept, so routes are tried in the listed order; regist and login both
        // lead to the login screen.
        Map<String, Class<?>> routes = new LinkedHashMap<>();
        routes.put("regist", LoginActivity.class);
        routes.put("login", LoginActivity.class);
        routes.put("home", MainAc.class);
        routes.put("bind_account", BindWithdrawActivity.class);
        routes.put("bind_teacher", BindTeacherActivity.class);
        routes.put("tixian", WithdrawActivity.class);
        routes.put("tixian_record", WithdrawRecordActivity.class);
        routes.put("shoutu", ShoutuActivity.class);
        routes.put("money", Activity_Money.class);
        routes.put("help", NewerHelperActivity.class);
        routes.put("my_info", UserDetailActivity.class);
        routes.put("my_setting", SettingActivity.class);
        routes.put("five_task", ActivityWithdrawFiveTask.class);
        routes.put("original_page", WebActivity.class);
        routes.put("article_detail", ArticleDetailActivity.class);
        routes.put("video_detail", VideoDetailActivity.class);
        routes.put("search", SearchActivity.class);
        routes.put("message_center", MineMessageActivity.class);
        routes.put("vip_center", VipCenterActivity.class);
        routes.put("partner_login", PartnerLoginActivity.class);
        routes.put("rank_list", TudiTabActivity.class);
        routes.put("order_list", OrderActivity.class);
        routes.put("article_manager", PartnersArticleManagerActivity.class);
        for (Map.Entry<String, Class<?>> route : routes.entrySet()) {
            // Each link carries aid, tab and name. Only aid and tab are expected to pass through
            // as string extras, together with an activityClass extra naming the target.
            assertTrue(open("zallato://news.example/native?url=" + route.getKey() + "&need_login=0&aid=7&tab=2&name=x"));
            Intent target = TestEnv.started(route.getValue());
            assertNotNull(route.getKey(), target);
            assertEquals("7", target.getStringExtra("aid"));
            assertEquals("2", target.getStringExtra("tab"));
            assertEquals(route.getValue().getName(), target.getStringExtra("activityClass"));
            assertFalse(target.hasExtra("name"));
        }
        // An unknown route still closes the screen but starts nothing.
        assertTrue(open("zallato://news.example/native?url=no_such_page&need_login=0"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void webLinkOpensTheWebContainerOnItsPageAndOutLinkTheBrowser() {
        // The web route forwards url and style to WebActivity and drops name.
        assertTrue(open("zallato://news.example/web?url=http://news.example/a/101.html&style=1&name=t&need_login=0"));
        Intent web = TestEnv.started(WebActivity.class);
        assertEquals("http://news.example/a/101.html", web.getStringExtra("url"));
        assertEquals("1", web.getStringExtra("style"));
        assertFalse(web.hasExtra("name"));
        // Building WebActivity from the forwarded intent shows the page loading with a token query
        // appended to the given URL.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        WebView view = page.findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("http://news.example/a/101.html?token="));

        // The out route's url arrives percent-encoded and is opened decoded through an implicit
        // VIEW intent.
        assertTrue(open("zallato://news.example/out?url=http%3A%2F%2Fnews.example%2Fa%2F102.html&need_login=0"));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://news.example/a/102.html", out.getDataString());
    }

    @Test
    public void badlySignedLinksAreDroppedAndLoginLinksAskGuestsToLogIn() {
        // Holds the link's query parameters minus sign, so SignUtil.sign gives the value the link
        // is checked against.
        Map<String, String> params = new HashMap<>();
        params.put("url", "search");
        params.put("need_login", "0");
        String link = "zallato://news.example/native?url=search&need_login=0&sign=";
        // A made-up sign closes the screen without starting search. Links in the other tests carry
        // no sign and are accepted, so only a wrong sign is dropped.
        assertTrue(open(link + "0123456789abcdef"));
        assertNull(TestEnv.started(SearchActivity.class));
        assertTrue(open(link + SignUtil.sign(params)));
        assertNotNull(TestEnv.started(SearchActivity.class));

        // need_login=1 sends a guest to the login screen instead of the target; after login, the
        // same link opens the target.
        String shoutu = "zallato://news.example/native?url=shoutu&need_login=1";
        assertTrue(open(shoutu));
        assertNotNull(TestEnv.started(LoginActivity.class));
        assertNull(TestEnv.started(ShoutuActivity.class));
        TestEnv.login("1002");
        assertTrue(open(shoutu));
        assertNotNull(TestEnv.started(ShoutuActivity.class));
    }

    @Test
    public void qqShareLinkGoesToQqAndCloses() {
        // The share ends in the install-QQ toast and the screen still closes; here the url is
        // percent-encoded.
        assertTrue(open("zallato://news.example/share?need_login=0&share_type=qq&title=t&subtitle=s&image=&url=http%3A%2F%2Fnews.example%2Fs%2F201"));
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqShareLinkWithAPlainUrlGoesToQqToo() {
        // Same as the previous test but with an unencoded url, and the outcome is expected to
        // match.
        assertTrue(open("zallato://news.example/share?need_login=0&share_type=qq&title=t&subtitle=s&image=&url=http://news.example/s/201"));
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
