/*
 * Robolectric tests drive the home and video feed pagers, search, the content list adapter on its
 * own and channel subscription editing against TestEnv's server. pager() builds MainAc, switches
 * to another tab if needed and finds the HomeFragment by tag. It waits until the fragment has an
 * adapter and its current page's list has rows, and keeps the activity in main for tests that tap
 * tabs again. Tapping the tab that is already selected refreshes the current page, and the tests
 * watch the result through the refresh_title tip and the list size. The list, loadMore and tip
 * helpers always follow getCurrentPage.
 */
package com.zallato.jucai.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.adapter.ContentListAdapter;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.app.detail.VideoDetailActivity;
import com.zallato.jucai.app.home.morecate.MoreAndAddCateActivity;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.article.ArticleItemVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private StandInServer server;
    /**
     * Only pager() sets it. Tests that never call pager() must not use it.
     */
    private MainAc main;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    /** MainAc's pager of the given tab, its categories loaded and its first page filled. */
    private HomeFragment pager(int tab, String tag) {
        main = Robolectric.buildActivity(MainAc.class).setup().get();
        // The home tab is showing at start, so only the other tabs need a click to switch.
        if (tab != R.id.tab_home_layout) {
            main.findViewById(tab).performClick();
        }
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        TestEnv.waitFor(() -> home.adapter != null);
        // 600 ms pass on TestEnv's clock before the first page is awaited.
        TestEnv.later(600);
        TestEnv.waitFor(() -> list(home).getAdapter().getItemCount() > 0);
        return home;
    }

    private static RecyclerView list(HomeFragment home) {
        // The lookup is repeated on every call through getCurrentPage, so it always reads the page
        // that is showing.
        return home.getCurrentPage().getView().findViewById(R.id.home_content_ry);
    }

    private static void loadMore(HomeFragment home) {
        ((SmartRefreshLayout) home.getCurrentPage().getView().findViewById(R.id.home_content_ptr)).autoLoadMore();
    }

    private static String tip(HomeFragment home) {
        return ((TextView) home.getCurrentPage().getView().findViewById(R.id.refresh_title)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedRefreshesPagesAndSaysWhenNothingIsLeft() {
        HomeFragment home = pager(R.id.tab_home_layout, "tab_home");
        TabLayout tabs = home.getView().findViewById(R.id.home_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        RecyclerView list = list(home);
        assertEquals(3, list.getAdapter().getItemCount());
        // The count in the tip equals the 3 rows loaded on the first page.
        assertEquals("「每日看点」已为你刷新3条数据！", tip(home));
        assertEquals("国产芯片再获突破", text(TestEnv.row(list, 0), R.id.title));
        assertEquals("12W+人看过", text(TestEnv.row(list, 0), R.id.read_num));

        loadMore(home);
        // Loading more appends 2 rows, making 5. The tab tap that follows gets nothing new, shows
        // the nothing-more tip and keeps all 5 rows.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 5);
        main.findViewById(R.id.tab_home_layout).performClick();
        TestEnv.waitFor(() -> tip(home).equals("暂时没有更多内容了"));
        assertEquals(5, list.getAdapter().getItemCount());
        TestEnv.waitFor(() -> server.table("page_stats").size() >= 3);
    }

    @Test
    public void refreshWithFewerNewRowsKeepsTheRowsBelowRight() {
        // Article 102 is removed before the pager loads, so the refresh brings fewer new rows than
        // the first page had.
        server.table("articles").remove(server.find("articles", "id", "102"));
        HomeFragment home = pager(R.id.tab_home_layout, "tab_home");
        RecyclerView list = list(home);
        assertEquals("手机续航测试：谁更耐用", text(TestEnv.row(list, 1), R.id.title));
        main.findViewById(R.id.tab_home_layout).performClick();
        // After the refresh the list holds 4 rows: the new row at 0 and the former first row at 1.
        // The older rows are shifted down rather than overwritten.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("新人理财红包活动", text(TestEnv.row(list, 0), R.id.title));
        assertEquals("国产芯片再获突破", text(TestEnv.row(list, 1), R.id.title));
    }

    @Test
    public void rowTapOpensTheArticleOrItsAgreementPage() {
        HomeFragment home = pager(R.id.tab_home_layout, "tab_home");
        RecyclerView list = list(home);
        TestEnv.row(list, 0).performClick();
        assertEquals("101", TestEnv.started(ArticleDetailActivity.class).getStringExtra("aid"));
        // Opening an article also stores true under its id in PrefsUtil.
        assertTrue(PrefsUtil.getBoolean("101", false));

        loadMore(home);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 5);
        TestEnv.row(list, 4).performClick();
        // Row 4, from the second page, opens its page URL in WebActivity instead of the article
        // detail. Its id 105 is not marked in PrefsUtil.
        assertEquals("http://news.example/view/inside/html/act.html",
                TestEnv.started(WebActivity.class).getStringExtra("url"));
        assertFalse(PrefsUtil.getBoolean("105", false));
    }

    @Test
    public void dislikeRemovesTheRowAndTheServerKeepsItOut() {
        // User 1002 is used so the dislike row can be checked against that uid.
        TestEnv.login("1002");
        HomeFragment home = pager(R.id.tab_home_layout, "tab_home");
        RecyclerView list = list(home);
        TestEnv.row(list, 0).findViewById(R.id.dislike_icon).performClick();
        TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView reasons = popup.findViewById(R.id.dislike_reasons);
        assertEquals(4, reasons.getAdapter().getItemCount());
        // Reason row 1 is picked and then confirmed. Row 101 leaves the list (3 to 2), and one
        // dislikes row stores 101, the reason text and 1002.
        TestEnv.row(reasons, 1).performClick();
        popup.findViewById(R.id.dislike_confirm).performClick();
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 2);
        JsonObject dislike = server.table("dislikes").get(0).getAsJsonObject();
        assertEquals("101/内容太水/1002", dislike.get("id").getAsString() + "/" + dislike.get("reason").getAsString()
                + "/" + dislike.get("uid").getAsString());

        main.findViewById(R.id.tab_home_layout).performClick();
        // The refresh brings 3 rows again with a new row at the top, and article 101 does not come
        // back.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("新人理财红包活动", text(TestEnv.row(list, 0), R.id.title));
    }

    @Test
    public void videoTabShowsVideoChannelsAndOpensAVideo() {
        HomeFragment video = pager(R.id.tab_video_layout, "tab_video");
        TabLayout tabs = video.getView().findViewById(R.id.home_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("搞笑", tabs.getTabAt(0).getText());
        RecyclerView list = list(video);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("5W+次播放", text(TestEnv.row(list, 0), R.id.play_count));

        main.findViewById(R.id.tab_video_layout).performClick();
        // The video feed's first page already holds everything, so a refresh shows the
        // nothing-more tip.
        TestEnv.waitFor(() -> tip(video).equals("暂时没有更多内容了"));
        TestEnv.row(list, 1).performClick();
        assertEquals("302", TestEnv.started(VideoDetailActivity.class).getStringExtra("aid"));
    }

    @Test
    public void searchShowsMatchesAnEmptyViewAndRefusesABlankWord() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText word = search.findViewById(R.id.search_edit);
        View button = search.findViewById(R.id.search_btn);
        RecyclerView list = search.findViewById(R.id.search_ry);
        word.setText("  ");
        // The blank word is refused before any request, with a toast.
        button.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        word.setText("理财");
        button.performClick();
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Two matches hide the empty view. The next search, with no matches, shows it again.
        assertEquals(View.GONE, search.findViewById(R.id.search_empty).getVisibility());
        TestEnv.row(list, 0).performClick();
        assertEquals("102", TestEnv.started(ArticleDetailActivity.class).getStringExtra("aid"));

        word.setText("火星");
        button.performClick();
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_empty).getVisibility());
    }

    @Test
    public void failedSearchTakesItsLoadingDialogDown() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("理财");
        String url = AppConstants.API_BASE_URL;
        // Only the search click goes to the failing local address. The real URL is restored at
        // once, so nothing else in the test is affected.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        search.findViewById(R.id.search_btn).performClick();
        AppConstants.API_BASE_URL = url;
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is shown as soon as the search starts, and the failed request must
        // dismiss it.
        assertTrue(loading.isShowing());
        TestEnv.waitFor(() -> !loading.isShowing());
    }

    @Test
    public void rowMarkedLastRefreshedShowsItsArticleWithoutARefreshListener() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ArticleItemVo article = new ArticleItemVo();
        article.setTitle("国产芯片再获突破");
        article.setShowLastReresh(true);
        ArrayList<ArticleItemVo> articles = new ArrayList<>();
        articles.add(article);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        // A list built directly on a plain Activity, with no refresh listener, must still bind the
        // row marked as last refreshed with its article's title.
        rv.setAdapter(new ContentListAdapter(host, articles, false, false));
        host.setContentView(rv);
        assertEquals("国产芯片再获突破", text(TestEnv.row(rv, 0), R.id.title));
    }

    @Test
    public void channelsAddedAndRemovedAreSavedAndShownOnTheHomePager() {
        TestEnv.login("1003");
        HomeFragment home = pager(R.id.tab_home_layout, "tab_home");
        main.findViewById(R.id.home_more_cate).performClick();
        Intent intent = TestEnv.started(MoreAndAddCateActivity.class);
        assertEquals("article", intent.getStringExtra("type"));
        MoreAndAddCateActivity cates = Robolectric.buildActivity(MoreAndAddCateActivity.class, intent).setup().get();
        RecyclerView mine = cates.findViewById(R.id.have_subscribe_cate);
        RecyclerView others = cates.findViewById(R.id.more_cate_ry);
        // The user starts with 3 subscribed channels and 1 other channel.
        TestEnv.waitFor(() -> mine.getAdapter().getItemCount() == 3 && others.getAdapter().getItemCount() == 1);
        assertEquals("+ 体育", text(TestEnv.row(others, 0), R.id.cate));

        // Tapping the other channel subscribes it right away and saves ids 0,1,2,3.
        TestEnv.row(others, 0).performClick();
        TestEnv.waitFor(() -> "0,1,2,3".equals(subscribed("1003")));
        TextView modify = cates.findViewById(R.id.more_cate_modify);
        // The first modify tap enters edit mode (label changes). Tapping mine row 1 then removes
        // id 1, and the second modify tap saves 0,2,3.
        modify.performClick();
        assertEquals("完成", modify.getText().toString());
        TestEnv.row(mine, 1).performClick();
        modify.performClick();
        TestEnv.waitFor(() -> "0,2,3".equals(subscribed("1003")));
        // The row with an empty uid still holds 0,1,2, so both saves changed only 1003's row.
        assertEquals("0,1,2", subscribed(""));

        TabLayout tabs = home.getView().findViewById(R.id.home_tab_layout);
        // the first save (体育 added) reloads the tabs too: wait for the second one
        TestEnv.waitFor(() -> tabs.getTabCount() == 3 && "体育".equals(String.valueOf(tabs.getTabAt(2).getText())));
        assertEquals(3, tabs.getTabCount());
        assertEquals("财经", tabs.getTabAt(1).getText());
    }

    /**
     * Returns the ids of the first article-type row for uid, or null when there is no such row or
     * it has no ids field.
     */
    private String subscribed(String uid) {
        for (JsonElement e : server.table("cate_subscriptions")) {
            JsonObject row = e.getAsJsonObject();
            if (uid.equals(row.get("uid").getAsString()) && "article".equals(row.get("type").getAsString())) {
                return row.has("ids") ? row.get("ids").getAsString() : null;
            }
        }
        return null;
    }
}
