/*
 * Exercises the app's ad code under Robolectric on the splash screen, the home feed, the detail
 * page, the old feed, a feed ad view and a download notification. setUp signs in user 1001, and
 * the tests shape ads through rows in the StandInServer and keys in PrefsUtil. adArticle turns an
 * existing article into an ad row by attaching an advo object. Tests wait for lists to render,
 * then compare server tables such as ad_reports, ad_tracks, ads_clicks and red_packet_claims
 * through their JSON text, so field order and quoting in those rows must match.
 */
package com.zallato.jucai.ad;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobads.BaiduNativeAdPlacement;
import com.baidu.mobads.BaiduNativeH5AdViewManager;
import com.evrovan.feedads.api.AdViewListener;
import com.evrovan.feedads.common.AbsADView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.adapter.ArticleListAdapter;
import com.zallato.jucai.ad.loader.tt.AppDownloadService;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.fragment.Fragment_Post;
import com.zallato.jucai.fragment.OldFeedJobsTest;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A8 and N1-N7: the app's own ad code against the ad SDK stand-ins ("no ad") and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    /**
     * The four permissions the splash screen needs; grant arrays passed back are read in this
     * order.
     */
    private static final String[] SPLASH_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Signing in as 1001 before each test makes reports and claims carry that uid.
        TestEnv.login("1001");
    }

    /** Makes article id an ad row of the given SDK type. */
    private JsonObject adArticle(String id, String type, String adId) {
        // The ad fields go onto the object find returns, and the tests rely on the server's
        // answers carrying them.
        JsonObject a = server.find("articles", "id", id), ad = new JsonObject();
        ad.addProperty("ad_type", type);
        ad.addProperty("ad_id", adId);
        ad.addProperty("ad_position", "left");
        ad.addProperty("position", "2");
        // adclass "1" marks the article as an ad row; advo holds the SDK type, ad id and
        // placement.
        a.addProperty("adclass", "1");
        a.add("advo", ad);
        return a;
    }

    private static View holder(RecyclerView list, int pos) {
        // Throws NullPointerException when no holder is bound at pos, so callers first wait for
        // the item count.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private String rows(String table) {
        return server.table(table).toString();
    }

    @Test
    public void splashAdClosesWhenTheSdkHasNoAd() {
        FullScreenAd a = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        // new int[4] is all zeros, and PERMISSION_GRANTED is 0, so all four count as granted.
        a.onRequestPermissionsResult(1024, SPLASH_PERMISSIONS, new int[4]);
        // The screen is still open at 500 ms and finishing by 1100 ms, once the SDK has reported
        // no ad.
        TestEnv.later(500);
        assertFalse(a.isFinishing());
        TestEnv.later(600);
        assertTrue(a.isFinishing());

        // Granting up front skips the request; each remaining splash type must also close with no
        // ad.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SPLASH_PERMISSIONS);
        for (String type : new String[]{"tencent", "toutiao"}) {
            PrefsUtil.putString("splash_ad_type", type);
            FullScreenAd b = Robolectric.buildActivity(FullScreenAd.class).setup().get();
            TestEnv.later(1100);
            assertTrue(type, b.isFinishing());
        }
    }

    @Test
    public void splashAdWithoutItsPermissionsOpensTheAppSettings() {
        FullScreenAd a = Robolectric.buildActivity(FullScreenAd.class).setup().get();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(4, asked.length);
        // One denial among the four is enough for the toast, the app settings screen and
        // finishing.
        a.onRequestPermissionsResult(1024, asked, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void juliangAdCardInTheHomeFeedReportsAndOpensItsLink() {
        adArticle("102", "juliang", "jl1");
        MainAc main = Robolectric.buildActivity(MainAc.class).setup().get();
        TestEnv.waitFor(() -> main.findViewById(R.id.home_content_ry) != null);
        TestEnv.later(600);
        RecyclerView list = main.findViewById(R.id.home_content_ry);
        // Three items, with the ad card at adapter position 1; its ad view is the first child of
        // ad_container.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
        ViewGroup ad = (ViewGroup) ((ViewGroup) TestEnv.row(list, 1).findViewById(R.id.ad_container)).getChildAt(0);
        // The card is filled once its single child exists and one impression track has reached the
        // server.
        TestEnv.waitFor(() -> ad.getChildCount() == 1 && server.table("ad_tracks").size() == 1);
        assertEquals("聚量好物推荐", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals("聚量推荐", ((TextView) ad.findViewById(R.id.ad_source)).getText().toString());
        // Exactly one report row is expected, with uid 1001 and the row's ad id and type.
        TestEnv.waitFor(() -> "[{\"ad_id\":\"jl1\",\"ad_type\":\"juliang\",\"index\":\"2\",\"position\":\"1\",\"status\":\"3\",\"uid\":\"1001\"}]"
                .equals(rows("ad_reports")));

        // The click opens WebActivity with the ad's URL and adds a second report and a click
        // track; track rows carry an empty uid.
        ad.performClick();
        assertEquals("http://ad.example/jl1", TestEnv.started(WebActivity.class).getStringExtra("url"));
        TestEnv.waitFor(() -> server.table("ad_reports").size() == 2 && server.table("ad_tracks").size() == 2);
        assertEquals("[{\"e\":\"imp\",\"id\":\"jl1\",\"uid\":\"\"},{\"e\":\"click\",\"id\":\"jl1\",\"uid\":\"\"}]", rows("ad_tracks"));
    }

    @Test
    public void detailRecommendsKeepAnEmptyAdRowAndClaimTheRedPacket() {
        // Article 902, copied from 202 with red_packet "2", gives the recommend list a red-packet
        // row.
        JsonObject packet = server.find("articles", "id", "202").deepCopy();
        packet.addProperty("id", "902");
        packet.addProperty("red_packet", "2");
        server.table("articles").add(packet);
        // Article 202 becomes a tencent ad row; with no ad its container stays empty and nothing
        // is reported, yet the row remains in the list.
        adArticle("202", "tencent", "t1");
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("aid", "201")).setup().get();
        RecyclerView list = a.findViewById(R.id.recommend_list);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
        TestEnv.later(100);
        ViewGroup ad = (ViewGroup) ((ViewGroup) holder(list, 0).findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals(0, ad.getChildCount());
        assertEquals(0, server.table("ad_reports").size());
        assertEquals(View.VISIBLE, holder(list, 2).findViewById(R.id.ll_hongbao).getVisibility());

        // Clicking the red-packet row shows a custom toast with the amount and records one claim
        // of type "2".
        holder(list, 2).performClick();
        TestEnv.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("0.20", ((TextView) toast.findViewById(R.id.red_packet_money)).getText().toString());
        assertEquals("[{\"type\":\"2\",\"uid\":\"1001\",\"money\":\"0.20\"}]", rows("red_packet_claims"));
    }

    @Test
    public void detailBannersHideWhenTheSdksHaveNoAd() {
        // Banner settings live under reading.banner; giving each an ad id makes the page try both.
        JsonObject banner = server.db.getAsJsonObject("reading").getAsJsonObject("banner");
        banner.getAsJsonObject("bottom_banner").addProperty("ad_id", "b1");
        banner.getAsJsonObject("center_banner").addProperty("ad_id", "c1");
        ArticleDetailActivity a = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("aid", "201")).setup().get();
        ViewGroup bottom = a.findViewById(R.id.detail_bottom_banner);
        // The center banner hides, while the bottom banner holds one child until look_all_btn is
        // tapped and it hides too.
        TestEnv.waitFor(() -> a.findViewById(R.id.bannerContainer).getVisibility() == View.GONE && bottom.getChildCount() == 1);
        a.findViewById(R.id.look_all_btn).performClick();
        TestEnv.waitFor(() -> bottom.getVisibility() == View.GONE);

        // With the bottom type set to baidu, a baidu AdView stays as its first child after the
        // tap.
        banner.getAsJsonObject("bottom_banner").addProperty("ad_type", "baidu");
        ArticleDetailActivity b = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("aid", "201")).setup().get();
        TestEnv.waitFor(() -> b.findViewById(R.id.bannerContainer).getVisibility() == View.GONE);
        b.findViewById(R.id.look_all_btn).performClick();
        assertTrue(((ViewGroup) b.findViewById(R.id.detail_bottom_banner)).getChildAt(0) instanceof com.baidu.mobads.AdView);
    }

    @Test
    public void oldFeedAdSlotsCollapseAndTheInternalAdClickIsReported() {
        // Post 1 becomes a baidu slot with ratio "2" and post 2 an internal ad with a click URL.
        JsonObject baidu = server.find("feed_posts", "id", "1"), internal = server.find("feed_posts", "id", "2");
        baidu.addProperty("ad_class", "1");
        baidu.addProperty("ad_type", "baidu");
        baidu.addProperty("ratio", "2");
        internal.addProperty("ad_class", "1");
        internal.addProperty("ad_type", "internal");
        internal.addProperty("ad_id", "in1");
        internal.addProperty("position", "3");
        internal.addProperty("click_url", "http://ad.example/in1");
        // The qq ad ids, start position, count per page and step are stored before the list loads.
        PrefsUtil.putString("ads.qq.ids", "p1,p2");
        PrefsUtil.putString("ads.qq.start_position", "0");
        PrefsUtil.putString("ads.qq.page_ads_count", "1");
        PrefsUtil.putString("ads.qq.step", "2");
        Fragment_Post f = OldFeedJobsTest.categoryList();
        FragmentActivity a = f.getActivity();
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Four rows are expected once loading settles, and still four 100 ms later.
        TestEnv.waitFor(() -> list.getAdapter().getCount() == 4);
        TestEnv.later(100);
        assertEquals(4, list.getAdapter().getCount());
        // Fetches the H5 view for row 1's placement; with no ad it must be attached and collapsed
        // to height 0.
        View slot = BaiduNativeH5AdViewManager.getInstance().getBaiduNativeH5AdView(a,
                (BaiduNativeAdPlacement) ((VOArticle) list.getAdapter().getItem(1)).adObject, 0);
        TestEnv.waitFor(() -> slot.getParent() != null && slot.getLayoutParams().height == 0);

        // Clicking the internal row at position 2 opens its click URL and records one click with
        // its type, id, position and uid.
        list.performItemClick(null, 2, 0);
        assertEquals("http://ad.example/in1", shadowOf(a).getNextStartedActivity().getDataString());
        TestEnv.waitFor(() -> server.table("ads_clicks").size() == 1);
        assertEquals("[{\"ad_type\":\"internal\",\"ad_id\":\"in1\",\"position\":\"3\",\"uid\":\"1001\"}]", rows("ads_clicks"));
    }

    @Test
    public void oldFeedBaiduRowRecycledFromAnEmptySlotShowsItsAd() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Two baidu rows, of which only the second gets a placement.
        List<VOArticle> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            VOArticle ad = new VOArticle();
            ad.ad_class = "1";
            ad.ad_type = "baidu";
            ad.ratio = "2";
            rows.add(ad);
        }
        rows.get(1).adObject = new BaiduNativeAdPlacement();
        ArticleListAdapter adapter = new ArticleListAdapter(a, null, rows, "hot", null, null);
        // Row 0, with no placement, collapses its root to height 0.
        View row = adapter.getView(0, null, null);
        assertEquals(0, row.findViewById(R.id.root_item).getLayoutParams().height);
        // Reusing that collapsed view for row 1 must restore WRAP_CONTENT, or a recycled empty
        // slot would keep hiding an ad.
        adapter.getView(1, row, null);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.root_item).getLayoutParams().height);
    }

    @Test
    public void downloadNotificationActionCancelsItsNotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 7, then starts the service with action 4 and the id as a long.
        nm.notify(7, new Notification());
        Robolectric.buildService(AppDownloadService.class, new Intent().putExtra("action", 4).putExtra("id", 7L))
                .create().startCommand(0, 1);
        // After the command runs, notification 7 is no longer held by the manager.
        assertNull(shadowOf(nm).getNotification(7));
    }

    @Test
    public void feedAdsViewHidesWhenNoAdComes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // An empty anonymous subclass is enough to create the view here.
        AbsADView view = new AbsADView(a) {
        };
        view.setAdViewListener(new AdViewListener() {
            public void onFailed(Exception e) {
                heard.add(e.getMessage());
            }

            public void onSuccess() {
                heard.add("shown");
            }

            public void onClose() {
                heard.add("closed");
            }

            public void onAdClick() {
                heard.add("clicked");
            }
        });
        a.setContentView(view);
        // The view starts INVISIBLE and goes GONE after getAd gets no ad.
        assertEquals(View.INVISIBLE, view.getVisibility());
        view.getAd();
        TestEnv.waitFor(() -> view.getVisibility() == View.GONE);
        // Destroying twice must report onClose once, so the listener hears only the failure
        // message and one close.
        view._destroy();
        view._destroy();
        assertEquals("[没有广告, closed]", heard.toString());
    }
}
