/*
 * Shows one top-level comment with its replies and lets the user reply, like or delete. refresh()
 * asks for page currentPage+1 with 20 replies per page. showReplays() then fills the header from
 * page 1, records the article id and the page the server returned, and appends the replies,
 * clearing them first on page 1. The reply box posts to whatever id replyToId holds, which the
 * header input or an adapter row sets, and sendComment() needs the articleId that page 1 provides.
 * Sending and deleting reset currentPage to 0 so the list restarts from page 1, and the isLoading
 * and isSending flags drop overlapping requests.
 */
package com.zallato.jucai.app.detail;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.CommentApi;
import com.zallato.jucai.app.detail.adapter.CommentDeleteListener;
import com.zallato.jucai.app.detail.adapter.CommentReplayAdapter;
import com.zallato.jucai.app.detail.adapter.CommentReplyListener;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.comment.CommentReplaysVo;
import com.zallato.jucai.vo.comment.ReplaysListVo;

import java.util.ArrayList;
import java.util.HashMap;

public class ReplayCommentListAc extends BaseAc implements View.OnClickListener {
    /**
     * commentId is the top comment taken from the launching intent; articleId is only filled from
     * the first reply page and is sent with every reply.
     */
    private String commentId, articleId;
    private String replyToId;//该评论回复的是哪一个id

    private ImageView userIcon, likeIcon;
    private TextView userNickname, commentContent, commentTime, commentAddress, lookNextPageButton, delCommentButton;
    private TextView likeNum;

    /**
     * Backing list for replayAdapter; showReplays changes it in place and then notifies the
     * adapter, so this instance must not be replaced.
     */
    private ArrayList<CommentReplaysVo> replays = new ArrayList<>();
    private CommentReplayAdapter replayAdapter;
    /**
     * True from a page request until its success or failure callback; refresh() calls made
     * meanwhile are dropped, not queued.
     */
    private boolean isLoading;
    /**
     * Last page number the server reported; 0 means nothing is loaded, so the next refresh() asks
     * for page 1.
     */
    private int currentPage = 0;

    /*============ 发送评论弹窗 ============*/
    protected TextView commentInput;
    protected RelativeLayout sendCommentLayout;
    protected TextView cancelCommentButton, sendCommentButton;
    protected LinearLayout commentDetailLayout;
    protected EditText commentEdit;
    private TextView replayText;


