/*
 * Drives the old home tab, the category article list and the video tab under Robolectric against
 * the StandInServer, through its tables and its feed_config. The static helpers are shared with
 * other tests: find picks a fragment by type, list digs out the ListView inside the
 * pull-to-refresh wrapper, and scrollToEnd, pull and relayout fake the finger and layout events
 * that trigger paging, refreshing and row layout. rebuilt and leftBeforeTheReply test a fragment's
 * lifecycle, one by destroying and recreating the view, the other by removing the fragment while a
 * request is in flight. Several tests point AppConstants.API_BASE_URL at an address where nothing
 * answers, so loads fail, and then restore it to check recovery.
 */
package com.zallato.jucai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Search;
import com.zallato.jucai.activity.Activity_Tab_Main;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.api.FormRequest;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Returns the first fragment of the given type, and fails the test with the type's name if
     * there is none.
     */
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
        // Loops until the started queue is empty and returns the last intent, or null if nothing
        // was started.
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Scrolls the list's last row into view, as a finger does, which asks for the next page. */
    public static void scrollToEnd(ListView list) {
        // Reads the listener that AbsListView keeps in its private mOnScrollListener field and
        // calls it directly, so no real scrolling is needed.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        // Passing a first visible row of 0 with n visible and n in total marks every row,
        // including the last, as on screen; with six rows this is onScroll(list, 0, 6, 6).
        l.onScroll(list, 0, n, n);
        // The idle state then follows the scroll, as it does when a finger lets go.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Two last-row events before the first reply, as two short scrolls at the end make: rows grows by one page, to all. */
    public static void scrollToEndTwice(ListView list, List<?> rows, int all) throws InterruptedException {
        scrollToEnd(list);
        scrollToEnd(list);
        // After the first page lands, the sleep and later(10) give a second, duplicate reply time
        // to arrive; the exact assertion then fails if two pages came in, for example 60 rows
        // where 40 are expected.
        TestEnv.waitFor(() -> rows.size() >= all);
        Thread.sleep(300);
        TestEnv.later(10);
        assertEquals(all, rows.size());
    }

    /** Pulls the list down past the threshold and lets go, as a finger does, which asks for a refresh. */
    static void pull(PullToRefreshListView view) {
        long t = SystemClock.uptimeMillis();
        // The drag goes down 590 pixels over 100 ms; unlike the pull in the apprentice tests, it
        // does not measure the list first.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Moves the list down a pixel, as its parent does when a view above it grows, which lays its rows out again. */
    static void relayout(ListView list) {
        // A layout that changes the bounds makes the list lay out its rows again, which is where
        // it notices if the adapter changed without notifying it.
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
    }

    static boolean refreshing(PullToRefreshListView view) {
        // Reads the wrapper's private header field by reflection; it is visible only while a
        // refresh is running.
        return ReflectionHelpers.<View>getField(view, "header").getVisibility() == View.VISIBLE;
    }

    /** A fragment added to a plain activity, then taken off and put back, which builds its view again. */
    static void rebuilt(FragmentActivity a, Fragment f, Runnable once) {
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // once runs while the first view is alive, usually to wait for the first load, before
        // detach destroys the view and attach builds it again on the same fragment instance.
        once.run();
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** Adds f, removes it before the reply to path, and waits until that reply has been handed over. */
    static void leftBeforeTheReply(Fragment f, String path) throws InterruptedException {
        List<Request<?>> done = new CopyOnWriteArrayList<>();
        // Volley reports every finished request, including cancelled ones, to this listener.
        RequestQueue.RequestFinishedListener<Object> l = done::add;
        FormRequest.queue().addRequestFinishedListener(l);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        a.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        // The wait ends only on a request for path that was not cancelled, so its reply was really
        // handed over after the fragment was gone.
        TestEnv.waitFor(() -> done.stream().anyMatch(r -> !r.isCanceled() && r.getUrl().endsWith(path)));
        // The listener is removed so it does not keep collecting requests from later tests on the
        // shared queue.
        FormRequest.queue().removeRequestFinishedListener(l);
        // The sleep and later(10) let the main-thread work that the late reply posted run inside
        // this test, where any crash it causes shows up.
        Thread.sleep(300);
        TestEnv.later(10);
    }

    @Test
    public void homeTabListsCategoriesAndTheirArticles() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        View root = find(a.getSupportFragmentManager().getFragments(), Fragment_News2.class).getView();
        ListView list = list(root);
        // the pull header, the search header and the menu, then page 1 of "热门"
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        ViewGroup menu = root.findViewById(R.id.linearlayout_menu_activity);
        // There are three categories, and the second chip in the menu shows the expected category
        // title.
        assertEquals(3, menu.getChildCount());
        assertEquals("科技", ((TextView) menu.getChildAt(1).findViewById(R.id.menu_title)).getText().toString());

        menu.getChildAt(2).performClick();
        // Tapping the third category replaces the list with its own first page: three header rows
        // and two articles make 5.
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
        // Post 2 becomes an internal ad with its own click URL, so its row opens that URL instead
        // of the article page.
        JsonObject ad = server.find("feed_posts", "id", "2");
        ad.addProperty("ad_class", "1");
        ad.addProperty("ad_type", "internal");
        ad.addProperty("ad_id", "in2");
        ad.addProperty("click_url", "http://ad.example/in2");
        ListView list = homeList();
        list.performItemClick(null, 3, 0);
        // Position 3 is the first article after the three header rows.
        assertEquals("103", TestEnv.started(ArticleDetailActivity.class).getStringExtra("aid"));
        list.performItemClick(null, 4, 0);
        // The ad is opened from the application context, so its intent is read from the
        // application's shadow, and the click is also recorded in ads_clicks with the ad's id.
        assertEquals("http://ad.example/in2", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        TestEnv.waitFor(() -> server.table("ads_clicks").size() == 1);
        assertEquals("in2", server.table("ads_clicks").get(0).getAsJsonObject().get("ad_id").getAsString());
    }

    @Test
    public void homeTabLoadsTheNextPageAtTheEnd() {
        ListView list = homeList();
        scrollToEnd(list);
        // Page 2 of the category adds one article, so the count goes from 6 to 7.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("理财小常识", ((VOArticle) list.getAdapter().getItem(6)).title);
    }

    @Test
    public void categoryTapAfterPagingStartsAtItsFirstPage() {
        ListView list = homeList();
        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        ((ViewGroup) list.getAdapter().getView(2, null, list).findViewById(R.id.linearlayout_menu)).getChildAt(2).performClick();
        // After paging, the tap must start the new category at page 1, not carry on at page 2.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("股票入门十问", ((VOArticle) list.getAdapter().getItem(3)).title);
    }

    @Test
    public void homeTabRecoversFromFailedLoads() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        Fragment_News2 f = find(a.getSupportFragmentManager().getFragments(), Fragment_News2.class);
        ListView list = list(f.getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6);
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        scrollToEnd(list);
        // A failed page-2 load leaves current_page at "1", so the next end event asks for page 2
        // again.
        TestEnv.waitFor(() -> "1".equals(f.page.current_page));
        AppConstants.API_BASE_URL = url;
        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("理财小常识", ((VOArticle) list.getAdapter().getItem(6)).title);

        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        // The pull is made while requests fail, and the relayout happens while that reply is
        // pending; the header must close anyway.
        pull(pull);
        relayout(list);
        TestEnv.waitFor(() -> !refreshing(pull));
    }

    @Test
    public void homeTabAsksForOnePageAtATime() throws InterruptedException {
        // A page size of 1 makes the first load hold one article, so two end events must bring the
        // count to exactly 2.
        server.db.getAsJsonObject("feed_config").addProperty("page_size", "1");
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        Fragment_News2 f = find(a.getSupportFragmentManager().getFragments(), Fragment_News2.class);
        TestEnv.waitFor(() -> f.articles.size() == 1);
        scrollToEndTwice(list(f.getView()), f.articles, 2);
    }

    @Test
    public void homeTabKeepsItsCategoriesWhenItsViewIsRebuilt() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_News2 f = Fragment_News2.newInstance("首页");
        rebuilt(a, f, () -> TestEnv.waitFor(() -> list(f.getView()).getAdapter().getCount() == 6));
        // The extra time lets any load started by the rebuilt view land before the count checks.
        TestEnv.later(100);
        ListView list = list(f.getView());
        // The categories, the menu chips and the list rows must all stay at their first counts,
        // neither lost nor doubled.
        assertEquals(3, f.categories.size());
        assertEquals(3, ((ViewGroup) f.getView().findViewById(R.id.linearlayout_menu_activity)).getChildCount());
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void homeTabDropsTheCategoriesThatComeAfterItLeft() throws InterruptedException {
        // The category reply arrives after the fragment was removed and must not break anything.
        leftBeforeTheReply(Fragment_News2.newInstance("首页"), "/get_category_list");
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
        // Here 4 adapter rows are the first page; page 2 and the finished footer bring the count
        // to 6.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);

        scrollToEnd(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 6); // page 2 and the "finished" footer
        list.performItemClick(null, 4, 0);
        Intent detail = started(a);
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("aid"));
    }

    /**
     * Builds the "hot" category list without a position argument and returns it right after the
     * synchronous commit, so its first load is still in flight.
     */
    public static Fragment_Post categoryList() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Post f = new Fragment_Post();
        Bundle args = new Bundle();
        args.putString("intent_String_tabName", "hot");
        f.setArguments(args);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void categoryListRecoversFromFailedLoads() {
        Fragment_Post f = categoryList();
        ListView list = list(f.getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        scrollToEnd(list);
        // A failed next-page load must clear the loading flag and add no footer.
        TestEnv.waitFor(() -> !f.loading);
        assertEquals(0, list.getFooterViewsCount());
        AppConstants.API_BASE_URL = url;
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        scrollToEnd(list);
        pull(pull); // while page 2 is on its way
        // Page 2 is the last page, so the finished footer appears; the refresh made during that
        // load must also end.
        TestEnv.waitFor(() -> f.finishFooter != null && !refreshing(pull)); // page 2 is the last
        // Six rows with aid 105 at position 4 show that page 2 was added once.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("105", ((VOArticle) list.getAdapter().getItem(4)).aid);

        // The end event after the last page comes before the failing pull, and the header must
        // still close.
        scrollToEnd(list);
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        pull(pull);
        TestEnv.waitFor(() -> !refreshing(pull));
    }

    @Test
    public void categoryListTakesItsRowsOnTheMainThread() throws InterruptedException {
        Fragment_Post f = categoryList();
        ListView list = list(f.getView());
        TestEnv.waitFor(() -> !f.loading);
        // The sleep gives the reply time to arrive; the relayout then throws if the rows were
        // changed off the main thread without notifying the list.
        Thread.sleep(300);
        relayout(list);
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void categoryListDropsTheReplyThatComesAfterItLeft() throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The list's reply may throw on any thread, so every uncaught exception is collected here
        // instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Fragment_Post f = new Fragment_Post();
            Bundle args = new Bundle();
            args.putString("intent_String_tabName", "hot");
            f.setArguments(args);
            leftBeforeTheReply(f, "/get_post_list");
        } finally {
            // The old handler is restored in finally so later tests are not affected.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void videoTabShowsCategoryPagesAndOpensVideo() {
        server.find("feed_posts", "id", "5").addProperty("content_url", "https://news.example/view/video.php?aid=301");
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Fragment_Tab2 tab = find(a.getSupportFragmentManager().getFragments(), Fragment_Tab2.class);
        ViewGroup tabs = tab.getView().findViewById(R.id.fragment_tabmain_indicator);
        // The video tab builds one indicator chip per category, three from the fixture.
        TestEnv.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals("搞笑", ((TextView) tabs.getChildAt(1)).getText().toString());
        Fragment_Video page = find(tab.getChildFragmentManager().getFragments(), Fragment_Video.class);
        ListView list = list(page.getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);

        // Row 2 opens WebActivity with its video URL and a VOShare carrying the title; row 1, post
        // 5, keeps its https URL.
        list.performItemClick(null, 2, 0);
        Intent web = started(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/view/video.php?aid=203", web.getStringExtra("url"));
        assertEquals("十分钟家常菜", ((VOShare) web.getSerializableExtra("VOShare")).title);
        list.performItemClick(null, 1, 0);
        assertEquals("https://news.example/view/video.php?aid=301", started(a).getStringExtra("url"));
    }

    @Test
    public void videoTabOffersReloadWhenTheCategoriesFail() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        String url = AppConstants.API_BASE_URL;
        // The URL is pointed at the dead address before the tab opens, so the category request
        // fails and the error layout appears.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        View root = find(a.getSupportFragmentManager().getFragments(), Fragment_Tab2.class).getView();
        TestEnv.waitFor(() -> root.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);

        AppConstants.API_BASE_URL = url;
        // Reloading with the URL restored must fill in the three tabs and hide the error layout.
        root.findViewById(R.id.button_reload).performClick();
        ViewGroup tabs = root.findViewById(R.id.fragment_tabmain_indicator);
        TestEnv.waitFor(() -> tabs.getChildCount() == 3);
        assertEquals(View.GONE, root.findViewById(R.id.layout_error).getVisibility());
    }

    @Test
    public void videoTabKeepsItsTabsOnceWhenItsViewIsRebuilt() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Tab2 tab = Fragment_Tab2.newInstance("视频");
        rebuilt(a, tab, () -> TestEnv.waitFor(() -> ((ViewGroup) tab.getView().findViewById(R.id.fragment_tabmain_indicator)).getChildCount() == 3));
        ViewGroup tabs = tab.getView().findViewById(R.id.fragment_tabmain_indicator);
        TestEnv.waitFor(() -> tabs.getChildCount() > 0);
        TestEnv.later(100);
        // After the rebuild the tabs must be three, not duplicated by a second load.
        assertEquals(3, tabs.getChildCount());
    }

    @Test
    public void videoPageRefreshThatFailsStopsAndShowsTheEmptyView() {
        Activity_Tab_Main a = Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
        ((ViewGroup) a.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Fragment_Tab2 tab = find(a.getSupportFragmentManager().getFragments(), Fragment_Tab2.class);
        TestEnv.waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        ListView list = list(find(tab.getChildFragmentManager().getFragments(), Fragment_Video.class).getView());
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 3);

        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
        // The refresh fails, and the relayout is made while it is pending; the header must close
        // and the empty view must show.
        pull(pull);
        relayout(list);
        TestEnv.waitFor(() -> !refreshing(pull));
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
