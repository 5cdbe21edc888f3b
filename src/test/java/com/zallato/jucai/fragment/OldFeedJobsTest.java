package com.zallato.jucai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Search;
import com.zallato.jucai.activity.Activity_Tab_Main;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1-B3 (old home tab, category list with ads, video tab) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldFeedJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The last activity a started, draining the ones before it. */
    static Intent started(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Scrolls the list's last row into view, as a finger does, which asks for the next page. */
    public static void scrollToEnd(ListView list) {
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        l.onScroll(list, 0, n, n);
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void homeTabListsCategoriesAndTheirArticles() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        View root = find(a.getSupportFragmentManager().getFragments(), Fragment_News2.class).getView();
        ListView list = list(root);
        // the pull header, the search header and the menu, then page 1 of "热门"
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        ViewGroup menu = root.findViewById(R.id.linearlayout_menu_activity);
        assertEquals(3, menu.getChildCount());
        assertEquals("科技", ((TextView) menu.getChildAt(1).findViewById(R.id.menu_title)).getText().toString());

        menu.getChildAt(2).performClick();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("股票入门十问", ((VOArticle) list.getAdapter().getItem(3)).title);

        root.findViewById(R.id.button_search).performClick();
        assertEquals(Activity_Search.class.getName(), started(a).getComponent().getClassName());
    }

    /** The home tab's list once page 1 of "热门" is in: three header rows, then three articles. */
    private static ListView homeList() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        ListView list = list(find(a.getSupportFragmentManager().getFragments(), Fragment_News2.class).getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        return list;
    }

    @Test
    public void homeTabRowsOpenTheArticleOrTheAd() {
        JsonObject ad = server.find("feed_posts", "id", "2");
        ad.addProperty("ad_class", "1");
        ad.addProperty("ad_type", "internal");
        ad.addProperty("ad_id", "in2");
        ad.addProperty("click_url", "http://ad.example/in2");
        ListView list = homeList();
        list.performItemClick(null, 3, 0);
        assertEquals("103", TestEnv.started(ArticleDetailActivity.class).getStringExtra("aid"));
        list.performItemClick(null, 4, 0);
        assertEquals("http://ad.example/in2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        TestEnv.waitFor(() -> server.table("ads_clicks").size() == 1);
        assertEquals("in2", server.table("ads_clicks").get(0).getAsJsonObject().get("ad_id").getAsString());
    }

    @Test
    public void homeTabLoadsTheNextPageAtTheEnd() {
        ListView list = homeList();
        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("理财小常识", ((VOArticle) list.getAdapter().getItem(6)).title);
    }

    @Test
    public void categoryTapAfterPagingStartsAtItsFirstPage() {
        ListView list = homeList();
        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        ((ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.linearlayout_menu)).getChildAt(2).performClick();
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("股票入门十问", ((VOArticle) list.getAdapter().getItem(3)).title);
    }

    @Test
    public void categoryListPagesAndOpensTheArticle() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Post f = new Fragment_Post();
        Bundle args = new Bundle();
        args.putString("intent_String_tabName", "hot");
        args.putInt("intent_int_position", 0);
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        ListView list = list(f.getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);

        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6); // page 2 and the "finished" footer
        list.performItemClick(null, 4, 0);
        Intent detail = started(a);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("aid"));
    }

    @Test
    public void videoTabShowsCategoryPagesAndOpensVideo() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Fragment_Tab2 tab = find(a.getSupportFragmentManager().getFragments(), Fragment_Tab2.class);
        ViewGroup tabs = tab.getView().findViewById(R.id.fragment_tabmain_indicator);
        TestEnv.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("搞笑", ((TextView) tabs.getChildAt(1)).getText().toString());
        Fragment_Video page = find(tab.getChildFragmentManager().getFragments(), Fragment_Video.class);
        ListView list = list(page.getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);

        list.performItemClick(null, 2, 0);
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/view/video.php?aid=203", web.getStringExtra("url"));
        assertEquals("十分钟家常菜", ((VOShare) web.getSerializableExtra("VOShare")).title);
    }

    @Test
    public void videoTabOffersReloadWhenTheCategoriesFail() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        View root = find(a.getSupportFragmentManager().getFragments(), Fragment_Tab2.class).getView();
        TestEnv.waitFor(() -> root.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);

        AppConstants.API_BASE_URL = url;
        root.findViewById(R.id.button_reload).performClick();
        ViewGroup tabs = root.findViewById(R.id.fragment_tabmain_indicator);
        TestEnv.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(View.GONE, root.findViewById(R.id.layout_error).getVisibility());
    }
}