    /**
     * The send button and the keyboard send action both go through sendComment(), which applies
     * its own guards.
     */
    private final View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendComment();
        }
    };
    private final TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            int len = content.length();
            // The button is enabled on untrimmed length, so "  abc  " (7 characters) enables it,
            // while sendComment() trims it to 3 and rejects it with a toast.
            if (len >= 5 && len <= 35) {
                sendCommentButton.setTextColor(Color.parseColor("#ffffff"));
                sendCommentButton.setBackgroundResource(R.drawable.gradient_red_shape);
                sendCommentButton.setClickable(true);
            } else {
                sendCommentButton.setTextColor(Color.parseColor("#000000"));
                sendCommentButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                sendCommentButton.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Adapter rows call this to aim the reply box at a single reply and open it with the keyboard;
     * the send button starts disabled until the watcher sees text of valid length.
     */
    private CommentReplyListener replyClickListener = new CommentReplyListener() {
        @Override
        public void onReply(String userName, String id) {
            // This target stays in replyToId after the reply is sent, until the main input
            // turns it back to the top comment.
            replyToId = id;
            replayText.setText("回复" + userName + ":");
            commentDetailLayout.setVisibility(View.GONE);
            sendCommentLayout.setVisibility(View.VISIBLE);
            sendCommentButton.setTextColor(Color.parseColor("#000000"));
            sendCommentButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            sendCommentButton.setClickable(false);
            ScreenUtils.showKeyboard(activity, commentEdit);
        }
    };
    /**
     * Set before the reply request and cleared in both callbacks, so a double tap or a repeated
     * enter key does not post the same reply twice.
     */
    private boolean isSending = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_replay_list;
    }

    @Override
    public void initViews() {
        try {
            // If the extras are missing or lack the key, the exception is swallowed and commentId
            // and replyToId stay null.
            commentId = getIntent().getExtras().getString("commentId");
            // Replies target the top comment until a row's reply action changes the target.
            replyToId = commentId;
        } catch (Exception ignored) {

        }

        findView(R.id.img_back).setOnClickListener(this);
        ((TextView) findView(R.id.action_title)).setText(R.string.all_replays);
        userIcon = findView(R.id.icon);
        userNickname = findView(R.id.user_nickname);
        commentContent = findView(R.id.comment_content);
        likeNum = findView(R.id.like_num);
        likeIcon = findView(R.id.like_icon);
        commentTime = findView(R.id.comment_time);
        commentAddress = findView(R.id.comment_address);
        delCommentButton = findView(R.id.del_comment);
        delCommentButton.setOnClickListener(this);
        findView(R.id.like_layout).setOnClickListener(this);
        lookNextPageButton = findView(R.id.look_next_page);
        lookNextPageButton.setOnClickListener(this);

        RecyclerView replaysRecyclerView = findView(R.id.replays_ry);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replaysRecyclerView.setLayoutManager(linearLayoutManager);
        replayAdapter = new CommentReplayAdapter(activity, replays);
        replaysRecyclerView.setAdapter(replayAdapter);
        // Rows report reply and delete taps back through these two listeners.
        replayAdapter.setReplyListener(replyClickListener);
        replayAdapter.setDeleteListener(delCommentListener);


        commentInput = findView(R.id.edittext);
        sendCommentLayout = findView(R.id.send_comment_layout);
        cancelCommentButton = findView(R.id.send_comment_cancel);
        sendCommentButton = findView(R.id.send_comment_send);
        commentDetailLayout = findView(R.id.display_comment_detail_layout);

        sendCommentButton.setClickable(false);

        commentEdit = findView(R.id.send_comment_edit);
        replayText = findView(R.id.replay_text);
        replayText.setVisibility(View.VISIBLE);
        commentEdit.addTextChangedListener(commentTextWatcher);

        commentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the keyboard's send action or a hardware enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // an IME send action comes without a key event
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        // A key press arrives as ACTION_DOWN and then ACTION_UP; the down event is
                        // consumed here and only the up event sends, so one press posts once.
                        return true;
                    }
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        sendCommentButton.setOnClickListener(sendClickListener);

        cancelCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hides the reply box and restores the comment header; the typed text stays
                // in commentEdit.
                commentDetailLayout.setVisibility(View.VISIBLE);
                sendCommentLayout.setVisibility(View.GONE);
                ScreenUtils.hideKeyboard(activity);
                sendCommentButton.setTextColor(Color.parseColor("#000000"));
                sendCommentButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            }
        });
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conduct tip appears only the first time the input is tapped, tracked by the
                // have_send_comment preference.
                if (!PrefsUtil.getBoolean("have_send_comment", false)) {
                    SignUtil.showTip(activity, findView(R.id.root), "请文明发言，禁止发布广告、谩骂等语言，违规者将会被禁言，严重者将会被封禁账号。", false);
                    PrefsUtil.putBoolean("have_send_comment", true);
                }
                // Tapping the main input always retargets the reply at the top comment, undoing
                // any row target left by onReply.
                replyToId = commentId;
                // userNickname holds the top commenter's name once page 1 has loaded.
                replayText.setText("回复" + userNickname.getText() + ":");
                commentDetailLayout.setVisibility(View.GONE);
                sendCommentLayout.setVisibility(View.VISIBLE);
                sendCommentButton.setTextColor(Color.parseColor("#000000"));
                sendCommentButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                sendCommentButton.setClickable(false);
                ScreenUtils.showKeyboard(activity, commentEdit);
            }
        });

    }

    /**
     * Sends the reply to replyToId, along with the first page's aid. articleId is null until
     * page 1 has loaded.
     */
    private void sendComment() {
        if (isSending) {
            return;
        }

        // Length is checked on trimmed text, so leading and trailing spaces don't count toward the
        // 5 to 35 limit.
        String content = commentEdit.getText().toString().trim();
        int len = content.length();
        if (len < 5 || len > 35) {
            MyApp.showToast("评论不足5个字或者超过35个字不可评论");
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        // reviews_id is the comment or reply being answered, and id is the article it belongs to.
        params.put("reviews_id", replyToId);
        params.put("id", articleId);
        params.put("reviews", content);
        isSending = true;

        CommentApi.sendReply(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                isSending = false;
                Gson gson = new Gson();
                // The response data is round-tripped through JSON to map it onto RedPackageVo.
                RedPackageVo vo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
                ScreenUtils.hideKeyboard(activity);
                commentEdit.setText("");
                sendCommentButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                sendCommentLayout.setVisibility(View.GONE);
                commentDetailLayout.setVisibility(View.VISIBLE);
                // Reloads from page 1 so the new reply shows; when page 1 returns, showReplays
                // clears the replies loaded earlier.
                currentPage = 0;
                refresh();
                // The reward dialog appears only when both text and money are non-empty; otherwise
                // the server's message is toasted.
                if (!TextUtils.isEmpty(vo.getText()) && !TextUtils.isEmpty(vo.getMoney())) {
                    RedPacketDialog.show(vo.getText(), vo.getMoney(), false);
                } else {
                    MyApp.showToast(response.getMessage());
                }


            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // Clearing the flag on failure lets the user send again.
                isSending = false;
            }
        });
    }

    @Override
    public void refresh() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        // Asks for the page after the last one shown: currentPage 0 requests "1", and after page 2
        // has loaded it requests "3".
        String page = String.valueOf(currentPage + 1);

        CommentApi.getReplayList(commentId, page, "20", new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                ReplaysListVo vo = gson.fromJson(gson.toJson(response.getData()), ReplaysListVo.class);
                // The flag is cleared on success as well as on failure, so the next "look more"
                // tap can load.
                isLoading = false;
                showReplays(vo);
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                isLoading = false;
            }
        });

    }

    private void showReplays(ReplaysListVo vo) {
        // Header fields and articleId are filled only from page 1; later pages only add replies.
        if ("1".equals(vo.getPage())) {
            articleId = vo.getAid();
            // Sets the reply prefix to the top commenter, matching the default replyToId.
            replayText.setText("回复" + vo.getNickname() + ":");
            ImageLoader.with(activity).load(vo.getPortrait())
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                    .transform(new CircleCropTransform()).into(userIcon);
            userNickname.setText(vo.getNickname());
            commentContent.setText(vo.getReviews());

            commentTime.setText(vo.getTime());
            commentAddress.setText(vo.getIp_address());
            // likeNum must hold a plain integer, since likeComment() parses it to add one.
            likeNum.setText(vo.getThumbs_up().trim());

            if ("1".equals(vo.getThumbs_up_state())) {
                likeIcon.setImageResource(R.drawable.like_press);
            } else {
                likeIcon.setImageResource(R.drawable.like);
            }

            if ("1".equals(vo.getOwn_comment_state())) {
                delCommentButton.setVisibility(View.VISIBLE);
            } else {
                delCommentButton.setVisibility(View.GONE);
            }
        }

        // 显示查看更多
        if (vo.getTotal_page().equals(vo.getPage())) {
            lookNextPageButton.setVisibility(View.GONE);
        } else {
            lookNextPageButton.setVisibility(View.VISIBLE);
        }

        // currentPage follows the page the server reports, not the one requested, so the next
        // request continues from what is shown.
        currentPage = Integer.valueOf(vo.getPage());
        if (currentPage == 1) {
            // Page 1 replaces the list, which covers reloads after sending or deleting; later
            // pages append.
            replays.clear();
        }
        replays.addAll(vo.getList());
        replayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.look_next_page:
                refresh();
                break;

            case R.id.del_comment:
                // The header's delete button removes the top comment through the same confirm path
                // that replies use.
                confirmDelete(commentId);
                break;

            case R.id.img_back:
                activity.finish();
                break;

            case R.id.like_layout:
                likeComment();
                break;
        }
    }

    private void likeComment() {
        HashMap<String, Object> params = new HashMap<>();
        // Likes always target the top comment, never a reply.
        params.put("reviews_id", commentId);
        CommentApi.likeComment(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                ScreenUtils.hideKeyboard(activity);
                // The count is raised by one locally instead of reloading: "12" becomes "13" and
                // the icon switches to the pressed state.
                String num = likeNum.getText().toString();
                likeNum.setText(String.valueOf(Integer.valueOf(num) + 1));
                likeIcon.setImageResource(R.drawable.like_press);

            }
        });
    }

    private final CommentDeleteListener delCommentListener = new CommentDeleteListener() {
        @Override
        public void onDelete(final String id) {
            confirmDelete(id);

        }
    };

    /**
     * Used by both the header delete button and adapter rows; the parameter, not the field of the
     * same name, is the id that gets deleted.
     */
    private void confirmDelete(final String commentId) {
        PopupDialog.show(activity, getResources().getString(R.string.remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteComment(commentId);
                    }
                });
    }

    private void deleteComment(String id) {
        // A null or empty id sends nothing.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("reviews_id", id);
        CommentApi.deleteComment(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // After any deletion the list reloads from page 1.
                currentPage = 0;
                refresh();
            }
        });
    }
}
