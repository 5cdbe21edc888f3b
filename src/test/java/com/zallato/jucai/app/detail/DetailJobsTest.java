/*
 * Robolectric tests drive the article, video, all-comments and reply-thread screens against the
 * server from TestEnv.server(). They check both the widgets on screen and the rows the server's
 * tables end up holding. In setUp each test logs in user 1001, starts a screen with one intent
 * extra and waits for its lists to fill. It then clicks views and asserts toasts, dialogs, started
 * intents and table rows. Static helpers wrap the shared lookups and waits, while parent and rows
 * need the server field that setUp fills. sendAfterAFailure briefly changes
 * AppConstants.API_BASE_URL, a static the app code reads too, and puts it back before any retry.
 */
package com.zallato.jucai.app.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Search;
import com.zallato.jucai.app.detail.view.MyJzvd;
import com.zallato.jucai.app.task.adapter.TaskListAdapter;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.scheme.SchemeActivity;
import com.zallato.jucai.vo.task.TaskVo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * Replaced in every setUp, so parent and rows only read the tables of the test that is
     * running.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestEnv.server();
        // Later asserts key comments, favourites, read times and prizes by uid 1001, so they
        // depend on this login. The logged-out test undoes it with SignUtil.logout.
        TestEnv.login("1001");
    }

    /**
     * setup() runs create, start and resume, so the views exist and the first requests have been
     * sent before the caller touches anything.
     */
    static <T extends Activity> T start(Class<T> c, String key, String value) {
        return Robolectric.buildActivity(c, new Intent().putExtra(key, value)).setup().get();
    }

    /** The screen's list once it holds n rows, laid out. */
    static RecyclerView list(Activity a, int id, int n) {
        RecyclerView rv = a.findViewById(id);
        // Waiting on the item count makes sure the server's answer reached the adapter. Idling the
        // main looper afterwards lets the RecyclerView lay out its rows, so row() finds a view
        // holder.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == n);
        shadowOf(Looper.getMainLooper()).idle();
        return rv;
    }

    static View row(RecyclerView rv, int pos, int id) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, and
        // this call then throws. Call list with the expected count first.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the comment editor and sends. */
    static void send(Activity a, String text) {
        // The placeholder field is tapped before send_comment_edit is filled, matching the order a
        // user follows. The send button then submits whatever text the editor holds.
        a.findViewById(R.id.edittext).performClick();
        ((EditText) a.findViewById(R.id.send_comment_edit)).setText(text);
        a.findViewById(R.id.send_comment_send).performClick();
    }

    static void confirm() {
        // Reads only the most recently shown AlertDialog, so it must follow right after the click
        // that opens the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void toast(String text) {
        // Compares with the latest toast only. An earlier toast is overwritten by any later one
        // and can then no longer satisfy the wait.
        TestEnv.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The red packet toast's money once it shows. */
    static boolean redPacketShown() {
        // Any latest toast that has a view set counts as the red packet toast. Call
        // ShadowToast.reset beforehand if an older toast could match.
        return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
    }

    static String redPacket() {
        // Waits for the toast first, so red_packet_money is read only once the reward has arrived.
        TestEnv.waitFor(DetailJobsTest::redPacketShown);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.red_packet_money)).getText().toString();
    }

    /** Sends text while the backend is unreachable, then taps send again until a retry succeeds. */
    static void sendAfterAFailure(Activity a, String text) {
        EditText edit = a.findViewById(R.id.send_comment_edit);
        edit.setText(text);
        // The real base URL is saved so that only the first click goes to the local address that
        // fails. Each later click inside the wait is a retry against the real server.
        String url = AppConstants.API_BASE_URL;
        AppConstants.API_BASE_URL = "http://127.0.0.1:9";
        a.findViewById(R.id.send_comment_send).performClick();
        AppConstants.API_BASE_URL = url;
        TestEnv.waitFor(() -> {
            a.findViewById(R.id.send_comment_send).performClick();
            // An emptied editor is the sign that a send succeeded. The loop keeps tapping send
            // until one retry gets through with the text kept from the failed attempt.
            return edit.length() == 0;
        });
    }

    /** The parent of the comment sent from a, once a has had the answer (its editor emptied). */
    String parent(Activity a, String reviews) {
        // The editor is checked before the lookup so the comment already exists when it is read. A
        // plain comment comes back with an empty parent, as the tests assert.
        TestEnv.waitFor(() -> ((EditText) a.findViewById(R.id.send_comment_edit)).length() == 0);
        return server.find("comments", "reviews", reviews).get("parent").getAsString();
    }

    /**
     * Counts the rows whose uid and id both match. Every row in the table needs both fields,
     * because getAsString is called on them directly.
     */
    int rows(String table, String uid, String id) {
        int n = 0;
        for (JsonElement e : server.table(table)) {
            JsonObject o = e.getAsJsonObject();
            n += o.get("uid").getAsString().equals(uid) && o.get("id").getAsString().equals(id) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void articleDetailLoadsFavouritesAndShares() {
        // The controller is kept so the test can destroy the activity at the end, which sends the
        // read time.
        ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("aid", "201")).setup();
        ArticleDetailActivity a = c.get();
        RecyclerView comments = list(a, R.id.comment_list, 2);
        RecyclerView recommend = list(a, R.id.recommend_list, 2);
        // Both counters read 5 for aid 201 once the detail response has been applied to the
        // header.
        TestEnv.waitFor(() -> "5".equals(text(a, R.id.read_num_tv)) && "5".equals(text(a, R.id.comments_num)));
        assertEquals("张徒弟", ((TextView) row(comments, 0, R.id.user_nickname)).getText().toString());

        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("aid=201"));
        // The shadow WebView only records the URL it was given and never loads it, so the test
        // calls onPageFinished itself. That call is what runs the font-size script.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("javascript:fontSizeStyle(17.0)", shadowOf(web).getLastEvaluatedJavascript());
        EventBus.getDefault().post(new EventMessage(EventType.change_text_size.getType(), "large"));
        // The default size injects 17.0, and the change_text_size event carrying "large" makes the
        // screen run the script again with 21.0.
        assertEquals("javascript:fontSizeStyle(21.0)", shadowOf(web).getLastEvaluatedJavascript());

        a.findViewById(R.id.read_num_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's remaining-count text carries the same 5 shown in read_num_tv.
        assertTrue(text(a, android.support.design.R.id.snackbar_text).contains("今日剩余5次"));

        a.findViewById(R.id.iv_favorite).performClick();
        toast("收藏成功");
        // Exactly one favourites row for user 1001 and article 201 shows the click reached the
        // server once.
        assertEquals(1, rows("favorites", "1001", "201"));

        a.findViewById(R.id.iv_share_pinglun).performClick();
        TestEnv.waitFor(() -> shadowOf(a.getApplication()).getLatestPopupWindow() != null);
        // The share panel is a popup window, so its button is found through the application's
        // latest popup. Without WeChat in the test environment the click ends in the install
        // toast.
        shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_panel_wechat).performClick();
        toast("请先安装微信");

        // Tapping the recommendation at position 1 starts a new detail screen for aid 203. The
        // next test shows that position 0 instead reloads in place.
        recommend.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("203", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
        // A link clicked inside the article is not loaded in the WebView. It starts another
        // activity with the link as its url extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/link");
        assertEquals("http://news.example/link", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        c.destroy();
        // The read time is written only after destroy, and it is written exactly once for article
        // 201.
        TestEnv.waitFor(() -> rows("read_times", "1001", "201") == 1);
    }

    @Test
    public void recommendedArticleOpensInPlaceAndTheFirstArticleGetsItsReadTime() {
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "201");
        // Tapping recommendation 0 loads aid 202 into the same WebView without starting another
        // activity.
        list(a, R.id.recommend_list, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("aid=202"));
        // Switching articles records the read time of the article that was left (201), and only
        // one row is written.
        TestEnv.waitFor(() -> server.table("read_times").size() == 1);
        assertEquals(1, rows("read_times", "1001", "201"));
    }

    @Test
    public void readingTheWholeArticleEarnsTheReadReward() {
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "201");
        TestEnv.waitFor(() -> "5".equals(text(a, R.id.read_num_tv)) && "5".equals(text(a, R.id.comments_num)));
        shadowOf(Looper.getMainLooper()).idle();
        NestedScrollView scroll = a.findViewById(R.id.content_layout);
        // Two scrolls move the content to 200 px before look_all_btn expands the rest of the
        // article. The recommend list's touch listener is then polled until the reward comes.
        scroll.scrollTo(0, 100);
        scroll.scrollTo(0, 200);
        a.findViewById(R.id.look_all_btn).performClick();
        View list = a.findViewById(R.id.recommend_list);
        // One ACTION_DOWN at (1,1) is obtained once and reused for every poll.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // touches until the article's length_of_stay (3 s) has passed
        TestEnv.waitFor(() -> shadowOf(list).getOnTouchListener().onTouch(list, touch) || redPacketShown());
        // The read reward is 10. Afterwards the remaining reads drop from 5 to 4, and one
        // read_prizes row exists for 1001/201.
        assertEquals("10", redPacket());
        TestEnv.waitFor(() -> "4".equals(text(a, R.id.read_num_tv)));
        assertEquals(1, rows("read_prizes", "1001", "201"));
    }

    @Test
    public void commentIsCheckedPostedAndDeleted() {
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "201");
        list(a, R.id.comment_list, 2);
        // Whitespace alone fails the length rule, so the rejection toast shows and the table keeps
        // its 7 seeded rows.
        send(a, "   ");
        assertEquals("评论不足5个字或者超过35个字不可评论", ShadowToast.getTextOfLatestToast());
        assertEquals(7, server.table("comments").size());

        send(a, "这篇文章写得真好");
        a.findViewById(R.id.send_comment_send).performClick();
        toast("评论成功");
        // The new comment adds one row to the list (2 to 3) and one to the table (7 to 8), and
        // comments_num goes from 5 to 6.
        RecyclerView comments = list(a, R.id.comment_list, 3);
        assertEquals(8, server.table("comments").size());
        assertEquals("1001", server.find("comments", "reviews", "这篇文章写得真好").get("uid").getAsString());
        TestEnv.waitFor(() -> "6".equals(text(a, R.id.comments_num)));

        View delete = row(comments, 0, R.id.del_comment);
        // The delete button shows on row 0, the comment the logged-in user has just sent.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        confirm();
        // After the confirm dialog the list returns to 2 rows and the server no longer finds the
        // text.
        list(a, R.id.comment_list, 2);
        assertNull(server.find("comments", "reviews", "这篇文章写得真好"));
    }

    @Test
    public void firstCommentOnAnArticleEarnsTheCommentRedPacket() {
        // Article 202 is used because a comment there earns the red packet. The 5 shown in the
        // toast is also credited to user 1001's coin.
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "202");
        send(a, "沙发！这篇写得真好");
        assertEquals("5", redPacket());
        assertEquals("5", server.user("1001").get("coin").getAsString());
    }

    @Test
    public void commentIsLikedAndAnswered() {
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "201");
        RecyclerView comments = list(a, R.id.comment_list, 2);
        row(comments, 0, R.id.like_layout).performClick();
        toast("点赞成功");
        TestEnv.waitFor(() -> "1".equals(((TextView) row(comments, 0, R.id.like_num)).getText().toString()));
        // Row 0 is comment 502. After the like its like count reads 1 and its likers array holds
        // 1001.
        assertTrue(server.find("comments", "reviews_id", "502").getAsJsonArray("likers").toString().contains("1001"));

        row(comments, 0, R.id.comment_reply).performClick();
        assertEquals("回复张徒弟:", text(a, R.id.replay_text));
        ((EditText) a.findViewById(R.id.send_comment_edit)).setText("同意楼上的看法");
        a.findViewById(R.id.send_comment_send).performClick();
        toast("回复成功");
        JsonObject reply = server.find("comments", "reviews", "同意楼上的看法");
        assertEquals("502", reply.get("parent").getAsString());
        // A reply keeps both links from the tapped row: parent is the comment's id 502 and to is
        // its author's uid 1003.
        assertEquals("1003", reply.get("to").getAsString());
    }

    @Test
    public void replyTargetIsDroppedForAPlainCommentAndKeptForARetry() {
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "201");
        row(list(a, R.id.comment_list, 2), 0, R.id.comment_reply).performClick();
        // Cancel clears the reply target, so the next send goes out as a top-level comment with an
        // empty parent.
        a.findViewById(R.id.send_comment_cancel).performClick();
        send(a, "还是单独说一句吧");
        assertEquals("", parent(a, "还是单独说一句吧"));

        // The plain comment now sits at position 0, so comment 502 has moved to position 1 in the
        // 3-row list. The failed first send must not lose the target: the retry still stores
        // parent 502.
        row(list(a, R.id.comment_list, 3), 1, R.id.comment_reply).performClick();
        sendAfterAFailure(a, "失败以后再回复一次");
        assertEquals("502", parent(a, "失败以后再回复一次"));
    }

    @Test
    public void videoDetailRewardsWatchingAndShares() {
        VideoDetailActivity a = start(VideoDetailActivity.class, "aid", "203");
        TestEnv.waitFor(() -> "三分钟学会包饺子".equals(text(a, R.id.video_title)));
        assertEquals("4W+次播放", text(a, R.id.play_count));
        list(a, R.id.comment_list, 2);

        MyJzvd player = a.findViewById(R.id.video_detail_player);
        // Setting the player's state by hand stands in for playback. Idling the main looper for 2
        // s then lets the watch timer pay the reward of 10 and write one read_prizes row for 203.
        player.currentState = MyJzvd.CURRENT_STATE_PLAYING;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("10", redPacket());
        assertEquals(1, rows("read_prizes", "1001", "203"));

        a.findViewById(R.id.circular_progressbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(a, android.support.design.R.id.snackbar_text).startsWith("认真观看视频"));
        // The share buttons become visible only after the video_detail_complete event.
        EventBus.getDefault().post(new EventMessage(EventType.video_detail_complete.getType()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_share_container).getVisibility());
        a.findViewById(R.id.video_share_circle).performClick();
        toast("请先安装微信");
    }

    @Test
    public void allCommentsListsPostsAndDeletes() {
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, "aid", "201");
        detail.findViewById(R.id.tv_all_comment).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(AllCommentActivity.class.getName(), next.getComponent().getClassName());

        // The captured intent is reused to build the screen, so AllCommentActivity gets the same
        // aid the detail screen put into it.
        AllCommentActivity a = Robolectric.buildActivity(AllCommentActivity.class, next).setup().get();
        assertEquals("全部评论", text(a, R.id.action_title));
        list(a, R.id.all_comment_ry, 2);
        send(a, "全部评论里也能发言");
        toast("评论成功");
        RecyclerView comments = list(a, R.id.all_comment_ry, 3);
        // The sent comment is at row 0, the only row with a delete button for this user.
        row(comments, 0, R.id.del_comment).performClick();
        confirm();
        list(a, R.id.all_comment_ry, 2);
        assertNull(server.find("comments", "reviews", "全部评论里也能发言"));
    }

    @Test
    public void allCommentsKeepTheReplyForARetryAndDropItForAPlainComment() {
        AllCommentActivity a = start(AllCommentActivity.class, "aid", "201");
        row(list(a, R.id.all_comment_ry, 2), 0, R.id.comment_reply).performClick();
        // The retry is run first here, the opposite order to the detail screen test. A reply does
        // not add a top-level row, which is why the list is still expected to hold 2 rows
        // afterwards.
        sendAfterAFailure(a, "失败以后再回复一次");
        assertEquals("502", parent(a, "失败以后再回复一次"));

        row(list(a, R.id.all_comment_ry, 2), 0, R.id.comment_reply).performClick();
        a.findViewById(R.id.send_comment_cancel).performClick();
        send(a, "还是单独说一句吧");
        assertEquals("", parent(a, "还是单独说一句吧"));
    }

    @Test
    public void replyThreadMainInputAnswersTheTopCommentWhichItsOwnerDeletes() {
        // User 1002 owns top comment 501 in this seed, so the thread's own delete button must be
        // visible for it.
        TestEnv.login("1002");
        ReplayCommentListAc a = start(ReplayCommentListAc.class, "commentId", "501");
        // Tapping a reply's text targets that reply's author. Cancelling and then tapping the main
        // input goes back to the top comment's author, and the reply is stored with to set to
        // 1002.
        TestEnv.row(list(a, R.id.replays_ry, 2), 1).findViewById(R.id.comment_content).performClick();
        assertEquals("回复王合伙:", text(a, R.id.replay_text));
        a.findViewById(R.id.send_comment_cancel).performClick();
        a.findViewById(R.id.edittext).performClick();
        assertEquals("回复李小读:", text(a, R.id.replay_text));
        send(a, "楼主我自己补充一句");
        TestEnv.waitFor(() -> server.find("comments", "reviews", "楼主我自己补充一句") != null);
        assertEquals("1002", server.find("comments", "reviews", "楼主我自己补充一句").get("to").getAsString());

        list(a, R.id.replays_ry, 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.del_comment).getVisibility());
        // The header's delete removes the whole top comment 501 from the server, not just one
        // reply.
        a.findViewById(R.id.del_comment).performClick();
        confirm();
        TestEnv.waitFor(() -> server.find("comments", "reviews_id", "501") == null);
    }

    @Test
    public void replyThreadAnswersLikesAndDeletes() {
        ArticleDetailActivity detail = start(ArticleDetailActivity.class, "aid", "201");
        row(list(detail, R.id.comment_list, 2), 0, R.id.comment_replies).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The replies link on row 0 passes the comment's id as commentId, which the thread screen
        // is then built from.
        assertEquals("502", next.getStringExtra("commentId"));

        ReplayCommentListAc a = Robolectric.buildActivity(ReplayCommentListAc.class, next).setup().get();
        // The thread for 502 starts with 1 reply. The sent answer brings it to 2 with parent 502,
        // and deleting row 0 brings it back to 1.
        list(a, R.id.replays_ry, 1);
        assertEquals("张徒弟", text(a, R.id.user_nickname));
        send(a, "我也是这么想的");
        toast("回复成功");
        RecyclerView replies = list(a, R.id.replays_ry, 2);
        assertEquals("502", server.find("comments", "reviews", "我也是这么想的").get("parent").getAsString());

        a.findViewById(R.id.like_layout).performClick();
        TestEnv.waitFor(() -> "1".equals(text(a, R.id.like_num)));
        row(replies, 0, R.id.del_comment).performClick();
        confirm();
        list(a, R.id.replays_ry, 1);
    }

    @Test
    public void loggedOutUserCannotFavouriteOrSeeAllComments() {
        SignUtil.logout();
        ArticleDetailActivity a = start(ArticleDetailActivity.class, "aid", "202");
        a.findViewById(R.id.iv_favorite).performClick();
        assertEquals("登录后才能收藏", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_all_comment).performClick();
        assertEquals("登录后才能查看全部评论", ShadowToast.getTextOfLatestToast());
        // No activity is started for a guest, only the login-required toasts.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oldSearchRowOpensTheNewDetail() throws Exception {
        Activity_Search s = Robolectric.setupActivity(Activity_Search.class);
        VOArticle article = new VOArticle();
        article.aid = "202";
        // Activity_Search's private articles list is filled by reflection, so no search request is
        // needed.
        Field rows = Activity_Search.class.getDeclaredField("articles");
        rows.setAccessible(true);
        ((List<VOArticle>) rows.get(s)).add(article);
        ((PullToRefreshListView) s.findViewById(R.id.pull_refresh_list)).getRefreshableView().performItemClick(null, 1, 1);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("aid"));
    }

    @Test
    public void shareLinkAndShareTaskRowGoToWechat() {
        SchemeActivity link = Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("zallato://news.example/share?need_login=0&title=t&subtitle=s&image=&url=http%3A%2F%2Fnews.example%2Fs%2F201")))
                .setup().get();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(link.isFinishing());

        Activity host = Robolectric.setupActivity(Activity.class);
        TaskVo.ItemBean task = new TaskVo.ItemBean();
        task.setTitle("分享文章");
        task.setTask_describe("分享到微信");
        task.setStatus("0");
        // The task's click_url asks for a WeChat share of type 2, which the row's action button
        // runs through the same scheme handling.
        task.setClick_url("zallato://news.example/native?url=share_wechat&type=2&title=t&url=http%3A%2F%2Fnews.example%2Fs%2F202");
        ArrayList<TaskVo.ItemBean> tasks = new ArrayList<>();
        tasks.add(task);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(new TaskListAdapter(host, tasks));
        host.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast from the link above is cleared, so the next assertion can only pass because of
        // the task button.
        ShadowToast.reset();
        row(rv, 0, R.id.button_action).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // A shares row of type 2 is recorded even though WeChat is missing.
        TestEnv.waitFor(() -> server.find("shares", "type", "2") != null);
    }
}
