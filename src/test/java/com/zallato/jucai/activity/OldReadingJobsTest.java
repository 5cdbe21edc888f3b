/*
 * Drives the older home, high-price, search, web-reading, user-centre and share-sheet screens
 * under Robolectric against the server from TestEnv, checking both what the screens show and which
 * rows the server records. Each test builds an activity and waits with TestEnv.waitFor for
 * asynchronous loads to reach an adapter or an articles list. It then acts through clicks, raw
 * touch events or direct WebViewClient callbacks. The helpers list and started read the
 * pull-to-refresh ListView and the last launched intent, and web builds WebActivity intents.
 * Several tests aim the static AppConstants.API_BASE_URL at a failing address, and each puts it
 * back before it ends.
 */
package com.zallato.jucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.fragment.OldFeedJobsTest;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOShare;
import com.zallato.jucai.scheme.SchemeActivity;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.web.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B4, B7, D1, H3, P1, P2 (old lists, search, web reading, share sheet) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldReadingJobsTest {

    /**
     * Server whose db and tables each test seeds before building an activity and inspects
     * afterwards; setUp fetches it from TestEnv before every test.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    /**
     * The screens wrap their ListView in a PullToRefreshListView. The inner refreshable view holds
     * the adapter and takes the item clicks and scrolls, and its adapter positions count the pull
     * header row.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /**
     * Drains every intent the activity has started and returns the last one, or null when there is
     * none, so assertions see the launch the latest click caused rather than one queued earlier
     * during setup.
     */
    private static Intent started(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /**
     * Builds a WebActivity launch intent with url and style extras and an empty VOShare. A caller
     * can replace that VOShare with its own by calling putExtra with the same key on the result.
     */
    private static Intent web(String url, String style) {
        VOShare share = new VOShare();
        return new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)
                .putExtra("style", style).putExtra("VOShare", share);
    }

    @Test
    public void oldHomeScreenListsCategoriesAndOpensArticle() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = list(a);
        // Six adapter rows once the first page lands. The positions passed to performItemClick
        // below are adapter positions, so they shift if the header or the first-page data changes.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.linearlayout_menu_activity)).getChildCount());

        list.performItemClick(null, 4, 0);
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(" http://www.baidu.com/?id=2", web.getStringExtra("url"));
    }

    @Test
    public void oldHomeScreenShowsTotalIncomePagesAndStartsATappedCategoryAtPageOne() {
        // Logging in as user 1002 gives the screen income totals to put in inputText. The wait
        // needs both the rows and that text because they arrive separately.
        TestEnv.login("1002");
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = list(a);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6 && a.inputText.getText().length() > 0);
        assertEquals("累计收入 40.00元 | 今日收入 0.00元", a.inputText.getText().toString());
        // Scrolling to the end loads page two and takes the adapter from 6 to 7 rows. Tapping the
        // third category must then restart at page one, so the count drops to 5 instead of growing
        // past 7.
        OldFeedJobsTest.scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        ((ViewGroup) a.findViewById(R.id.linearlayout_menu_activity)).getChildAt(2).performClick();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("股票入门十问", ((VOArticle) list.getAdapter().getItem(3)).title);
    }

    @Test
    public void oldHomeScreenPullToRefreshEndsWhenTheRequestFails() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as after a finger's first touch
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = list(a);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        // Kept so the real base URL can be put back at the end; the pull below runs against the
        // failing address.
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
        // DOWN at y 10, MOVE to y 600, UP at y 600 is a 590 px downward drag, which the header
        // text check below shows starts a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600, 0));
        // header is a private field of the pull-to-refresh view, read by reflection. Its text and
        // visibility are how the test sees the refresh state.
        TextView header = ReflectionHelpers.getField(pull, "header");
        assertEquals("正在刷新…", header.getText().toString());
        list.scrollListBy(600); // the rows below come into view while the refresh is under way
        // The refresh must end and hide the header even though its request failed.
        TestEnv.waitFor(() -> header.getVisibility() == View.GONE);
        AppConstants.API_BASE_URL = url;
    }

    @Test
    public void highPriceListShowsDearArticlesAndOpensOne() {
        Activity_Gaojia a = Robolectric.buildActivity(Activity_Gaojia.class).setup().get();
        ListView list = list(a);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4); // pull header, 2 articles, "finished" footer
        // Position 2 is the second article, after the header at position 0, and it opens the
        // detail screen with aid 102.
        list.performItemClick(null, 2, 0);
        Intent detail = started(a);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("aid"));
    }

    @Test
    public void searchListsArticlesWithTheKeyword() {
        Activity_Search a = Robolectric.buildActivity(Activity_Search.class).setup().get();
        ((TextView) a.findViewById(R.id.edittext_search)).setText(" 股 ");
        // The keyword has spaces around it and still brings results, while an all-space keyword is
        // refused in searchRefusesBlankKeyword.
        a.findViewById(R.id.button_dook).performClick();
        ListView list = list(a);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 1, 0);
        assertEquals("101", started(a).getStringExtra("aid"));
    }

    @Test
    public void aNewSearchAfterPagingStartsAtPageOne() {
        // A page_size of 1 in the server's feed_config makes each page a single article, so each
        // end-of-list scroll adds exactly one entry to articles.
        server.db.getAsJsonObject("feed_config").addProperty("page_size", "1");
        Activity_Search a = Robolectric.buildActivity(Activity_Search.class).setup().get();
        TextView box = a.findViewById(R.id.edittext_search);
        box.setText("股");
        a.findViewById(R.id.button_dook).performClick();
        TestEnv.waitFor(() -> a.articles.size() == 1);
        OldFeedJobsTest.scrollToEnd(list(a));
        TestEnv.waitFor(() -> a.articles.size() == 2);
        // A second keyword sent through the keyboard's send action must clear articles and start
        // again at page one. The size falls back to 1 and holds that keyword's article rather than
        // a page-3 result.
        box.setText("手机");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestEnv.waitFor(() -> a.articles.size() == 1);
        assertEquals("手机新品发布", a.articles.get(0).title);
    }

    /** With page 1 of 2 in, a failed next page is asked for again; then requests go nowhere. */
    private static void failNextPage(Activity a, List<?> articles, int all) {
        // Kept so the second scroll can run against the real server after the first one fails.
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        // This end-of-list scroll asks for page 2 at the failing address; the wait ends on the
        // network-error toast.
        OldFeedJobsTest.scrollToEnd(list(a));
        TestEnv.waitFor(() -> AppConstants.NETWORK_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast()));
        AppConstants.API_BASE_URL = url;
        // The same scroll with the real URL must request the failed page again, which brings
        // articles up to all.
        OldFeedJobsTest.scrollToEnd(list(a));
        TestEnv.waitFor(() -> articles.size() == all);
        // The address is left failing on return, so the caller's later pull and touches also fail;
        // callers put it back with server.url() at their end.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
    }

    @Test
    public void highPriceListGetsPastFailedRequests() {
        server.db.getAsJsonObject("feed_config").addProperty("high_price", "0");
        Activity_Gaojia a = Robolectric.buildActivity(Activity_Gaojia.class).setup().get();
        // With high_price set to 0 the first page brings three articles, and failNextPage expects
        // a fourth from page 2.
        TestEnv.waitFor(() -> a.articles.size() == 3);
        failNextPage(a, a.articles, 4);
        PullToRefreshListView refresh = a.findViewById(R.id.pull_refresh_list);
        // Lays the view out 1000 px high and keeps the y just inside its third child for the touch
        // below.
        int row2 = OldWalletJobsTest.layout(refresh, 1000, 2);
        // The pull starts a refresh against the failing address. Touching a row while it runs
        // checks that the list and its adapter stay in step, because the list throws on such a
        // touch if the adapter shrank unannounced; the refresh must still end.
        OldWalletJobsTest.pull(refresh);
        assertTrue(OldWalletJobsTest.refreshing(refresh));
        OldWalletJobsTest.touch(list(a), row2);
        TestEnv.waitFor(() -> !OldWalletJobsTest.refreshing(refresh));
        // Puts back the base URL that failNextPage left failing.
        AppConstants.API_BASE_URL = server.url();
    }

    @Test
    public void searchGetsPastFailedRequests() {
        server.db.getAsJsonObject("feed_config").addProperty("page_size", "1");
        Activity_Search a = Robolectric.buildActivity(Activity_Search.class).setup().get();
        ((TextView) a.findViewById(R.id.edittext_search)).setText("股");
        a.findViewById(R.id.button_dook).performClick();
        TestEnv.waitFor(() -> a.articles.size() == 1);
        failNextPage(a, a.articles, 2);
        PullToRefreshListView refresh = a.findViewById(R.id.pull_refresh_list);
        // A 1920 px tall layout; the y of the third child is kept for the touch that follows the
        // new search.
        int row2 = OldWalletJobsTest.layout(refresh, 1920, 2);
        // The search button starts page one again at the failing address. A touch on the kept row
        // and then a pull follow, and the refresh must end although every request fails.
        a.findViewById(R.id.button_dook).performClick();
        OldWalletJobsTest.touch(list(a), row2);
        OldWalletJobsTest.pull(refresh);
        assertTrue(OldWalletJobsTest.refreshing(refresh));
        TestEnv.waitFor(() -> !OldWalletJobsTest.refreshing(refresh));
        AppConstants.API_BASE_URL = server.url();
    }

    @Test
    public void oldListsAskForOnePageAtATime() throws InterruptedException {
        // Every list here gets one article per page, and feed post 4 gets a title containing the
        // search keyword before any screen loads.
        server.db.getAsJsonObject("feed_config").addProperty("page_size", "1");
        server.db.getAsJsonObject("feed_config").addProperty("high_price", "0");
        server.find("feed_posts", "id", "4").addProperty("title", "股票理财小常识");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestEnv.waitFor(() -> home.articles.size() == 1);
        // The same check runs on the home, high-price and search lists. Each starts from a
        // one-article first page and must reach exactly two articles after scrollToEndTwice.
        OldFeedJobsTest.scrollToEndTwice(list(home), home.articles, 2);
        Activity_Gaojia gaojia = Robolectric.buildActivity(Activity_Gaojia.class).setup().get();
        TestEnv.waitFor(() -> gaojia.articles.size() == 1);
        OldFeedJobsTest.scrollToEndTwice(list(gaojia), gaojia.articles, 2);
        Activity_Search search = Robolectric.buildActivity(Activity_Search.class).setup().get();
        ((TextView) search.findViewById(R.id.edittext_search)).setText("股");
        search.findViewById(R.id.button_dook).performClick();
        TestEnv.waitFor(() -> search.articles.size() == 1);
        OldFeedJobsTest.scrollToEndTwice(list(search), search.articles, 2);
    }

    @Test
    public void searchRefusesBlankKeyword() {
        Activity_Search a = Robolectric.buildActivity(Activity_Search.class).setup().get();
        ((TextView) a.findViewById(R.id.edittext_search)).setText("   ");
        a.findViewById(R.id.button_dook).performClick();
        // The toast is read straight after the click with no wait, so the blank keyword is refused
        // on the main thread before any request goes out.
        assertEquals("请输入搜索的词语", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingNewsFillsTheRingAndEarnsCoins() {
        TestEnv.login("1002");
        // All three reading-reward tests store last_progress as 99 before opening the page. One
        // scroll plus 300 ms of main-looper time is then enough to reach the reward request.
        PrefUtil.put("last_progress", "99");
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=2", "2")).setup().get();
        a.findViewById(R.id.webview).scrollTo(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The popup appears only after the server answers, hence the wait before reading its text.
        TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("+10金币", ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
        // The server credits 10 coins to user 1002 and records the reward against aid 2, the aid
        // parameter of the loaded url.
        assertEquals("10", server.user("1002").get("coin").getAsString());
        assertEquals("2", server.find("read_rewards", "uid", "1002").get("aid").getAsString());
    }

    @Test
    public void readingRewardAsksToLogIn() {
        // No login here, so the reward is refused with a login prompt and nothing is written to
        // read_rewards.
        PrefUtil.put("last_progress", "99");
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=2", "2")).setup().get();
        a.findViewById(R.id.webview).scrollTo(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestEnv.waitFor(() -> "未登录，登录后可领取金币奖励".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.table("read_rewards").size());
    }

    @Test
    public void readingRewardStopsAtTheDailyLimit() {
        TestEnv.login("1002");
        // Two rewards already dated today for user 1002, for aids 1 and 3, reach the daily limit.
        // The day is written as LocalDate.toString gives it, yyyy-MM-dd, so that it counts as
        // today.
        for (String aid : new String[]{"1", "3"}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", "1002");
            row.addProperty("aid", aid);
            row.addProperty("day", LocalDate.now().toString());
            server.table("read_rewards").add(row);
        }
        PrefUtil.put("last_progress", "99");
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=2", "2")).setup().get();
        a.findViewById(R.id.webview).scrollTo(0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestEnv.waitFor(() -> "今日阅读奖励已领完".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal rewardFinished is set and the table still holds only the two seeded
        // rows.
        assertTrue(a.rewardFinished);
        assertEquals(2, server.table("read_rewards").size());
    }

    @Test
    public void webPageCarriesTheTokenSharesAndClosesFromThePage() {
        TestEnv.login("1002");
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=3", "2")).setup().get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
        String token = PrefUtil.get("token");
        // The loaded url gets token and uuid query parameters. The url already has a query, so
        // they are joined with an ampersand.
        assertTrue(web.getLastLoadedUrl().startsWith("http://news.example/view/article.php?aid=3&token=" + token + "&uuid="));

        // Runs the page-load callbacks as after a successful load, which leaves the WebView
        // visible.
        web.performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.VISIBLE, a.findViewById(R.id.webview).getVisibility());
        // onPageStarted with money and title parameters sets what the share button sends: price
        // 0.60 and the URL-decoded title.
        web.getWebViewClient().onPageStarted(null, "http://news.example/view/article.php?aid=3&money=0.60&title=%E8%82%A1", null);
        a.findViewById(R.id.button_share).performClick();
        VOShare share = (VOShare) started(a).getSerializableExtra("VOShare");
        assertEquals("0.60", share.price);
        assertEquals("股", share.title);

        ((JsBridge) web.getJavascriptInterface("android")).finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageWithoutShareParamsKeepsTheShareItWasOpenedWith() {
        VOShare share = new VOShare();
        share.pageUrl = "http://news.example/s/03";
        share.imageUrl = "http://img.example/a/3.png";
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=3", "2").putExtra("VOShare", share)).setup().get();
        shadowOf((WebView) a.findViewById(R.id.webview)).getWebViewClient().onPageStarted(null, "http://news.example/view/article.php?aid=3", null);
        a.findViewById(R.id.button_share).performClick();
        VOShare sent = (VOShare) started(a).getSerializableExtra("VOShare");
        assertEquals("http://news.example/s/03", sent.pageUrl);
        assertEquals("http://img.example/a/3.png", sent.imageUrl);
    }

    @Test
    public void linksToOtherSitesOpenInTheBrowserWithoutTheToken() {
        TestEnv.login("1002");
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/article.php?aid=3", "2")).setup().get();
        WebView view = a.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String other = "http://shop.example.org/item?id=1";
        // Once a page from another host has started, shouldOverrideUrlLoading returns true and
        // hands the url to an outside activity as its data. The WebView never loads it, so the
        // token is not sent there.
        client.onPageStarted(view, other, null);
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(view).getLastLoadedUrl().contains("shop.example.org"));

        String own = "http://news.example/view/article.php?aid=5";
        // For the app's own host the answer depends on the page started last. It is false while
        // that page was the other site, and true after onPageStarted for the own url, when the
        // WebView reloads it with the token appended.
        assertFalse(client.shouldOverrideUrlLoading(view, own));
        client.onPageStarted(view, own, null);
        assertTrue(client.shouldOverrideUrlLoading(view, own));
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(own + "&token=" + PrefUtil.get("token")));
    }

    @Test
    public void videoRingStopsSoonAfterTheTouch() {
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                web("http://news.example/view/video.php?aid=203", "3")).setup().get();
        // A single ACTION_UP on a style-3 video page starts the ring, which must stop within 3000
        // ms with no further touch.
        a.findViewById(R.id.webview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(a.progressRunning);
        TestEnv.later(3000);
        assertFalse(a.progressRunning);
    }

    @Test
    public void readToEarnPageOfAWebLinkShares() {
        // The scheme link opens SchemeActivity, which starts WebActivity. TestEnv.started fetches
        // that intent so the WebActivity can be built from it.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zallato://news.example/web?url=http://news.example/view/article.php?aid=3&style=2&need_login=0"))).setup();
        WebActivity a = Robolectric.buildActivity(WebActivity.class, TestEnv.started(WebActivity.class)).setup().get();
        // The money, title and share_url parameters become the price, title and pageUrl of the
        // VOShare the share button sends.
        shadowOf((WebView) a.findViewById(R.id.webview)).getWebViewClient().onPageStarted(null,
                "http://news.example/view/article.php?aid=3&money=0.60&title=%E8%82%A1&share_url=aHR0cDovL25ld3MuZXhhbXBsZS9zLzAz", null);
        a.findViewById(R.id.button_share).performClick();
        VOShare share = (VOShare) started(a).getSerializableExtra("VOShare");
        assertEquals("股", share.title);
        assertEquals("0.60", share.price);
        assertEquals("http://news.example/s/03", share.pageUrl);
    }

    @Test
    public void userCentrePageOpensWithTheToken() {
        TestEnv.login("1003");
        H5Activity a = Robolectric.buildActivity(H5Activity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webview));
        String token = PrefUtil.get("token");
        // The user-centre page gets the token both as a query parameter and as a token HTTP
        // header.
        assertTrue(web.getLastLoadedUrl().startsWith("https://app-portal.example/token_ucenter.php?token=" + token + "&uuid="));
        assertEquals(token, web.getLastAdditionalHttpHeaders().get("token"));
    }

    @Test
    public void userCentreKeepsItsPageOnAFailedImageAndSendsOtherSitesToTheBrowser() {
        TestEnv.login("1003");
        H5Activity a = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView view = a.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A dynamic proxy implements WebResourceRequest with isForMainFrame returning false, so
        // the error counts as a failed subresource such as an image, and the page must stay
        // visible.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        client.onReceivedError(view, image, null);
        assertEquals(View.VISIBLE, view.getVisibility());

        String other = "http://shop.example.org/item?id=1";
        // Another site's link is handed to an outside activity, the same as in WebActivity.
        assertTrue(client.shouldOverrideUrlLoading(view, other));
        assertEquals(other, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void userCentreWithoutLoginOpensLogin() {
        H5Activity a = Robolectric.buildActivity(H5Activity.class).setup().get();
        // Without a login, the user centre starts WechatLoginActivity instead of loading the page.
        assertEquals(WechatLoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void shareSheetRecordsTheShareAndNeedsWechat() {
        TestEnv.login("1002");
        VOShare share = new VOShare();
        // The title carries font markup; only the price line is checked on screen.
        share.title = "<font color=#ff3366>股票</font>入门";
        share.description = share.title;
        share.price = "0.60";
        share.pageUrl = "http://news.example/view/article.php?aid=3";
        Activity_ShareTwo a = Robolectric.buildActivity(Activity_ShareTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_ShareTwo.class).putExtra("VOShare", share)).setup().get();
        // The price field shows the VOShare price inside its reading-pay sentence.
        assertEquals("好友阅读:0.60元每次", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());

        // Tapping the friends option records a first share for user 1002 on the server, then fails
        // the WeChat check with its install prompt, and the sheet finishes.
        a.findViewById(R.id.ll_friend).performClick();
        TestEnv.waitFor(() -> server.find("first_shares", "uid", "1002") != null);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void shareSheetWithoutShareDataCloses() {
        // The sheet finishes at once both when the intent has only an unrelated extra and when it
        // has no extras at all, since there is no VOShare to show.
        Activity_ShareTwo a = Robolectric.buildActivity(Activity_ShareTwo.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_ShareTwo.class).putExtra("x", "")).setup().get();
        assertTrue(a.isFinishing());
        assertTrue(Robolectric.buildActivity(Activity_ShareTwo.class).setup().get().isFinishing());
    }
}
