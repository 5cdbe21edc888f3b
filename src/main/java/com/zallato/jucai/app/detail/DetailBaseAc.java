/*
 * Base screen for a content detail page that shows a list of recommended items, the latest
 * comments and subclass-specific extra data, and lets the user post, reply to, like and delete
 * comments, favorite the item and share it. initViews reads the item id from the intent extras and
 * wires every view and listener. refresh clears both lists and starts the recommend, comment and
 * extra-data requests again. Tapping a recommended item of the same kind changes articleId in
 * place and calls refresh. Between onStart and onStop a gravity-sensor listener keeps a shake
 * level string, which is sent with read-time reports and read-prize requests.
 */
package com.zallato.jucai.app.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ad.report.AdClickReporter;
import com.zallato.jucai.ad.view.ZallaToAdView;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.CommentApi;
import com.zallato.jucai.app.adapter.ContentListAdapter;
import com.zallato.jucai.app.detail.adapter.CommentAdapter;
import com.zallato.jucai.app.detail.adapter.CommentDeleteListener;
import com.zallato.jucai.app.detail.adapter.CommentReplyListener;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.config.AdCustomRelc;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.share.ShareHelper;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.ad.AdClickVo;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.comment.CommentItemVo;
import com.zallato.jucai.vo.comment.CommentVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply getContentType, prepareLoad and loadExtraData. The shared articles and
 * comments lists are cleared and refilled in place, never reassigned, and each change is followed
 * by a notify call on the adapter that initViews built on them.
 */
public abstract class DetailBaseAc extends BaseAc implements View.OnClickListener {

    protected ArrayList<ArticleItemVo> articles = new ArrayList<>();
    protected ContentListAdapter contentAdapter;
    protected RecyclerView recommendList;

    protected CommentAdapter commentAdapter;
    protected ArrayList<CommentItemVo> comments = new ArrayList<>();
    protected RecyclerView commentList;

    protected ImageView loadImage;
    protected FrameLayout loadContainer;
    protected RelativeLayout rootLayout;

    protected FrameLayout commentNumLayout;
    protected TextView commentInput;
    protected TextView commentsNum;
    protected ImageView favoriteIcon;
    protected ImageView shareIcon;

    protected LinearLayout emptyCommentLayout;
    protected FrameLayout allCommentLayout;
    protected NestedScrollView contentScroll;

    protected RelativeLayout sendCommentLayout;
    protected TextView sendCancelButton;
    protected TextView sendButton;
    protected LinearLayout commentDetailLayout;
    protected EditText commentEditText;
    protected FrameLayout bannerContainer;

    /**
     * Shown only while replying. It reads "回复" plus the user name.
     */
    private TextView replyText;
    /**
     * Id of the comment being replied to. Empty means a plain comment. The reply listener sets it;
     * a successful post and opening the plain input clear it.
     */
    private String replyId;

    /**
     * Created on the first loadBannerAd call, reused on later calls, and destroyed in onDestroy.
     */
    private BannerView bannerView;
    private SensorManager sensorManager;
    /**
     * Previous gravity sample and the time it was taken. All start at zero, so the first interval
     * is measured from the epoch and comes out huge; its speed is near zero, and that first sample
     * mostly sets the baseline.
     */
    private float lastX, lastY, lastZ;
    private long lastSensorTime;


    /**
     * The shown code resets this to false only on the non-video recommended-item path. Other reads
     * and writes belong to subclasses.
     */
    protected boolean readPrizeRequested = false;
    protected String articleId;
    private String readId;
    protected ShareHelper shareHelper;
    /**
     * Zero until the first refresh. Read time is reported only when it is positive.
     */
    private long startTime;
    /**
     * Stays "0" until a sample reaches speed 2. After that it holds the level of the latest sample
     * at or above 2; slower samples leave it unchanged.
     */
    private String shakeLevel = "0";

