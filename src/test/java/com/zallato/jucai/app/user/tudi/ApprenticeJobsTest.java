/*
 * Drives the apprentice pages as user 1001: the invite hub and its guide, the tab screen with its
 * fragment pages, one user's invite list and the wake-up screen. invite() adds a user whose tj_id
 * names a teacher, which raises that teacher's apprentice counts before a screen loads. page()
 * finds an already added fragment of a given type in the tab activity, so it works only after
 * setup has attached the pages. Each page loads its own data, so tests wait on its list or totals
 * before asserting.
 */
package com.zallato.jucai.app.user.tudi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.app.user.callback.CallBackActivity;
import com.zallato.jucai.app.user.vip.VipCenterActivity;
import com.zallato.jucai.dialog.HowToUseDialog;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The new apprentice pages: invite hub (H5) with its guide (K4), tabs (H6), one user's invites (H7), wake-up (H8). */
@RunWith(RobolectricTestRunner.class)
public class ApprenticeJobsTest {

    /**
     * Re-fetched before each test; invite() adds users to it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.login("1001");
    }

    /** A new user invited by teacher. */
    private JsonObject invite(String phone, String teacher) {
        JsonObject u = server.newUser(phone);
        u.addProperty("tj_id", teacher);
        return u;
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static Intent next(android.app.Activity a, Class<?> expected) {
        // Removes the next intent started by this activity and checks its target; throws
        // NullPointerException if none was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void hubShowsInviteCodeAndCountsAndLeadsOn() {
        ShoutuActivity hub = Robolectric.buildActivity(ShoutuActivity.class).setup().get();
        TextView code = hub.findViewById(R.id.invite_code);
        // The invite code appearing shows the hub has loaded, so the counts can then be read
        // without waiting.
        TestEnv.waitFor(() -> text(code).equals("ZL1001"));
        assertEquals("1", text(hub.findViewById(R.id.mine_tudi_num)));
        assertEquals("1", text(hub.findViewById(R.id.mine_tudi_tudi_num)));
        assertEquals("4.60", text(hub.findViewById(R.id.invite_prize_num)));

        hub.findViewById(R.id.invite_code_copy_layout).performClick();
        ClipboardManager clip = (ClipboardManager) hub.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ZL1001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        hub.findViewById(R.id.invite_prize).performClick();
        // The prize link opens the tab screen on tab "2".
        assertEquals("2", next(hub, TudiTabActivity.class).getStringExtra("tab"));
        hub.findViewById(R.id.share_qr_code).performClick();
        // The QR share page's address ends with the current user token.
        assertTrue(next(hub, WebActivity.class).getStringExtra("url").endsWith(PrefsUtil.getString("userToken", "")));
        hub.findViewById(R.id.go_to_vip_center).performClick();
        next(hub, VipCenterActivity.class);
        hub.findViewById(R.id.share_wechat_layout).performClick();
        // With no WeChat app present, sharing to WeChat shows the install toast instead.
        TestEnv.waitFor(() -> hub.getString(R.string.please_go_to_install_wechat).equals(ShadowToast.getTextOfLatestToast()));

        hub.findViewById(R.id.how_to_use).performClick();
        // The guide is an activity, so it is built from the intent the hub started; close finishes
        // it.
        HowToUseDialog guide = Robolectric.buildActivity(HowToUseDialog.class, next(hub, HowToUseDialog.class)).setup().get();
        guide.findViewById(R.id.how_to_use_close).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsListApprenticesSortedAsChosenWithTheirTotals() {
        // Adds a second apprentice under 1001, so the list holds two rows.
        invite("13800000009", "1001");
        TudiTabActivity tabs = Robolectric.buildActivity(TudiTabActivity.class,
                new Intent().putExtra("tab", "0")).setup().get();
        Fragment tudi = page(tabs, TudiFragment.class);
        RecyclerView rows = tudi.getView().findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2 && text(tudi.getView().findViewById(R.id.total_person)).equals("2"));
        assertEquals("徒弟", text(tabs.findViewById(R.id.action_title)));
        assertEquals("1", text(tudi.getView().findViewById(R.id.not_activity)));
        assertEquals("李小读", text(TestEnv.row(rows, 0).findViewById(R.id.nickname)));

        tudi.getView().findViewById(R.id.change_list).performClick();
        // The sort popup's first child is the option that puts the newly invited user first.
        PopupWindow sort = shadowOf(tabs.getApplication()).getLatestPopupWindow();
        ((android.view.ViewGroup) sort.getContentView()).getChildAt(0).performClick();
        TestEnv.waitFor(() -> text(TestEnv.row(rows, 0).findViewById(R.id.nickname)).equals("用户0009"));

        Fragment share = page(tabs, GongxianFragment.class);
        RecyclerView shares = share.getView().findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> shares.getAdapter().getItemCount() == 2);
        // Each fragment loads its own totals, so every total is waited for rather than read at
        // once.
        TestEnv.waitFor(() -> "1.60".equals(text(share.getView().findViewById(R.id.total_prize))));
        TestEnv.waitFor(() -> "3.00".equals(text(page(tabs, PrizeFragment.class).getView().findViewById(R.id.total_prize))));
    }

    @Test
    public void inviteAreaOpensThatUsersInvites() {
        // Inviting a user under 1002 raises 1002's invite count to 2 in 1001's apprentice list.
        invite("13800000009", "1002");
        TudiTabActivity tabs = Robolectric.buildActivity(TudiTabActivity.class).setup().get();
        RecyclerView rows = page(tabs, TudiFragment.class).getView().findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("2", text(TestEnv.row(rows, 0).findViewById(R.id.invite_num)));
        TestEnv.row(rows, 0).findViewById(R.id.invite_num_layout).performClick();
        Intent open = next(tabs, InviteListActivity.class);
        // The invite list is opened with the apprentice's uid, and that list then shows that
        // user's two invites.
        assertEquals("1002", open.getStringExtra("uid"));

        InviteListActivity invites = Robolectric.buildActivity(InviteListActivity.class, open).setup().get();
        RecyclerView list = invites.findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wakeUpListOpensTheApprenticeAndWritesThemAnSms() {
        // Tab "4" opens directly on the wake-up page.
        TudiTabActivity tabs = Robolectric.buildActivity(TudiTabActivity.class, new Intent().putExtra("tab", "4")).setup().get();
        assertEquals("唤醒", text(tabs.findViewById(R.id.action_title)));
        RecyclerView rows = page(tabs, CallBackFragment.class).getView().findViewById(R.id.recycle_view);
        TestEnv.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TestEnv.row(rows, 1).performClick();
        CallBackActivity wake = Robolectric.buildActivity(CallBackActivity.class, next(tabs, CallBackActivity.class)).setup().get();
        assertEquals("张徒弟", text(wake.findViewById(R.id.nickname)));
        assertEquals("5天未活跃", text(wake.findViewById(R.id.status)));

        // Robolectric resolves no activity for SENDTO by default. Registering one for this exact
        // intent lets the screen find an SMS app and start it.
        Intent sms = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:13800000003"));
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "sms.app";
        app.activityInfo.name = "Sms";
        shadowOf(wake.getPackageManager()).addResolveInfoForIntent(sms, app);
        wake.findViewById(R.id.wake_up).performClick();
        assertEquals("smsto:13800000003", shadowOf(wake).getNextStartedActivity().getDataString());
    }

    private static Fragment page(TudiTabActivity tabs, Class<?> type) {
        // Returns the first attached fragment of the given type. An AssertionError names the type
        // when no such page exists.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
