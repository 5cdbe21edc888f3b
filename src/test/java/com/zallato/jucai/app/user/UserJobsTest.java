/*
 * Drives the user-centre screens end to end under Robolectric: wallet and withdrawal, withdrawal
 * accounts, settings, profile, messages and help. Each test logs a seeded user in through TestEnv,
 * opens activities, clicks and types, then waits with TestEnv.waitFor for the server round trip
 * before asserting. Assertions cover view text, toasts, dialogs, started intents and the rows the
 * server stores. The field s is re-read before every test, so s.table and s.user show what the
 * screens wrote during that test. The helpers next and toast read application-wide Robolectric
 * state, so each sees the most recent event since the activity started or the toast was reset.
 */
package com.zallato.jucai.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Money;
import com.zallato.jucai.api.FormRequest;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.app.user.bind.BindAlipayActivity;
import com.zallato.jucai.app.user.bind.BindWechatActivity;
import com.zallato.jucai.app.user.message.MessageReplayDetail;
import com.zallato.jucai.app.user.message.MineMessageActivity;
import com.zallato.jucai.app.user.question.NewerHelperActivity;
import com.zallato.jucai.app.user.unbind.UnBindAlipayActivity;
import com.zallato.jucai.app.user.withdraw.BindWithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.scheme.SchemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the new generation's wallet, withdrawal, accounts, settings, profile, messages and help. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Used by account() and the balance and profile checks to read the server's tables directly,
     * bypassing the screens.
     */
    private StandInServer s;

    /**
     * Runs before each test, so s always points at whatever server TestEnv.server() currently
     * provides.
     */
    @Before
    public void setUp() {
        s = TestEnv.server();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
     * not in the activity's layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the value directly without key events; screens that read getText when submit is clicked
     * see it.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String next() {
        // getNextStartedActivity removes the intent from the application queue, so two calls in a
        // row return different activities.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing was started since the last poll, which lets
        // withdrawalWithoutAMethodIsRefused assert that no screen opened.
        return i == null ? null : i.getComponent().getClassName();
    }

    private static String toast() {
        // Returns null if no toast was shown since the last ShadowToast.reset, so tests compare
        // with a literal's equals rather than calling equals on this result.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Row i of a RecyclerView once it holds count rows, laid out. */
    private static View row(RecyclerView rv, int count, int i) {
        // Waits for exactly count rows; a list that is still empty, or longer than expected, keeps
        // waiting until TestEnv.waitFor gives up.
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == count);
        // Robolectric does not lay views out on its own, so the list is measured and laid out by
        // hand; EXACTLY forces both sides to 1080 pixels whatever the layout params say.
        int spec = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(spec, spec);
        rv.layout(0, 0, 1080, 1080);
        // Only positions that fit inside the 1080 by 1080 area get a view, so a row below that
        // area comes back null.
        return rv.getLayoutManager().findViewByPosition(i);
    }

    /**
     * Returns the first row whose uid and type both match, for example uid "1002" with type
     * "wechat". Returns null when there is no match, so a chained get(...) fails with
     * NullPointerException if the binding was never written.
     */
    private JsonObject account(String uid, String type) {
        for (com.google.gson.JsonElement e : s.table("tixian_accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("uid").getAsString().equals(uid) && a.get("type").getAsString().equals(type)) {
                return a;
            }
        }
        return null;
    }

    private static <T extends Activity> T open(Class<T> c) {
        // setup() runs create, start, resume and visible with an empty intent; screens that need
        // extras are built with Robolectric.buildActivity and an intent instead.
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void withdrawalLowersBalanceAndShowsInRecords() {
        TestEnv.login("1001");
        WithdrawActivity w = open(WithdrawActivity.class);
        RecyclerView amounts = w.findViewById(R.id.recycle_view);
        // Waits until the four amount options are loaded; row 0 is only fetched here, not clicked.
        row(amounts, 4, 0);
        TestEnv.waitFor(() -> text(w, R.id.money).equals("56.80"));
        assertEquals("王合伙", text(w, R.id.user_real_name));
        assertEquals("wang_hh", text(w, R.id.user_account));
        // The first pass submits the amount that is already selected when the screen opens, which
        // is 5. The click on row 1 at the end of that pass selects 10 for the second pass.
        for (String amount : new String[]{"5", "10"}) {
            w.findViewById(R.id.submit).performClick();
            // Submission finishes asynchronously, so the dialog message and the started records
            // screen are checked only once the toast appears.
            TestEnv.waitFor(() -> "提现申请已提交".equals(toast()));
            assertEquals("提现金额：" + amount + "元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertEquals(WithdrawRecordActivity.class.getName(), next());
            // Clears the toast so the second pass waits for a new submission instead of matching
            // the first one at once.
            ShadowToast.reset();
            row(amounts, 4, 1).performClick();
        }
        // 56.80 minus 5 minus 10 leaves 41.80 on the server's user row, showing that both requests
        // were deducted.
        assertEquals("41.80", s.user("1001").get("money").getAsString());

        WithdrawRecordActivity records = open(WithdrawRecordActivity.class);
        records.findViewById(R.id.withdraw_protocol).performClick();
        // The protocol link only shows this toast; no screen is started.
        assertEquals(records.getString(R.string.exit_and_retry_or_connect_custom), toast());
        // Three records are expected. Row 0 is the later 10 withdrawal, so records list newest
        // first, with a minus sign and two decimals.
        View first = row(records.findViewById(R.id.withdraw_record_ry), 3, 0);
        assertEquals("提现到微信", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("-10.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("正在审核", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void failedRecordOpensTheWechatBinding() {
        TestEnv.login("1002");
        // User 1002 has a single record that failed. Its money column shows a bind prompt instead
        // of an amount, and clicking the row starts BindWechatActivity.
        View failed = row(open(WithdrawRecordActivity.class).findViewById(R.id.withdraw_record_ry), 1, 0);
        assertEquals("未绑定微信，点击去绑定", ((TextView) failed.findViewById(R.id.tv_money)).getText().toString());
        failed.performClick();
        assertEquals(BindWechatActivity.class.getName(), next());
    }

    @Test
    public void withdrawalWithoutAMethodIsRefused() {
        TestEnv.login("1002");
        WithdrawActivity w = open(WithdrawActivity.class);
        row(w.findViewById(R.id.recycle_view), 4, 0);
        TestEnv.waitFor(() -> text(w, R.id.money).equals("12.50"));
        // With no withdrawal method chosen, the name field shows the choose-a-method prompt
        // instead of a name.
        assertEquals("选择提现方式", text(w, R.id.user_real_name));
        w.findViewById(R.id.submit).performClick();
        // The refusal dialog appears asynchronously after submit, so the test waits for it before
        // reading its message.
        TestEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请先选择提现方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No screen was started and the balance is still 12.50, so the refusal happens before any
        // withdrawal reaches the server.
        assertNull(next());
        assertEquals("12.50", s.user("1002").get("money").getAsString());
        w.findViewById(R.id.withdraw_ways_layout).performClick();
        // shadowOf(w) reads intents started by this activity; the picker is opened with action
        // "select".
        Intent i = shadowOf(w).getNextStartedActivity();
        assertEquals(BindWithdrawActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("select", i.getStringExtra("action"));
    }

    @Test
    public void boundAlipayShowsInWithdrawalMethods() {
        TestEnv.login("1002");
        // The "select" extra opens the picker in choosing mode. Without it, as in
        // alipayUnbindsWithTheSmsCode, the same screen manages bindings.
        BindWithdrawActivity styles = Robolectric.buildActivity(BindWithdrawActivity.class,
                new Intent().putExtra("action", "select")).setup().get();
        int red = styles.getResources().getColor(R.color.colorAccent);
        // An unbound Alipay row is marked by the right-hand label turning colorAccent, with the
        // check hidden. Waiting on the colour waits for the bindings to load.
        TestEnv.waitFor(() -> ((TextView) styles.findViewById(R.id.alipay_right)).getCurrentTextColor() == red);
        assertEquals(View.GONE, styles.findViewById(R.id.alipay_check).getVisibility());
        styles.findViewById(R.id.alipay_layout).performClick();
        assertEquals(BindAlipayActivity.class.getName(), next());

        BindAlipayActivity bind = open(BindAlipayActivity.class);
        // Validation runs in a fixed order: account first, then real name. Each failed submit
        // shows its own toast, and the name check is reached only once an account is typed.
        bind.findViewById(R.id.submit).performClick();
        assertEquals(bind.getString(R.string.please_input_right_alipay_account), toast());
        type(bind, R.id.account, "13800000002");
        bind.findViewById(R.id.submit).performClick();
        assertEquals(bind.getString(R.string.please_input_right_alipay_user_name), toast());
        type(bind, R.id.user_name, "李小读");
        bind.findViewById(R.id.submit).performClick();
        // A successful bind finishes the screen with RESULT_OK, so the screen that opened it can
        // tell the bind succeeded.
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        BindWithdrawActivity again = Robolectric.buildActivity(BindWithdrawActivity.class,
                new Intent().putExtra("action", "select")).setup().get();
        // A fresh picker reloads the binding. The title shows the real name, the subtitle the
        // account, and the check is visible.
        TestEnv.waitFor(() -> text(again, R.id.alipay_title).equals("李小读"));
        assertEquals("13800000002", text(again, R.id.alipay_subtitle));
        assertEquals(View.VISIBLE, again.findViewById(R.id.alipay_check).getVisibility());
        // In select mode, clicking a bound row makes it the withdrawal method and finishes the
        // picker with a toast.
        again.findViewById(R.id.alipay_layout).performClick();
        TestEnv.waitFor(again::isFinishing);
        assertEquals("设置成功", toast());

        WithdrawActivity w = open(WithdrawActivity.class);
        // The withdraw screen now shows the Alipay account as its chosen method.
        TestEnv.waitFor(() -> text(w, R.id.user_account).equals("13800000002"));
    }

    @Test
    public void wechatRealNameIsBound() {
        TestEnv.login("1002");
        BindWechatActivity bind = open(BindWechatActivity.class);
        // Waiting for the nickname ensures the WeChat profile has loaded before submit is tried.
        TestEnv.waitFor(() -> text(bind, R.id.nickname).equals("李小读"));
        bind.findViewById(R.id.submit).performClick();
        assertEquals(bind.getString(R.string.please_input_right_alipay_user_name), toast());
        // The name is typed with spaces around it, yet the stored real_name has none, so the
        // screen trims the input before sending.
        type(bind, R.id.user_name, " 李小读 ");
        bind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("李小读", account("1002", "wechat").get("real_name").getAsString());
        assertEquals("1", account("1002", "wechat").get("payment_type").getAsString());
    }

    @Test
    public void alipayUnbindsWithTheSmsCode() {
        TestEnv.login("1001");
        // Opened without the action extra, so clicking the bound Alipay row goes to the unbind
        // screen instead of selecting it.
        BindWithdrawActivity manage = open(BindWithdrawActivity.class);
        TestEnv.waitFor(() -> text(manage, R.id.alipay_subtitle).equals("13800000001"));
        manage.findViewById(R.id.alipay_layout).performClick();
        assertEquals(UnBindAlipayActivity.class.getName(), next());

        UnBindAlipayActivity unbind = open(UnBindAlipayActivity.class);
        // An empty code is refused at once with a toast, before the bound phone number has even
        // loaded.
        unbind.findViewById(R.id.submit).performClick();
        assertEquals("验证码不能为空", toast());
        TestEnv.waitFor(() -> text(unbind, R.id.default_phone).equals("13800000001"));
        unbind.findViewById(R.id.send_sms_code).performClick();
        // Sending the code is asynchronous; the test waits for the sent toast before typing a
        // code.
        TestEnv.waitFor(() -> "验证码已发送".equals(toast()));
        type(unbind, R.id.sms_code_input, "1234");
        unbind.findViewById(R.id.submit).performClick();
        TestEnv.waitFor(unbind::isFinishing);
        assertEquals("解绑成功", toast());
        // Unbinding keeps the account row and sets its bind field to "0", which is why account()
        // still finds the row.
        assertEquals("0", account("1001", "alipay").get("bind").getAsString());
    }

    @Test
    public void walletRouteAndMineTab() {
        TestEnv.login("1001");
        // SchemeActivity routes a VIEW intent with url=money to Activity_Money during setup.
        // next() reads that intent from the application queue.
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zallato://app/native?url=money"))).setup();
        assertEquals(Activity_Money.class.getName(), next());

        MainAc main = open(MainAc.class);
        // The Mine tab loads the profile on click; its balance matches the 56.80 the withdraw
        // screen shows for the same user.
        main.findViewById(R.id.tab_mine_layout).performClick();
        TestEnv.waitFor(() -> text(main, R.id.textview_name).equals("王合伙"));
        assertEquals("56.80", text(main, R.id.textview_useryue));
    }

    @Test
    public void settingsShowTheTeacherContactAndLogOut() {
        TestEnv.login("1002");
        SettingActivity set = open(SettingActivity.class);
        // About shows only the generic toast and starts no screen.
        set.findViewById(R.id.about).performClick();
        assertEquals(set.getString(R.string.exit_and_retry_or_connect_custom), toast());
        TestEnv.waitFor(() -> text(set, R.id.teacher_name).equals("王合伙"));
        // Clicking the teacher icon shows a dialog holding the contact account. Its positive
        // button copies the account to the clipboard and shows a toast.
        set.findViewById(R.id.teacher_icon).performClick();
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("wang_hh", shadowOf(contact).getMessage().toString());
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> "复制成功".equals(toast()));
        ClipboardManager clip = (ClipboardManager) set.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("wang_hh", clip.getPrimaryClip().getItemAt(0).getText().toString());
        set.findViewById(R.id.edit_info).performClick();
        assertEquals(UserDetailActivity.class.getName(), next());
        set.findViewById(R.id.bind_layout).performClick();
        assertEquals(BindWithdrawActivity.class.getName(), next());
        // Logout finishes the screen and clears both stored tokens. The concatenation is empty
        // only when both are empty or absent.
        set.findViewById(R.id.button_logout).performClick();
        assertTrue(set.isFinishing());
        assertEquals("", PrefsUtil.getString("userToken", "") + PrefsUtil.getString("token", ""));
    }

    @Test
    public void savedProfileFieldsShowWhenTheScreenReopens() {
        TestEnv.login("1003");
        UserDetailActivity info = open(UserDetailActivity.class);
        TestEnv.waitFor(() -> text(info, R.id.phone_num).equals("13800000003"));
        assertEquals("普通会员", text(info, R.id.user_level));
        // Each picker is a PopupWindow, so latestPopup() must be called right after the click that
        // opens it.
        info.findViewById(R.id.sex_layout).performClick();
        latestPopup().findViewById(R.id.sex_female).performClick();
        TestEnv.waitFor(() -> text(info, R.id.sex).equals("女"));

        info.findViewById(R.id.hobby_layout).performClick();
        View hobbies = latestPopup();
        // Saving with no hobby selected shows a toast and leaves the popup open, so the same
        // content view is still used below.
        hobbies.findViewById(R.id.button_save).performClick();
        assertEquals(info.getString(R.string.picker_hobby_empty), toast());
        RecyclerView grid = hobbies.findViewById(R.id.hobby_ry);
        // Rows 0 and 2 of four are selected, and the label joins them with a comma in row order.
        row(grid, 4, 0).performClick();
        row(grid, 4, 2).performClick();
        hobbies.findViewById(R.id.button_save).performClick();
        TestEnv.waitFor(() -> text(info, R.id.hobby).equals("新闻,体育"));

        info.findViewById(R.id.area_layout).performClick();
        // Saving the area picker unchanged stores its default selection, which the label shows
        // with a space between the two parts.
        latestPopup().findViewById(R.id.button_save).performClick();
        TestEnv.waitFor(() -> text(info, R.id.erea).equals("广东 广州"));

        info.findViewById(R.id.wechat_layout).performClick();
        AlertDialog wechat = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(wechat).getView()).setText("li_3");
        wechat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.waitFor(() -> text(info, R.id.wechat_account).equals("li_3"));

        // A second instance loads from the server, so matching values prove the fields were saved
        // and not only displayed.
        UserDetailActivity reopened = open(UserDetailActivity.class);
        TestEnv.waitFor(() -> text(reopened, R.id.sex).equals("女"));
        assertEquals("新闻,体育", text(reopened, R.id.hobby));
        assertEquals("广东 广州", text(reopened, R.id.erea));
        assertEquals("li_3", s.user("1003").get("wechat_contact_account").getAsString());
    }

    @Test
    public void croppedPhotoShowsAsTheAvatar() {
        TestEnv.login("1003");
        UserDetailActivity info = open(UserDetailActivity.class);
        TestEnv.waitFor(() -> text(info, R.id.phone_num).equals("13800000003"));
        // gallery(null) starts the image picker directly. A picker result carrying a content Uri
        // makes the screen start the CROP intent.
        info.gallery(null);
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/photo/1")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        // The bitmap in the crop result's "data" extra is what the avatar ImageView then draws.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(photo, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.user_icon)).getDrawable()).getBitmap());
    }

    /**
     * Fails if the latest popup is already dismissed. The application-wide lookup returns the
     * newest popup from any screen.
     */
    private static View latestPopup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    @Test
    public void messageCentreListsMessagesAndNotices() {
        TestEnv.login("1002");
        // The flag is set first so the test can see the screen clear it once messages load.
        PrefsUtil.put("have_new_message", true);
        MineMessageActivity centre = open(MineMessageActivity.class);
        RecyclerView messages = centre.findViewById(R.id.mine_commend_ry);
        View comment = row(messages, 2, 0);
        assertEquals("这篇文章写得真好", ((TextView) comment.findViewById(R.id.comment)).getText().toString());
        // Reading with a default of true and getting false shows the screen stored false, rather
        // than leaving the key unset.
        assertFalse(PrefsUtil.get("have_new_message", true));
        View dot = ((android.support.design.widget.TabLayout) centre.findViewById(R.id.mine_message_tab))
                .getTabAt(0).getCustomView().findViewById(R.id.red_dot);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        comment.performClick();
        // The detail intent is kept so its extras can build MessageReplayDetail further down.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageReplayDetail.class.getName(), detail.getComponent().getClassName());

        View notice = row(centre.findViewById(R.id.notify_ry), 2, 0);
        assertEquals("提现规则调整", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        // A notice click starts a page whose address comes from the notice, passed as the "url"
        // extra.
        notice.performClick();
        assertEquals("http://news.example/view/notice/1.html",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        MessageReplayDetail thread = Robolectric.buildActivity(MessageReplayDetail.class, detail).setup().get();
        assertEquals("这篇文章写得真好", text(thread, R.id.message_content));
        RecyclerView replies = thread.findViewById(R.id.message_replay_ry);
        // Only the first reply offers a reply button; the second hides it.
        assertEquals(View.VISIBLE, row(replies, 2, 0).findViewById(R.id.replay).getVisibility());
        assertEquals(View.GONE, row(replies, 2, 1).findViewById(R.id.replay).getVisibility());
        row(replies, 2, 0).findViewById(R.id.replay).performClick();
        // Replying to the first reply sets a prefix that names that reply's author.
        assertEquals("回复王合伙:", text(thread, R.id.replay_text));
        type(thread, R.id.reply_edit, "好的");
        thread.findViewById(R.id.reply_send).performClick();
        // A two-character reply is refused by the length rule of 5 to 35 characters, and nothing
        // is added.
        assertEquals("评论不足5个字或者超过35个字不可评论", toast());
        type(thread, R.id.reply_edit, "谢谢你的回复");
        thread.findViewById(R.id.reply_send).performClick();
        // The accepted reply is appended as a third row at position 2.
        assertEquals("谢谢你的回复", ((TextView) row(replies, 3, 2).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void helpListsQuestionsUnderTheirCategories() {
        // Help needs no login.
        NewerHelperActivity help = open(NewerHelperActivity.class);
        RecyclerView cates = help.findViewById(R.id.newer_helper_cate);
        ExpandableListView questions = help.findViewById(R.id.question_list);
        TestEnv.waitFor(() -> questions.getExpandableListAdapter().getGroupCount() == 2);
        // Group 1 is expanded as soon as the questions load.
        assertTrue(questions.isGroupExpanded(1));
        // The child view is built straight from the adapter with no convertView, so no list layout
        // is needed.
        View answer = questions.getExpandableListAdapter().getChildView(1, 1, true, null, questions);
        assertEquals("为什么提现失败？", ((TextView) answer.findViewById(R.id.helper_title)).getText().toString());
        assertEquals("请检查绑定的账户是否实名。", ((TextView) answer.findViewById(R.id.helper_content)).getText().toString());
        TextView second = row(cates, 2, 1).findViewById(R.id.type_name);
        assertEquals("提现问题", second.getText().toString());
        second.performClick();
        row(cates, 2, 1).performClick();
        // The clicked category's text turns white (0xffffffff) while the other stays black
        // (0xff000000).
        assertEquals(0xffffffff, ((TextView) row(cates, 2, 1).findViewById(R.id.type_name)).getCurrentTextColor());
        assertEquals(0xff000000, ((TextView) row(cates, 2, 0).findViewById(R.id.type_name)).getCurrentTextColor());
    }

    @Test
    public void helpWithNoQuestionsOpensEmpty() {
        // Removes every row from the array s.table returns. The test relies on the server
        // answering from this same array.
        JsonArray questions = s.table("help_questions");
        while (questions.size() > 0) {
            questions.remove(0);
        }
        // A one-element array lets the lambda increment a counter that is effectively final.
        int[] answered = {0};
        // With no data there is no view change to wait on, so the test counts finished requests on
        // FormRequest's shared queue and waits for two. The listener is removed afterwards so
        // later requests are not counted.
        RequestQueue.RequestFinishedListener<Object> count = r -> answered[0]++;
        FormRequest.queue().addRequestFinishedListener(count);
        NewerHelperActivity help = open(NewerHelperActivity.class);
        TestEnv.waitFor(() -> answered[0] == 2);
        FormRequest.queue().removeRequestFinishedListener(count);
        assertEquals(0, ((RecyclerView) help.findViewById(R.id.newer_helper_cate)).getAdapter().getItemCount());
    }
}