    /**
     * Does nothing for an empty ad id. The first call creates the view and its listener; later
     * calls reuse that view and only request a new ad.
     */
    protected void loadBannerAd(String adId) {
        if (TextUtils.isEmpty(adId)) return;
        if (bannerView != null) {
            // The reused view is added again below. Removing it first keeps it from already having
            // a parent, which Android rejects with IllegalStateException.
            bannerContainer.removeAllViews();
        } else {
            bannerView = new BannerView(activity, ADSize.BANNER, AdCustomRelc.Tencent.APP_ID, adId);
            bannerView.setADListener(new AbstractBannerADListener() {
                @Override
                public void onNoAD(AdError error) {
                    // With no ad to show, the container is hidden so it takes no space.
                    bannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onADReceiv() {

                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    // The click report carries an ad type tag, the ad id and the fixed position
                    // "4".
                    AdClickVo vo = new AdClickVo();
                    vo.setAd_type("tencent");
                    vo.setAd_id(adId);
                    vo.setPosition("4");
                    vo.setAd_id(adId);
                    AdClickReporter.report(activity, vo);
                }

            });
        }
        bannerView.loadAD();
        bannerContainer.addView(bannerView);
    }

    @Override
    public void onDestroy() {
        // When destroyed, reports the time since the last refresh for the current articleId, with
        // the current shake level.
        super.onDestroy();
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (startTime > 0) {
            SignUtil.reportReadTime(activity, articleId, (System.currentTimeMillis() - startTime), shakeLevel);
        }
    }

    @Override
    public void initViews() {
        try {
            // Missing extras make getExtras return null. The resulting exception is caught and the
            // screen is finished.
            articleId = getIntent().getExtras().getString("aid");
            // Stores true in preferences, keyed by the item id itself.
            PrefsUtil.putBoolean(articleId, true);
        } catch (Exception e) {
            activity.finish();
        }
        // History is recorded only for a logged-in user.
        if (SignUtil.isLogin()) {
            DialogUtil.addHistory(activity, articleId);
        }

        shareHelper = new ShareHelper(activity);

        rootLayout = findView(R.id.root);
        loadContainer = findView(R.id.load_container);
        loadImage = findView(R.id.load_img);
        // The loading image takes a fifth of screen height and two fifths of width. On a 1080x1920
        // screen that is 384 px high and 432 px wide.
        loadImage.getLayoutParams().height = ScreenUtils.getScreenHeight(activity) / 5;
        loadImage.getLayoutParams().width = ScreenUtils.getScreenWidth(activity) * 2 / 5;
        ImageLoader.with(activity).load(R.drawable.load).into(loadImage);

        recommendList = findView(R.id.recommend_list);
        // A grid with a span count of 1 lays items out as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(activity, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recommendList.setLayoutManager(manager);
        contentAdapter = new ContentListAdapter(activity, articles,false,false);
        recommendList.setAdapter(contentAdapter);
        contentAdapter.setOnRyClickListener(articleClickListener);

        commentList = findView(R.id.comment_list);
        GridLayoutManager manager2 = new GridLayoutManager(activity, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        commentList.setLayoutManager(manager2);
        commentAdapter = new CommentAdapter(activity, comments);
        commentList.setAdapter(commentAdapter);

        // Like, delete and reply actions from comment rows reach the listener fields declared
        // below.
        commentAdapter.setOnDeleteListener(deleteListener);
        commentAdapter.setDoZanListener(doZanListener);
        commentAdapter.setOnReplyListener(commentReplyListener);

        emptyCommentLayout= findView(R.id.ll_pinglun_empty);
        allCommentLayout = findView(R.id.tv_all_comment);
        allCommentLayout.setOnClickListener(this);
        contentScroll = findView(R.id.content_layout);

        commentInput = findView(R.id.edittext);
        commentsNum = findView(R.id.comments_num);
        favoriteIcon = findView(R.id.iv_favorite);
        favoriteIcon.setVisibility(View.VISIBLE);
        favoriteIcon.setOnClickListener(this);
        shareIcon = findView(R.id.iv_share_pinglun);
        shareIcon.setVisibility(View.VISIBLE);
        shareIcon.setOnClickListener(this);

        sendCommentLayout = findView(R.id.send_comment_layout);
        sendCancelButton = findView(R.id.send_comment_cancel);
        sendButton = findView(R.id.send_comment_send);
        commentDetailLayout = findView(R.id.display_comment_detail_layout);
        commentEditText = findView(R.id.send_comment_edit);
        replyText = findView(R.id.replay_text);
        replyText.setVisibility(View.GONE);

        commentNumLayout = findView(R.id.comment_num_layout);
        commentNumLayout.setVisibility(View.VISIBLE);
        commentNumLayout.setOnClickListener(this);
        commentEditText.addTextChangedListener(textWatcher);
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the IME Send action or the Enter key. For a key event only ACTION_UP
                // sends; the down event is consumed without sending, so one key press posts once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    sendComment();
                    return true;
                }
                return false;
            }
        });

        sendButton.setOnClickListener(sendClickListener);
        //发表退出按钮的监听器
        sendCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the input and restores the bottom bar and send-button style.
                // replyId is left alone here; opening the plain input clears it and a reply click
                // overwrites it.
                replyText.setVisibility(View.GONE);
                commentDetailLayout.setVisibility(View.VISIBLE);
                sendCommentLayout.setVisibility(View.GONE);
                ScreenUtils.hideKeyboard(activity);
                sendButton.setTextColor(Color.parseColor("#000000"));
                sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            }
        });
        commentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conduct tip is shown once per install. A preference flag records that it was
                // shown.
                if (!PrefsUtil.getBoolean("have_send_comment", false)) {
                    SignUtil.showTip(activity, rootLayout, "请文明发言，禁止发布广告、谩骂等语言，违规者将会被禁言，严重者将会被封禁账号。", false);
                    PrefsUtil.putBoolean("have_send_comment", true);
                }
                // Opening the plain input drops any earlier reply target, so the next post is a
                // top-level comment.
                replyId = "";
                replyText.setVisibility(View.GONE);
                commentDetailLayout.setVisibility(View.GONE);
                sendCommentLayout.setVisibility(View.VISIBLE);
                sendButton.setTextColor(Color.parseColor("#000000"));
                sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                ScreenUtils.showKeyboard(activity, commentEditText);
            }
        });

        bannerContainer = findView(R.id.bannerContainer);
        // onStart and onStop use this manager, so initViews has to run before onStart.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the gravity sensor at game rate. The listener is removed again in onStop, so
        // samples arrive only while the screen is started.
        Sensor accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(sensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sensorManager.unregisterListener(sensorListener);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            long now = System.currentTimeMillis();
            // Throttles to at most one sample every 70 ms. Faster events are dropped without
            // updating the stored sample.
            long interval = now - lastSensorTime;
            if (interval < 70) return;
            lastSensorTime = now;
            float nowX = event.values[0];
            float nowY = event.values[1];
            float nowZ = event.values[2];
            float deltaX = nowX - lastX;
            float deltaY = nowY - lastY;
            float deltaZ = nowZ - lastZ;
            lastX = nowX;
            lastY = nowY;
            lastZ = nowZ;
            // Speed is the length of the change vector divided by elapsed ms, times 10000. A
            // change of (3,4,0) over 100 ms gives 5/100*10000 = 500, so level "10". A change of
            // 0.1 over 100 ms gives 10, so level "3".
            double deltaDist = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
            double speed = deltaDist / interval * 10000;
            // Levels run from "1" to "10" by descending thresholds. A speed under 2 matches no
            // branch and keeps the previous level.
            if (speed >= 250) {
                shakeLevel = "10";
            } else if (speed >= 150) {
                shakeLevel = "9";
            } else if (speed >= 100) {
                shakeLevel = "8";
            } else if (speed >= 50) {
                shakeLevel = "7";
            } else if (speed >= 30) {
                shakeLevel = "6";
            } else if (speed >= 15) {
                shakeLevel = "5";
            } else if (speed >= 12) {
                shakeLevel = "4";
            } else if (speed >= 8) {
                shakeLevel = "3";
            } else if (speed >= 5) {
                shakeLevel = "2";
            } else if (speed >= 2) {
                shakeLevel = "1";
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * A like tap on a comment row goes straight to thumbsUpComment; view and position are unused.
     */
    private final OnItemClickListener<CommentItemVo> doZanListener = (view, commentItemVo, pos) -> onZanClick(view, commentItemVo, pos);

    private void onZanClick(View view, CommentItemVo vo, int pos) {
        thumbsUpComment(vo);
    }

    /**
     * A delete tap asks for confirmation before any request is sent.
     */
    private final CommentDeleteListener deleteListener = commentId -> confirmDeleteComment(commentId);


    private void confirmDeleteComment(String commentId) {
        showDeleteDialog(commentId);
    }

    @Override
    public void onClick(View v) {
        // The comment-count bar and the "all comments" entry both open the full comment screen
        // with the item id, but only when logged in. Otherwise a toast asks the user to log in.
        switch (v.getId()) {
            case R.id.comment_num_layout:
            case R.id.tv_all_comment:
                if (SignUtil.isLogin()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("aid", articleId);
                    openActivity(AllCommentActivity.class, bundle);
                } else {
                    MyApp.showToast(getResources().getString(R.string.login_can_look_all_comment));
                }
                break;
            case R.id.iv_favorite:
                if (SignUtil.isLogin()) {
                    favoriteArticle(articleId);
                } else {
                    MyApp.showToast(getResources().getString(R.string.login_can_favorite));
                }
                break;
            case R.id.iv_share_pinglun:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public synchronized void refresh(){
        // Order matters here. The reading that just ended is reported under readId, which still
        // holds the previous id even when the caller has already changed articleId. Only then are
        // the timer and readId moved to the new item.
        prepareLoad();
        if (startTime > 0) {
            SignUtil.reportReadTime(activity, readId, (System.currentTimeMillis() - startTime), shakeLevel);
        }
        startTime = System.currentTimeMillis();
        readId = articleId;
        loadContainer.setVisibility(View.VISIBLE);
        // Scrolls to the top and empties both lists before loading, so the old item's entries do
        // not show while the new requests run.
        contentScroll.scrollTo(0,0);
        articles.clear();
        comments.clear();
        contentAdapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
        // The three requests run independently, so their callbacks may arrive in any order.
        loadRecommendList();
        loadComments();
        loadExtraData();
    }

    /**
     * Blocks duplicate posts while a request is in flight. It is reset in both the success and the
     * failure callback.
     */
    private boolean isSending = false;

    private void sendComment() {
        if (isSending) return;
        String content = commentEditText.getText().toString().trim();
        // Only 5 to 35 characters after trimming are accepted. The watcher below styles the button
        // on the untrimmed length, so "  abc  " (7 chars) turns the button red, yet here it trims
        // to 3 and is rejected.
        if (content.length() < 5 || content.length() > 35) {
            MyApp.showToast("评论不足5个字或者超过35个字不可评论");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // A reply target applies to one successful send only. It is cleared when the post succeeds,
        // so a retry after a failure is still a reply, and when the plain comment input opens.
        if (!TextUtils.isEmpty(replyId)) {
            map.put("reviews_id", replyId);
        }
        map.put("id", articleId);
        map.put("reviews", content);
        isSending = true;
        CommentApi.postComment(map, new ApiCallback(activity) {
            @Override
            public void onFailure(int errorCode, String message) {
                super.onFailure(errorCode, message);
                isSending = false;
            }
            @Override
            public void onSuccess(ApiResponse response) {
                isSending = false;
                replyId = "";
                commentEditText.setText("");
                // Reloads extra data and comments so the counts and the list include the new
                // comment.
                loadExtraData();
                loadComments();

                // The response data is serialized back to JSON and parsed into a typed object. The
                // same Gson round trip turns the generic payload into a typed value in every
                // callback here.
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                RedPackageVo vo = gson.fromJson(json, RedPackageVo.class);
                ScreenUtils.hideKeyboard(activity);
                contentScroll.fullScroll(View.FOCUS_DOWN);
                sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
                sendCommentLayout.setVisibility(View.GONE);
                commentDetailLayout.setVisibility(View.VISIBLE);
                // A reward dialog appears only when both text and money are non-empty. Otherwise
                // the server message is shown as a toast.
                if (!TextUtils.isEmpty(vo.getText()) && !TextUtils.isEmpty(vo.getMoney())) {
                    RedPacketDialog.show(vo.getText(), vo.getMoney(), false);
                } else {
                    MyApp.showToast(response.getMessage());
                }
            }
        });
    }

    /**
     * Sets the reply target and labels the input with the user name, then opens the input in the
     * same way the plain comment click does.
     */
    private CommentReplyListener commentReplyListener = new CommentReplyListener() {
        @Override
        public void onReply(String userName, String reviewsId) {
            replyId = reviewsId;
            if (replyText.getVisibility() != View.VISIBLE) {
                replyText.setVisibility(View.VISIBLE);
            }
            replyText.setText("回复" + userName + ":");
            commentDetailLayout.setVisibility(View.GONE);
            sendCommentLayout.setVisibility(View.VISIBLE);
            sendButton.setTextColor(Color.parseColor("#000000"));
            sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            ScreenUtils.showKeyboard(activity, commentEditText);
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only styles the send button. The 5 to 35 range matches sendComment, but here it is
            // measured before trimming.
            int size = s.toString().length();
            if (size >= 5 && size <= 35) {
                sendButton.setTextColor(Color.parseColor("#ffffff"));
                sendButton.setBackgroundResource(R.drawable.gradient_red_shape);
            } else {
                sendButton.setTextColor(Color.parseColor("#000000"));
                sendButton.setBackgroundResource(R.drawable.trabsparent_gray_stroke);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private final View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendComment();
        }
    };

    private void showDeleteDialog(String commentId) {
        // The confirm callback runs the delete. Dismissing the dialog any other way sends nothing.
        PopupDialog.show(activity, getResources().getString(R.string.remind), (dialog, which) -> {
            onDeleteConfirmed(commentId, dialog, which);
        });
    }

    private void onDeleteConfirmed(String commentId, DialogInterface dialog, int which) {
        // The delete is asynchronous, so this immediate reload may finish before the delete does.
        // The success callback reloads comments and extra data again.
        deleteComment(commentId);
        loadComments();
    }

    private void deleteComment(String commentId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("reviews_id", commentId);
        CommentApi.deleteComment(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                loadComments();
                loadExtraData();
            }
        });
    }

    /**
     * The value "article" selects article sharing; any other value shares as video.
     */
    protected abstract String getContentType();

    /**
     * 刷新前预加载
     */
    protected abstract void prepareLoad();

    /**
     * Called on refresh and after a successful post, delete or favorite.
     */
    protected abstract void loadExtraData();

    /**
     * 刷新评论列表通用
     */
    protected void loadComments() {
        CommentApi.getComments(articleId, "1", "5", new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                CommentVo vo = gson.fromJson(json, CommentVo.class);
                // Replaces the whole list. An empty result shows the empty placeholder and hides
                // the "all comments" entry; a non-empty one does the reverse.
                comments.clear();
                comments.addAll(vo.getList());
                commentAdapter.notifyDataSetChanged();
                if (comments.size() > 0) {
                    emptyCommentLayout.setVisibility(View.GONE);
                    allCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyCommentLayout.setVisibility(View.VISIBLE);
                    allCommentLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when logged out. Passes the current shake level with the request.
     */
    protected void getOwnReadPrize(View.OnClickListener listener) {
        if (SignUtil.isLogin()) {
            SignUtil.getReadPrize(activity, articleId, shakeLevel, listener);
        }
    }

    protected void loadRecommendList() {
        HashMap<String, Object> map = new HashMap<>();

        map.put("id", articleId);
        ArticleApi.getRecommendList(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String json = gson.toJson(response.getData());
                List<ArticleItemVo> list = gson.fromJson(json, new TypeToken<List<ArticleItemVo>>() {
                }.getType());
                // Ad entries (adClass "1") get placement tag "3" and their own ZallaToAdView
                // before the adapter sees them.
                for(ArticleItemVo vo:list){
                    if("1".equals(vo.getAdClass())){
                        vo.getAdVo().setWhereAd("3");
                        vo.setAdView(new ZallaToAdView(activity,vo));
                    }
                }
                // The parsed list, including ad entries, replaces the old one in place.
                articles.clear();
                articles.addAll(list);
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    //赞美操作
    private void thumbsUpComment(CommentItemVo comment) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("reviews_id", comment.getReviews_id());
        map.put("id", articleId);

        // On success the change is applied locally rather than by reloading the list.
        CommentApi.likeComment(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                ScreenUtils.hideKeyboard(activity);
                // The thumbs-up state is set to "1" only when own_comment_state is "1". The count
                // below goes up either way.
                if ("1".equals(comment.getOwn_comment_state())) {
                    comment.setThumbs_up_state("1");
                }
                // The count is kept as a string and incremented locally; "12" becomes "13". A
                // value that is not a decimal integer makes parseInt throw NumberFormatException.
                comment.setThumbs_up(String.valueOf(Integer.parseInt(comment.getThumbs_up()) + 1));
                // indexOf compares with equals, so it finds this row only while the same entry is
                // still in the list.
                commentAdapter.notifyItemChanged(comments.indexOf(comment));

            }
        });
    }

    //收藏文章
    protected void favoriteArticle(String id) {
        // The server reply is shown as a toast. Extra data is reloaded so the favorite state shown
        // comes from the server.
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        CommentApi.collectArticle(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                ScreenUtils.hideKeyboard(activity);
                loadExtraData();
            }
        });

    }

    private void share() {
        // A second tap while the share UI is open is ignored.
        if (shareHelper.isShowing()) {
            return;
        }
        if ("article".equals(getContentType())) {
            shareHelper.shareArticle(rootLayout, articleId);
        } else {
            shareHelper.shareVideo(rootLayout, articleId);
        }
    }

    /**
     * 推荐列表点击
     */
    private final OnItemClickListener<ArticleItemVo> articleClickListener = new OnItemClickListener<ArticleItemVo>() {
        @Override
        public void onClick(View view, ArticleItemVo articleItemVo, int pos) {
            handleArticleClick(view,articleItemVo,pos);
        }

        public synchronized void handleArticleClick(View view, ArticleItemVo articleItemVo, int pos) {
            // Checks run in order, and the agreement and ad checks end handling early. A
            // red_packet value of "2" shows the red packet and resets the value to "0"; "3" only
            // resets it. Either way the row is redrawn.
            if (articles.size() < 1) return;
            if (pos < articles.size()) {
                if ("2".equals(articleItemVo.getRed_packet())) {
                    AdClickReporter.showRedPacket(activity);
                    articleItemVo.setRed_packet("0");
                    contentAdapter.notifyItemChanged(pos);
                }
                if ("3".equals(articleItemVo.getRed_packet())) {
                    articleItemVo.setRed_packet("0");
                    contentAdapter.notifyItemChanged(pos);
                }
                if ("1".equals(articleItemVo.getAgreement())) {
                    MyApp.getInstance().openUrl(articleItemVo.getAgreement_url());
                    return;
                }
                // Ad rows do nothing more here after the checks above.
                if (articleItemVo.getAdClass().equals("1")) {
                    return;
                }
                // On the video screen, types "1" and "2" open in the browser and others reload
                // this screen. On other screens, type "3" opens as video and others reload in
                // place with the prize flag reset.
                if (activity instanceof VideoDetailActivity) {
                    if (articleItemVo.getType_of_article().equals("1") || articleItemVo.getType_of_article().equals("2")) {
                        BrowserUtils.openArticle(activity,articleItemVo.getId());
                    } else {
                        articleId = articleItemVo.getId();
                        refresh();
                    }
                } else {
                    if (articleItemVo.getType_of_article().equals("3")) {
                        BrowserUtils.openVideo(activity,articleItemVo.getId());
                    } else {
                        articleId = articleItemVo.getId();
                        readPrizeRequested = false;
                        refresh();
                    }
                }

            }
        }
    };

    public void delayHideLoading() {
        // Hides the loading cover 300 ms after the call, on whatever thread
        // ThreadUtils.postDelayed runs it.
        ThreadUtils.postDelayed(() -> hideLoadingView(), 300L);

    }

    private void hideLoadingView() {
        loadContainer.setVisibility(View.GONE);
    }

}
