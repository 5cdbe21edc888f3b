/*
 * Shows one article's comments in pages and lets the user post comments or replies, like comments
 * and delete them. The article id comes from the "aid" intent extra, and every comment request is
 * sent for that id. The adapter's reply, like and delete callbacks lead to the posting panel,
 * praiseComment and confirmDeleteComment; after a post or a delete, loadComments(1) rebuilds the
 * list. replyId is shared between the reply callback, the plain input and sendComment, and decides
 * whether a post is a reply. currentPage holds the page number the server last returned, so the
 * next page can be asked for.
 */
package com.zallato.jucai.app.detail;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.CommentApi;
import com.zallato.jucai.app.detail.adapter.CommentAdapter;
import com.zallato.jucai.app.detail.adapter.CommentDeleteListener;
import com.zallato.jucai.app.detail.adapter.CommentReplyListener;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.comment.CommentItemVo;
import com.zallato.jucai.vo.comment.CommentVo;

import java.util.ArrayList;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

/**
 * Switches between two bottom bars: commentDetailLayout (the idle input row) and sendCommentLayout
 * (the edit panel). Exactly one of them is visible after each show or hide step below.
 */
public class AllCommentActivity extends BaseAc implements View.OnClickListener{

    private SmartRefreshLayout refreshLayout   ;
    private CommentAdapter adapter ;
    /**
     * The adapter receives this same list and it is never reassigned, so the list is changed in
     * place and the adapter is notified after each change.
     */
    private ArrayList<CommentItemVo> comments = new ArrayList<>() ;
    private String articleId ;
    /**
     * Page number from the last successful load, not the page that was requested; sendComment sets
     * it to 0 before reloading.
     */
    private int currentPage ;
    /**
     * Id of the comment being replied to; an empty or null value means the post is a top-level
     * comment.
     */
    private String replyId ;
    private RelativeLayout sendCommentLayout ;
    private LinearLayout commentDetailLayout ;
    private EditText commentEdit ;
    private TextView sendButton ;
    private TextView replyText ;

