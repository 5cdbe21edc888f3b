/*
 * Drives the launch flow and the main tab screen under Robolectric against the StandInServer from
 * TestEnv, whose db and tables tests edit to shape the app's responses. Helpers build
 * WelcomeActivity with or without storage permission, wait for a given activity start, advance the
 * main looper's clock, and tap a tab indicator. Tests then read back what the app wrote to
 * PrefUtil, the toasts and dialogs it showed, and the intents, services and broadcasts it sent.
 * Server edits are made before the activity is built, or before the click or tab switch that makes
 * the next request.
 */
package com.zallato.jucai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.fragment.Fragment_News2;
import com.zallato.jucai.fragment.Fragment_Tab2;
import com.zallato.jucai.fragment.Fragment_Task;
import com.zallato.jucai.fragment.Fragment_User;
import com.zallato.jucai.model.VOPopup;
import com.zallato.jucai.service.ServiceDownloadManager;
import com.zallato.jucai.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1-A5: the launcher, the app config, the update check, the old main screen and its startup notices. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Fetched from TestEnv.server() before each test; tests add properties to its db and rows to
     * its tables.
     */
    private StandInServer server;
    /**
     * The Robolectric application; shadowOf(app) records started activities, services and
     * broadcasts and holds the granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = TestEnv.server();
    }

    /**
     * Permission is granted before buildActivity because setup() runs onCreate, where the
     * permission is checked; with false it stays ungranted, so the activity requests it.
     */
    private WelcomeActivity welcome(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** Waits until a starts an activity of class c (other starts, like permission requests, pass by). */
    private static Intent started(android.app.Activity a, Class<?> c) {
        // A one-element array lets the lambda keep the intent it polled, since a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll consumes the next started intent, so intents with no component or another
        // class are dropped; a second call only sees starts after the first match.
        TestEnv.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && c.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every task that falls
     * due, which is how tests reach work posted with a delay.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps tab i of the main screen and lets its tab.index broadcast arrive. */
    private static void tab(Activity_Tab_Main m, int i) {
        ((ViewGroup) m.findViewById(R.id.tabmain_indicator)).getChildAt(i).performClick();
        // idle runs the queued main-thread work, including the broadcast the tap sent, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the main screen with no launch intent, so WelcomeActivity and its config request are
     * skipped.
     */
    private Activity_Tab_Main main() {
        return Robolectric.buildActivity(Activity_Tab_Main.class).setup().get();
    }

    @Test
    public void launchReachesMainScreen() {
        // The Robolectric application must be MyApp, and the BaseApplication singleton must point
        // at it.
        assertTrue(app instanceof MyApp);
        assertEquals(app, BaseApplication.getInstance());
        // With storage granted the launcher goes on to the main screen; the prefs checked next
        // come from the config response and are already stored by that start.
        Intent main = started(welcome(true), Activity_Tab_Main.class);
        assertEquals("一起来聚财", PrefUtil.get("share.title"));
        assertEquals("3.00", PrefUtil.get("reg_yzr1"));
        assertEquals("800000001", PrefUtil.get("key_qq_kefu"));

        // Building the main screen from the intent the launcher started keeps any extras it
        // passed.
        Activity_Tab_Main tabs = Robolectric.buildActivity(Activity_Tab_Main.class, main).setup().get();
        ViewGroup indicator = tabs.findViewById(R.id.tabmain_indicator);
        String[] titles = {"首页", "视频", "赚钱", "我的"};
        Class<?>[] pages = {Fragment_News2.class, Fragment_Tab2.class, Fragment_Task.class, Fragment_User.class};
        assertEquals(4, indicator.getChildCount());
        // For each of the four tabs, the indicator label, the fragment class at the same index in
        // tabMenus, and that the fragment is attached.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((TextView) indicator.getChildAt(i).findViewById(R.id.text)).getText().toString());
            assertEquals(pages[i], tabs.tabMenus.get(i).fragment.getClass());
            assertTrue(tabs.tabMenus.get(i).fragment.isAdded());
        }
    }

    @Test
    public void configLinksOpenFromTheTaskTab() {
        // Tab 2 is the task tab; its menu1 entry opens the sign-rule link taken from config.
        Activity_Tab_Main m = Robolectric.buildActivity(Activity_Tab_Main.class, started(welcome(true), Activity_Tab_Main.class)).setup().get();
        tab(m, 2);
        m.findViewById(R.id.menu1).performClick();
        assertEquals("http://news.example/view/inside/html/sign_rule.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void configFailureShowsErrorLayoutAndReloadSucceeds() {
        // A non-empty config_error makes the config request fail with that message, shown in a
        // toast while errorLayout becomes visible.
        server.db.getAsJsonObject("start").addProperty("config_error", "服务器维护中");
        WelcomeActivity w = welcome(true);
        TestEnv.waitFor(() -> w.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
        // Clearing the error before the reload click lets the second request succeed; errorLayout
        // then ends INVISIBLE, not GONE.
        server.db.getAsJsonObject("start").addProperty("config_error", "");
        w.reloadButton.performClick();
        started(w, Activity_Tab_Main.class);
        assertEquals(View.INVISIBLE, w.errorLayout.getVisibility());
    }

    @Test
    public void storageRefusedForGoodShowsDialogThenStartGoesOn() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        WelcomeActivity w = welcome(false);
        // welcome(false) left storage ungranted, so onCreate asked for it.
        assertEquals(storage, shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers a denial straight to the result callback with request code 321.
        w.onRequestPermissionsResult(321, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存储权限不可用", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings;
        // Skips other startActivityForResult calls until the one that opens the app details
        // settings screen.
        do {
            settings = shadowOf(w).getNextStartedActivityForResult().intent;
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // The grant must come before the result is delivered, so the check on return finds storage
        // granted and shows the success toast.
        shadowOf(app).grantPermissions(storage);
        shadowOf(w).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        assertEquals("权限获取成功", ShadowToast.getTextOfLatestToast());
        started(w, Activity_Tab_Main.class);
    }

    @Test
    public void storageRefusedForGoodAndDialogCancelledStartGoesOn() {
        // Cancelling the same dialog with its negative button must still lead on to the main
        // screen.
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        WelcomeActivity w = welcome(false);
        w.onRequestPermissionsResult(321, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        started(w, Activity_Tab_Main.class);
    }

    @Test
    public void updateCheckOffersNewerVersion() {
        WelcomeActivity w = welcome(true);
        started(w, Activity_Tab_Main.class);
        // The update check fires only after the clock is moved 5000 ms past the start; its dialog
        // title names version 2.4.5.
        after(5000);
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 2.4.5", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts an intent whose data is the apk URL from the server.
        assertEquals("http://news.example/app/jucai-2.4.5.apk", shadowOf(w).getNextStartedActivity().getDataString());
    }

    @Test
    public void tabsSwitchByTapAndBroadcastAndBackAsksTwice() {
        Activity_Tab_Main m = main();
        ViewGroup indicator = m.findViewById(R.id.tabmain_indicator);
        ViewPager pager = m.findViewById(R.id.tabmain_viewPager);
        // Tapping tab 1 moves the pager and broadcasts the index as the string "1".
        tab(m, 1);
        assertEquals(1, pager.getCurrentItem());
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("1", sent.get(sent.size() - 1).getStringExtra("tab.index"));
        // A broadcast of the same action sent from outside with index "3" must also move the pager
        // and select indicator child 3.
        app.sendBroadcast(new Intent("com.zhai.broadcast").putExtra("tab.index", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(indicator.getChildAt(3).isSelected());

        // The first back press only shows the exit toast; the activity is not finishing.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    @Test
    public void staleReadAmountIsRefreshedFromServer() {
        TestEnv.login("1002");
        // api2_time is moved back 3 × 3600 × 1000 = 10,800,000 ms so the cached read amount counts
        // as stale.
        PrefUtil.put("api2_time", String.valueOf(System.currentTimeMillis() - 3 * 3600 * 1000));
        PrefUtil.put("api2_read_amount", "5");
        main();
        after(5000);
        // The server's amount 12 replaces the cached 5, and api2_time is rewritten to within the
        // last minute.
        TestEnv.waitFor(() -> "12".equals(PrefUtil.get("api2_read_amount")));
        assertTrue(Long.parseLong(PrefUtil.get("api2_time")) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void wifiStartsDownloadServiceWhichFetchesListedFiles() throws Exception {
        // A connected WIFI network makes the main screen start ServiceDownloadManager with
        // network_type "wifi".
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ServiceDownloadManager.class.getName(), service.getComponent().getClassName());
        assertEquals("wifi", service.getStringExtra("network_type"));
        // The started intent is replayed into a built service, since Robolectric only records
        // startService calls.
        Robolectric.buildService(ServiceDownloadManager.class, service).create().startCommand(0, 1);
        File news = new File(AppConstants.ROOT_DIR, "offline_news.json");
        TestEnv.waitFor(() -> news.exists() && new File(AppConstants.ROOT_DIR, "splash_bg.txt").exists());
        // offline_news.json must hold the server's article list body exactly.
        assertEquals("{\"articles\":[]}", new String(Files.readAllBytes(news.toPath()), "UTF-8"));
    }

    @Test
    public void guestGetsDailyNoticePage() {
        Activity_Tab_Main m = main();
        // A guest with no alert_gonggao stored gets the notice page 1500 ms in, started with no
        // extras, and alert_gonggao is then set.
        after(1500);
        Intent notice = started(m, Activity_Ads.class);
        assertEquals(null, notice.getExtras());
        assertFalse(PrefUtil.get("alert_gonggao").isEmpty());
        Activity_Ads ads = Robolectric.buildActivity(Activity_Ads.class, notice).setup().get();
        // Launched without extras, Activity_Ads fetches its title and content itself.
        TestEnv.waitFor(() -> "新手福利".equals(ads.titleText.getText().toString()));
        assertEquals("新用户阅读满5篇得红包", ads.contentText.getText().toString().trim());
        ads.goButton.performClick();
        assertEquals("http://news.example/view/client/newbie.php", shadowOf(app).getNextStartedActivity().getDataString());
        // The go button opens the newbie link and finishes the notice page.
        assertTrue(ads.isFinishing());
    }

    @Test
    public void guestAdPopupShowsOncePerDayUnlessStatusRises() {
        // Storing the current time here means today's notice page counts as shown, and the popup
        // path runs instead.
        PrefUtil.put("alert_gonggao", String.valueOf(System.currentTimeMillis()));
        Activity_Tab_Main m = main();
        after(3000);
        TestEnv.waitFor(() -> m.alertPopup != null && m.alertPopup.isShowing());
        assertEquals("新手福利", ((TextView) m.alertView.findViewById(R.id.title)).getText().toString());
        // alert_time_status keeps the status of the notice shown, here "2".
        assertEquals("2", PrefUtil.get("alert_time_status"));
        m.alertView.findViewById(R.id.button_ok).performClick();
        assertFalse(m.alertPopup.isShowing());

        // A copy of the first notice with status "3", higher than the stored "2"; switching to tab
        // 1 and back to 0 runs the check again, and the popup shows a second time the same day.
        com.google.gson.JsonObject urgent = server.table("notices").get(0).getAsJsonObject().deepCopy();
        urgent.addProperty("title", "系统升级公告");
        urgent.addProperty("status", "3");
        server.table("notices").add(urgent);
        tab(m, 1);
        tab(m, 0);
        after(3000);
        TestEnv.waitFor(() -> m.alertPopup.isShowing());
        assertEquals("系统升级公告", ((TextView) m.alertView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void signedInUserGetsTaskPopupThenSignPopup() {
        // User 1001 gets the task popup first and, after switching away from tab 0 and back, the
        // sign popup.
        TestEnv.login("1001");
        Activity_Tab_Main m = main();
        after(1500);
        Intent task = started(m, Activity_Ads.class);
        assertEquals("task_popup", ((VOPopup) task.getSerializableExtra("VOPopup")).type);
        tab(m, 1);
        tab(m, 0);
        after(1500);
        Intent sign = started(m, Activity_Ads.class);
        assertEquals("sign_popup", ((VOPopup) sign.getSerializableExtra("VOPopup")).type);
        Activity_Ads ads = Robolectric.buildActivity(Activity_Ads.class, sign).setup().get();
        // The sign popup hides its title; tapping its image opens the sign page.
        assertEquals(View.GONE, ads.titleText.getVisibility());
        ads.popupImage.performClick();
        assertEquals("http://news.example/view/client/sign.php", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void expiredTokenIsToldToSignIn() {
        // A uid with the token "expired" makes the main screen's requests fail with a toast asking
        // to sign in.
        PrefUtil.put("user.uid", "1001");
        PrefUtil.put("token", "expired");
        main();
        after(1500);
        TestEnv.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
