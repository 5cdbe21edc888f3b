/*
 * Drives the task tab of MainAc for the logged-in user 1002 against the server from TestEnv. It
 * waits for both task lists and the check-in card to fill, checks in, opens a daily task, then
 * opens the gift popup. The test checks views, toasts, started intents and the server's checkins
 * row. The server is fetched in setUp, main is built inside the test, and tearDown then takes main
 * back down through pause, stop and destroy.
 */
package com.zallato.jucai.app.task;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.scheme.SchemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The new task tab (E2): check-in card and check-in, novice and daily task lists, the gift popup. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    private StandInServer server;
    /**
     * Only the test assigns this, so tearDown relies on each test building main first.
     */
    private ActivityController<MainAc> main;

    @Before
    public void setUp() {
        server = TestEnv.server();
        TestEnv.login("1002");
    }

    /** Leaves no screen subscribed to EventBus for later tests. */
    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void taskTabListsTasksAndChecksIn() {
        main = Robolectric.buildActivity(MainAc.class).setup();
        main.get().findViewById(R.id.tab_task_layout).performClick();
        // Later lookups start from the root view of login_days_ry, so they search the whole window
        // and not only that list.
        View tab = main.get().findViewById(R.id.login_days_ry).getRootView();
        RecyclerView novice = tab.findViewById(R.id.news_task_ry), daily = tab.findViewById(R.id.comm_task_ry);
        // The daily count and the card label are waited on together; the novice count and subtitle
        // below are only asserted once this condition holds.
        TestEnv.waitFor(() -> daily.getAdapter().getItemCount() == 2 && text(tab, R.id.login_desc).equals("签到"));
        assertEquals(2, novice.getAdapter().getItemCount());
        assertEquals("+30金币", text(tab, R.id.login_subtitle));

        tab.findViewById(R.id.sign_layout).performClick();
        TestEnv.waitFor(() -> text(tab, R.id.login_desc).equals("明日签到"));
        assertEquals("+40金币", text(tab, R.id.login_subtitle));
        assertEquals("30", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.red_packet_money)).getText());
        // Reads the stored checkins row for uid 1002, so the check-in is confirmed on the server
        // and not only on screen.
        assertEquals("3", server.find("checkins", "uid", "1002").get("days_number").getAsString());

        // Advancing the main looper lets the list lay out its rows, since findViewByPosition
        // returns null for a row that has no view yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        daily.getLayoutManager().findViewByPosition(0).findViewById(R.id.button_action).performClick();
        assertEquals(SchemeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The earlier dialog is kept so the wait below passes only when the prize icon opens a new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.pop_prize_icon).performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_image).performClick();
        assertEquals("http://news.example/view/inside/html/prize.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
    }
}
