/*
 * initView reads the message, points replyToId at the message's own comment, and wires the list
 * and the send button. initData then loads the thread, and it runs again after each successful
 * send to refresh it. replyToId is the one piece of state shared by the row reply taps and
 * sendReply: a tap redirects it, and a successful send resets it to the comment. isSending stops a
 * second POST while one is in flight.
 */
package com.zallato.jucai.app.user.message;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.CommentApi;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.detail.adapter.CommentReplyListener;
import com.zallato.jucai.app.user.message.adapter.MessageDetailAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.message.MessageItemVo;
import com.zallato.jucai.vo.message.MessageReplayVo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply thread of one comment message: the Serializable "data" (MessageItemVo.ExpandBean) gives the
 * comment's text and reviews_id, HttpClient.getMessageReplays the thread. A reply goes to the comment,
 * or to the row whose reply action was tapped, through CommentApi.sendReply, as on the comment screens.
 */
public class MessageReplayDetail extends BaseAc implements View.OnClickListener {

    private MessageItemVo.ExpandBean message;
    private String replyToId;
    /**
     * Owned by this screen and shared with the adapter; it is refilled in place so the adapter's
     * reference stays valid.
     */
    private ArrayList<MessageReplayVo.ListBean> replays = new ArrayList<>();
    private MessageDetailAdapter adapter;
    private TextView replayText;
    private EditText replyEdit;
    /**
     * True from the POST until its callback returns; both onSuccess and onFailure clear it.
     */
    private boolean isSending;

    private final CommentReplyListener replyListener = new CommentReplyListener() {
        @Override
        public void onReply(String userName, String id) {
            // Only the target and the prompt change; any text already typed is kept.
            replyToId = id;
            replayText.setText("回复" + userName + ":");
            ScreenUtils.showKeyboard(activity, replyEdit);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_replay_detail;
    }

    @Override
    public void initView() {
        message = (MessageItemVo.ExpandBean) getIntent().getExtras().getSerializable("data");
        replyToId = message.getReviews_id();
        findView(R.id.img_back).setOnClickListener(this);
        ((TextView) findView(R.id.action_title)).setText("消息详情");
        ((TextView) findView(R.id.message_content)).setText(Html.fromHtml(message.getContent()));
        RecyclerView recyclerView = findView(R.id.message_replay_ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageDetailAdapter(activity, replays);
        adapter.setReplyListener(replyListener);
        recyclerView.setAdapter(adapter);
        replayText = findView(R.id.replay_text);
        replyEdit = findView(R.id.reply_edit);
        findView(R.id.reply_send).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Always asks for the root comment's thread, whichever row was last replied to.
        HashMap<String, Object> params = new HashMap<>();
        params.put("reviews_id", message.getReviews_id());
        HttpClient.getMessageReplays(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                MessageReplayVo vo = gson.fromJson(gson.toJson(response.getData()), MessageReplayVo.class);
                replays.clear();
                // A missing list shows an empty thread instead of throwing.
                if (vo.getList() != null) {
                    replays.addAll(vo.getList());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The same 5 to 35 character rule as the other reply boxes. */
    private void sendReply() {
        if (isSending) {
            return;
        }
        String content = replyEdit.getText().toString().trim();
        // Counted after trim, so surrounding spaces don't count: 4 characters padded with spaces
        // are rejected, while 5 to 35 pass.
        if (content.length() < 5 || content.length() > 35) {
            MyApp.showToast("评论不足5个字或者超过35个字不可评论");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("reviews_id", replyToId);
        params.put("reviews", content);
        // Set only after validation passes, so rejected text never blocks the button.
        isSending = true;
        CommentApi.sendReply(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                isSending = false;
                ScreenUtils.hideKeyboard(activity);
                replyEdit.setText("");
                replayText.setText("");
                // Back to the root comment, so the next reply sent without a tap goes there.
                replyToId = message.getReviews_id();
                Gson gson = new Gson();
                RedPackageVo vo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
                // The red packet dialog shows only when both text and money are non-empty;
                // otherwise the server's message is shown as a toast.
                if (vo != null && !TextUtils.isEmpty(vo.getText()) && !TextUtils.isEmpty(vo.getMoney())) {
                    RedPacketDialog.show(vo.getText(), vo.getMoney(), false);
                } else {
                    MyApp.showToast(response.getMessage());
                }
                // Reloads the whole thread so the new reply appears.
                initData();
            }

            @Override
            public void onFailure(int code, String msg) {
                // super runs first so that ApiCallback's own failure handling still happens;
                // clearing the flag afterwards lets the user retry.
                super.onFailure(code, msg);
                isSending = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.reply_send:
                sendReply();
                break;
        }
    }
}
