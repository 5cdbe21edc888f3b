/*
 * Hosts the old recruit tab and the apprentice and video list fragments in a bare FragmentActivity
 * and drives them against the StandInServer logged in as user 1001. host commits the fragment at
 * once, so its view and first request exist when host returns, and page sets the two arguments
 * these fragments read. pull gives the list a real size, drags it down and lets go, then lays it
 * out again while the reply is pending; refreshing checks the header row at position 0 of the
 * adapter. The tests cover first loads, refreshes that fail for login or network reasons, paging
 * retries, row taps, and replies that arrive after the fragment has gone.
 */
package com.zallato.jucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Share;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The old recruit page (H1) and apprentice tab pages (H4); nothing in the tree hosts them, so a bare activity does. */
@RunWith(RobolectricTestRunner.class)
public class OldApprenticeJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.login("1001");
    }

    /**
     * commitNow makes the transaction run synchronously, so getView and findViewById work as soon
     * as this returns.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * The keys are the argument names the fragments read; the position chooses which list a page
     * loads, as the contribution tab uses position 3.
     */
    private static <T extends BaseZhaiFragment> T page(T page, String tabName, int position) {
        Bundle args = new Bundle();
        args.putString("intent_String_tabName", tabName);
        args.putInt("intent_int_position", position);
        page.setArguments(args);
        return page;
    }

    /** Pulls the list down past the threshold and lets go, as a finger does. */
    private static void pull(PullToRefreshListView view) {
        ListView rows = view.getRefreshableView();
        // Without a measure and a layout the list has zero height, and the pull gesture has
        // nothing to scroll past.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        long now = SystemClock.uptimeMillis();
        // The drag goes down by 990 pixels, from y 10 to y 1000, which is well past the pull
        // threshold, and all three events share one timestamp.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 1000, 0));
        // a layout while the reply is pending, which throws if the list's rows changed unannounced
        rows.layout(0, 0, 1080, 1900);
    }

    /** Whether the pull header still shows "refreshing". */
    private static boolean refreshing(ListView rows) {
        // Position 0 of the wrapped adapter is the pull header row, and its first child is visible
        // only while a refresh runs.
        return ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void recruitTabShowsApprenticeTotalsAndOpensSharing() {
        // The uid is cleared first so the assertion below shows that loading the tab writes the
        // logged-in uid back.
        PrefUtil.putString("user.uid", "");
        Fragment_Tab3 tab = Fragment_Tab3.newInstance("收徒");
        FragmentActivity activity = host(tab);
        // The tab starts loading when the broadcast names index 2; without it the totals are never
        // fetched.
        activity.sendBroadcast(new Intent("com.zhai.broadcast").putExtra("tab.index", "2"));
        // The fixture gives user 1001 one apprentice with a total of 4.60.
        TestEnv.waitFor(() -> "1".equals(tab.totalTuDiView.getText().toString()));
        assertEquals("4.60", tab.totalMoneyView.getText().toString());
        assertEquals("1001", PrefUtil.getString("user.uid"));

        tab.getContentView().findViewById(R.id.button_shutu).performClick();
        assertEquals(Activity_Share.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab.getContentView().findViewById(R.id.ll_tudi1).performClick();
        assertEquals(TudiTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contributionTabListsTheSharesWithTheirTotal() {
        Fragment_Tudi1 page = new Fragment_Tudi1();
        Bundle args = new Bundle();
        args.putString("intent_String_tabName", "贡献");
        args.putInt("intent_int_position", 3);
        page.setArguments(args);
        host(page);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The contribution list holds two fixture rows, and the adapter rows start after the
        // header views, hence the offset.
        TestEnv.waitFor(() -> page.dataList.size() == 2);
        assertEquals("贡献总额: 1.60 元", page.leftText.getText().toString());
        int first = rows.getHeaderViewsCount();
        TextView title = rows.getAdapter().getView(first, null, rows).findViewById(R.id.tudi_name);
        assertEquals("徒弟分成：李小读", title.getText().toString());
    }

    @Test
    public void apprenticeTabEndsRefreshesThatFail() {
        Fragment_Tudi1 page = page(new Fragment_Tudi1(), "贡献", 3);
        host(page);
        PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
        ListView rows = view.getRefreshableView();
        TestEnv.waitFor(() -> page.dataList.size() == 2);
        // A successful refresh with unchanged data must leave two rows and hide the header.
        pull(view);
        TestEnv.waitFor(() -> page.dataList.size() == 2 && !refreshing(rows));

        // Taking a new server without logging in makes the next refresh fail with the login toast,
        // and the header must still close.
        TestEnv.server();
        pull(view);
        TestEnv.waitFor(() -> !refreshing(rows));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestEnv.login("1001");
        String url = AppConstants.API_BASE_URL;
        // Nothing answers at this address, so every request fails and the page shows
        // NETWORK_ERROR_MSG.
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        pull(view);
        TestEnv.waitFor(() -> !refreshing(rows));
        AppConstants.API_BASE_URL = url;
        assertEquals(AppConstants.NETWORK_ERROR_MSG, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apprenticeTabAsksAgainForAPageThatFailed() throws InterruptedException {
        JsonArray shuru = server.table("shuru");
        // Adding 39 copies of row 1 gives the user enough rows to fill a first page of 20 and a
        // second page of 20, with more left after that.
        for (int i = 0; i < 39; i++) {
            shuru.add(shuru.get(1).deepCopy());
        }
        Fragment_Tudi1 page = page(new Fragment_Tudi1(), "贡献", 3);
        host(page);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestEnv.waitFor(() -> page.dataList.size() == 20);
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        // The request for page 2 fails here; after the URL is restored, two quick end events must
        // bring exactly one more page, from 20 to 40 rows, so the failed page is asked for again
        // and is not loaded twice.
        OldFeedJobsTest.scrollToEnd(rows);
        TestEnv.waitFor(() -> AppConstants.NETWORK_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast()));

        AppConstants.API_BASE_URL = url;
        OldFeedJobsTest.scrollToEndTwice(rows, page.dataList, 40);
    }

    @Test
    public void videoPagesOpenHttpsRowsAndEndRefreshesThatFail() {
        // Row 5 gets an https address, so the test can check that a row click passes the URL on
        // unchanged.
        server.find("feed_posts", "id", "5").addProperty("content_url", "https://news.example/view/video.php?aid=301");
        for (BaseZhaiFragment page : new BaseZhaiFragment[]{page(new Fragment_Tudi2(), "21", 0), page(new Fragment_Tudi3(), "21", 0)}) {
            // The toast is reset for each page so the final toast assertion is about this page's
            // failed refresh.
            ShadowToast.reset();
            FragmentActivity activity = host(page);
            PullToRefreshListView view = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
            ListView rows = view.getRefreshableView();
            // Two adapter rows are the pull header and the one video row, so the click at position
            // 1 opens the video.
            TestEnv.waitFor(() -> rows.getAdapter().getCount() == 2);
            rows.performItemClick(null, 1, 0);
            assertEquals("https://news.example/view/video.php?aid=301", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

            pull(view);
            TestEnv.waitFor(() -> rows.getAdapter().getCount() == 2 && !refreshing(rows));
            String url = AppConstants.API_BASE_URL;
            AppConstants.API_BASE_URL = "http://127.0.0.1:9";
            pull(view);
            TestEnv.waitFor(() -> !refreshing(rows));
            AppConstants.API_BASE_URL = url;
            assertEquals(AppConstants.NETWORK_ERROR_MSG, ShadowToast.getTextOfLatestToast());
            // After the failed refresh the list must have its empty view attached.
            assertNotNull(rows.getEmptyView());
        }
    }

    @Test
    public void pagesLeftBeforeAnEmptyReplyStillTakeIt() {
        // With no login every request fails, and each page is removed straight after it is added,
        // so its reply arrives after the fragment has left; the loop waits for each list's empty
        // view to be set anyway.
        TestEnv.server();
        for (BaseZhaiFragment page : new BaseZhaiFragment[]{page(new Fragment_Tudi1(), "贡献", 3), page(new Fragment_Tudi2(), "99", 0), page(new Fragment_Tudi3(), "99", 0)}) {
            FragmentActivity activity = host(page);
            ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
            activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            TestEnv.waitFor(() -> rows.getEmptyView() != null);
        }
    }
}