    @Override
    public void initView() {
        // If reading the extra throws, the activity is told to finish, but the rest of initView
        // still runs.
        try {
            articleId = getIntent().getStringExtra("aid");
        } catch (Exception e) {
            activity.finish();
        }

        ImageView backView = findView(R.id.img_back);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText(R.string.all_comment);

        refreshLayout = findView(R.id.all_comment_refresh);
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setOnLoadMoreListener(loadMoreListener);

        RecyclerView commentRecycler = findView(R.id.all_comment_ry);
        // A grid with one span works as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(activity,1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        commentRecycler.setLayoutManager(layoutManager);
        adapter = new CommentAdapter(activity,comments);
        adapter.setDeleteListener(deleteListener);
        adapter.setDoZanListener(doZanListener);
        adapter.setReplyListener(replyListener);
        commentRecycler.setAdapter(adapter);

        TextView commentInput = findView(R.id.edittext);

        sendCommentLayout = findView(R.id.send_comment_layout);
        TextView sendCancel = findView(R.id.send_comment_cancel);
        sendButton = findView(R.id.send_comment_send);
        commentDetailLayout = findView(R.id.display_comment_detail_layout);
        commentEdit = findView(R.id.send_comment_edit);
        replyText = findView(R.id.replay_text);
        replyText.setVisibility(View.GONE);
        commentEdit.addTextChangedListener(textWatcher);
        // A post is sent either by the keyboard's send action or by a hardware Enter key.
        commentEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (keyEvent!= null && keyEvent.getKeyCode()==KeyEvent.KEYCODE_ENTER)){
                // An Enter press sends a DOWN event and then an UP event; consuming DOWN without
                // sending means one press posts once, on the UP.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return true;
                }
                sendComment();
                return true;
            }
            return false;
        });
        sendButton.setOnClickListener(sendClickListener);
        // Cancel hides the panel and resets the button to its idle gray style. replyId is left as
        // it is; the plain input or a successful post clears it later.
        sendCancel.setOnClickListener(v -> {
            replyText.setVisibility(View.GONE);
            commentDetailLayout.setVisibility(View.VISIBLE);
            sendCommentLayout.setVisibility(View.GONE);
            ScreenUtils.hideSoftInput(activity);
            sendButton.setTextColor(Color.parseColor("#000000"));
            sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
        });
        // The posting rules tip appears only on the first tap ever, because the
        // "have_send_comment" flag stays stored once set.
        commentInput.setOnClickListener(v -> {
            if (!PrefsUtil.getBoolean("have_send_comment",false)) {
                SignUtil.showTip(activity,findView(R.id.root),
                        "请文明发言，禁止发布广告、谩骂等语言，违规者将会被禁言，严重者将会被封禁账号。",false);
                PrefsUtil.putBoolean("have_send_comment",true);
            }
            replyId = "";
            replyText.setVisibility(View.GONE);
            commentDetailLayout.setVisibility(View.GONE);
            sendCommentLayout.setVisibility(View.VISIBLE);
            sendButton.setTextColor(Color.parseColor("#000000"));
            sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            ScreenUtils.showSoftInput(activity, commentEdit);
        });
    }

    private void sendComment(){
        // sending is true from request start until a callback arrives, so repeated taps or Enter
        // presses during a request are ignored.
        if (sending) return ;
        String reply = commentEdit.getText().toString().trim();
        // The check uses the trimmed text, but the text watcher counts untrimmed text. So "  abcd"
        // (6 characters) turns the button red, yet it trims to 4 and is rejected here. The toast
        // says posts under 5 or over 35 characters are not allowed.
        if (reply.length()<5 || reply.length()>35) {
            MyApp.showToast("评论不足5个字或者超过35个字不可评论");
        }else {
            HashMap<String,Object> params = new HashMap<>();
            // A pending reply target is sent as reviews_id and cleared once the post succeeds, so
            // a retry after a failure is still a reply. The plain comment input clears it too.
            if (!TextUtils.isEmpty(replyId)) {
                params.put("reviews_id",replyId);
            }
            params.put("id",articleId);
            params.put("reviews",reply);
            sending = true;
            CommentApi.addComment(params, new ApiCallback(activity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    sending = false;
                    replyId = "";
                    commentEdit.setText("");
                    // Resetting the page and reloading page 1 brings the new comment into a list
                    // rebuilt from the top.
                    currentPage = 0;
                    loadComments(1);

                    // getData is turned back into JSON and then parsed as RedPackageVo, so
                    // whatever structure it holds is mapped by field name.
                    Gson gson = new Gson();
                    String json = gson.toJson(response.getData());
                    RedPackageVo redPackage = gson.fromJson(json, RedPackageVo.class);
                    ScreenUtils.hideSoftInput(activity);
                    sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                    sendCommentLayout.setVisibility(View.GONE);
                    commentDetailLayout.setVisibility(View.VISIBLE);
                    // The red packet dialog appears only when both text and money are non-empty;
                    // otherwise the server's message is shown as a toast.
                    if (TextUtils.isEmpty(redPackage.getText()) || TextUtils.isEmpty(redPackage.getMoney())){
                        MyApp.showToast(response.getMessage());
                    }else {
                        RedPacketDialog.show(redPackage.getText(), redPackage.getMoney(), false);
                    }
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    super.onFailure(errorCode, errorMsg);
                    // The base callback handles the error first; clearing the flag then lets the
                    // user retry the same text.
                    sending = false;
                }
            });
        }
    }

    /**
     * Guard flag for sendComment; it is read and written only in that method and its callbacks.
     */
    private boolean sending = false ;

    private final CommentReplyListener replyListener = new CommentReplyListener() {
        @Override
        public void onReply(String name, String reviewsId) {
            // The tapped comment becomes the reply target. A label with its author's name is shown
            // above the edit box, and the edit panel opens.
            replyId = reviewsId ;
            replyText.setVisibility(View.VISIBLE);
            replyText.setText("回复"+name+":");
            commentDetailLayout.setVisibility(View.GONE);
            sendCommentLayout.setVisibility(View.VISIBLE);
            sendButton.setTextColor(Color.parseColor("#000000"));
            sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            ScreenUtils.showSoftInput(activity, commentEdit);
        }
    } ;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same 5 to 35 inclusive bounds as sendComment, but counted on raw text that includes
            // spaces. Only the button's look changes here; sending is not blocked.
            int length = s.toString().length();
            if (length>=5 && length <= 35) {
                sendButton.setTextColor(Color.parseColor("#ffffff"));
                sendButton.setBackgroundResource(R.drawable.gradient_red_shape);
            }else {
                sendButton.setTextColor(Color.parseColor("#000000"));
                sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    } ;

    private final View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendComment();
        }
    } ;

    /**
     * A like tap on a row passes the row's item to praiseComment.
     */
    private final OnItemClickListener<CommentItemVo> doZanListener = new OnItemClickListener<CommentItemVo>() {
        @Override
        public void onClick(View view, CommentItemVo vo, int position) {
            praiseComment(vo);
        }
    } ;

    private final CommentDeleteListener deleteListener = new CommentDeleteListener() {
        @Override
        public void onDelete(String rid) {
            confirmDeleteComment(rid);
        }
    } ;

    /**
     * Pull-to-refresh reloads page 1, and pulling past the end loads the page after currentPage.
     */
    private final OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            loadComments(1);
        }
    } ;
    private final OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loadComments(2);
        }
    } ;

    /**
     * The like is sent with the comment's id and the article id. On success the row is updated on
     * the device without a reload: for example, thumbs_up "12" becomes "13", and only that item's
     * position is redrawn.
     */
    private void praiseComment(CommentItemVo vo){
        HashMap<String,Object> params = new HashMap<>();
        params.put("reviews_id",vo.getReviews_id());
        params.put("id",articleId);
        CommentApi.likeComment(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                ScreenUtils.hideSoftInput(activity);
                // thumbs_up_state is set to "1" only when own_comment_state is "1"; in every other
                // case only the count changes.
                if ("1".equals(vo.getOwn_comment_state())) {
                    vo.setThumbs_up_state("1");
                }
                vo.setThumbs_up(String.valueOf(Integer.parseInt(vo.getThumbs_up())+1));
                adapter.notifyItemChanged(comments.indexOf(vo));
            }
        });
    }

    private void confirmDeleteComment(String rid){
        // On confirm, the delete request is sent and page 1 is reloaded right away;
        // deleteComment's success callback reloads page 1 again.
        PopupDialog.show(activity, getResources().getString(R.string.remind), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteComment(rid);
                loadComments(1);
            }
        });
    }
    private void deleteComment(String rid){
        HashMap<String,Object> params = new HashMap<>();
        params.put("reviews_id",rid);
        CommentApi.deleteComment(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                loadComments(1);
            }
        });
    }

    // loadType 1 reloads the first page, 2 loads the next page
    private void loadComments(int loadType){
        String page = (loadType == 1)?("1"):(currentPage+1+"");
        // The page string is "1" for a reload; otherwise it is currentPage + 1, so after page 3 it
        // asks for "4". Each page asks for 20 items.
        CommentApi.getComments(articleId, page, "20", new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                CommentVo commentVo = gson.fromJson(json, CommentVo.class);
                currentPage = Integer.valueOf(commentVo.getPage());
                int totalPage = Integer.valueOf(commentVo.getTotal_page());
                // Load more is turned off when the returned page equals the total, for example
                // page 5 of 5, and turned back on for any other page.
                if (currentPage == totalPage){
                    refreshLayout.setEnableLoadMore(false);
                }else {
                    refreshLayout.setEnableLoadMore(true);
                }
                // The loadType given to this call, not the current state, decides whether the
                // results replace the list or are appended to it.
                if (loadType == 1){
                    replaceComments(commentVo.getList());
                }else {
                    appendComments(commentVo.getList());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                // Error code 2005 also shows the server's message as a toast, after the base
                // handling.
                if (errorCode == 2005){
                    MyApp.showToast(errorMsg);
                }
                // The spinner that matches the request type is stopped with a failure state, so
                // the layout does not stay stuck loading.
                if (loadType == 2) {
                    refreshLayout.finishLoadMore(false);
                }else {
                    refreshLayout.finishRefresh(false);
                }
            }
        });
    }

    private void appendComments(ArrayList<CommentItemVo> list){
        // An empty page puts the layout into its no-more-data state and leaves the list unchanged.
        if (list.size() == 0) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            comments.addAll(list);
            // The inserted range starts at the old size; with 20 items and 20 new ones, this
            // notifies positions 20 to 39.
            adapter.notifyItemRangeInserted(comments.size()-list.size(),list.size());
            refreshLayout.finishLoadMore();
        }
    }
    /**
     * The shared list is cleared and refilled in place, then fully redrawn, and the refresh
     * spinner is stopped.
     */
    private void replaceComments(ArrayList<CommentItemVo> list){
        comments.clear();
        comments.addAll(list);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @Override
    public void refreshData() {
        loadComments(1);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; it closes the activity.
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_comment;
    }
}
