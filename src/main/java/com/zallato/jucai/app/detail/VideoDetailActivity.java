/*
 * Plays an article's video and fills a circular reward bar while it plays, claiming a reading
 * reward once the bar is full. initViews binds the views, loadExtraData fetches the article, and
 * showArticle fills the title, counts and favorite state, starts playback, then calls
 * startCountdown with the article's stay length. A 100 ms timer adds to progress only on ticks
 * where the player is playing. refresh() releases the player, cancels the timer and empties the
 * bar. EventBus messages show the share buttons on completion, hide them on start, and scroll the
 * content to the top one second after leaving full screen.
 */
package com.zallato.jucai.app.detail;

import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.ArticleRequest;
import com.zallato.jucai.api.PageStats;
import com.zallato.jucai.app.detail.view.MyJzvd;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.ad.BannerVo;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.share.ShareVo;
import com.zallato.jucai.share.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;

public class VideoDetailActivity extends DetailBaseAc {

    /**
     * Stay length from the article, used as the divisor for each tick's progress step.
     */
    private long stayLength;
    /**
     * Bar percentage; the reward is claimed once it reaches 100 or more.
     */
    float progress;
    private MyJzvd player;
    private CountDownTimer countDownTimer;
    private CircularProgressBar progressBar;
    private LinearLayout shareContainer;
    private TextView titleView, sourceView, playCountView;
    /**
     * Keeps getOwnReadPrize to one call per countdown; startCountdown resets it.
     */
    boolean isRewarded = false;

    @Subscribe
    public void onEvent(EventMessage message) {
        if (message.getType() == EventType.video_detail_back_full.getType()) {
            if (contentScroll != null) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentScroll.smoothScrollTo(0, 0);
                    }
                }, 1000L);
            }

        } else if (message.getType() == EventType.video_detail_start.getType()) {
            if (shareContainer != null) {
                shareContainer.setVisibility(View.GONE);
            }


        } else if (message.getType() == EventType.video_detail_complete.getType()) {
            if (shareContainer != null) {
                shareContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void prepareLoad() {
        ArticleRequest.getBanner("video", new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                BannerVo vo = gson.fromJson(gson.toJson(response.getData()), BannerVo.class);
                // The video banner's center slot supplies the ad id passed to loadBannerAd.
                loadBannerAd(vo.getCenter_banner().getAd_id());

            }
        });
    }


    @Override
    public void refresh() {
        super.refresh();
        try {
            // Stops any playing video before the reload so showArticle can set the player up
            // again.
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (player != null) {
            // With the timer cancelled and progress at 0 the bar restarts empty; isRewarded is
            // only reset once startCountdown runs again.
            player.resetProgressAndTime();
        }
        progress = 0;
        shareContainer.setVisibility(View.GONE);
        progressBar.setProgressWithAnimation(0, 10L);
    }

    /**
     * Binds the player, its finish action and the two share buttons.
     */
    private void initPlayerAndShare() {
        player = findView(R.id.video_detail_player);
        player.setFinishListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        shareContainer = findView(R.id.video_share_container);
        TextView wechatShare = findView(R.id.video_share_wechat);
        wechatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(false);
            }
        });

        TextView circleShare = findView(R.id.video_share_circle);
        circleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArticle(true);
            }
        });
    }

    private void shareArticle(boolean isShareToCircle) {
        // Share data is fetched on each tap; the flag comes from the button tapped, true for the
        // circle button and false for the chat button.
        ArticleApi.getShareInfo(articleId, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                ShareVo vo = gson.fromJson(gson.toJson(response.getData()), ShareVo.class);
                ShareHelper.share(isShareToCircle, vo.getTitle(), vo.getDesc(),
                        vo.getImg(), vo.getUrl());
            }
        });
    }

    private void initVideoInfo() {
        // The transparent, dark status bar is applied only on API 24 and above.
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.tt_transparent), 1);
            StatusBarUtil.setDarkMode(activity);
        }

        titleView = findView(R.id.video_title);

        sourceView = findView(R.id.source);
        playCountView = findView(R.id.play_count);

        progressBar = findViewById(R.id.circular_progressbar);
        // The click is handled in onClick, which shows the reward tip.
        progressBar.setOnClickListener(this);


    }

    @Override
    protected void loadExtraData() {
        ArticleApi.getArticleDetail(articleId, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                ArticleItemVo articleItemVo = gson.fromJson(
                        new Gson().toJson(response.getData()), ArticleItemVo.class);
                showArticle(articleItemVo);
            }
        });
    }

    private void showArticle(ArticleItemVo vo) {
        delayHideLoading();

        // A value of "1" shows the favorited icon; getCollection() must not return null here.
        if (vo.getCollection().equals("1")) {
            favoriteIcon.setImageResource(R.drawable.ic_collect_select);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_collect_cancal);
        }

        int commentNum = 0;
        try {
            // A missing or non-numeric count stays 0, which hides the badge.
            commentNum = Integer.valueOf(vo.getNumber_of_comments());
        } catch (Exception ignored) {
        }

        // For example "5" shows as 5, "999" or "1500" shows as "999+", and "0" hides the badge.
        if (commentNum > 0 && commentNum < 999) {
            commentsNum.setVisibility(View.VISIBLE);
            commentsNum.setText(vo.getNumber_of_comments());
        } else if (commentNum >= 999) {
            commentsNum.setVisibility(View.VISIBLE);
            commentsNum.setText("999+");
        } else {
            commentsNum.setVisibility(View.GONE);
        }
        ImageLoader.with(getApplicationContext()).load(vo.getThumbUrl()).into(player.thumbImageView);

        player.setUp((vo.getVideo_address()), " ", 0);
        // Playback starts right away, but the countdown started below only advances on ticks where
        // the player is playing.
        player.startVideo();

        titleView.setText(vo.getTitle());
        // Counts longer than four characters lose their last four and gain "W+": "123456" becomes
        // "12W+", while "9999" stays as it is.
        if (vo.getShow_pv().length() > 4) {
            vo.setShow_pv(vo.getShow_pv().substring(0, vo.getShow_pv().length() - 4) + "W+");
        }
        playCountView.setText(vo.getShow_pv() + "次播放");
        sourceView.setText(vo.getIdenti());

        try {
            // A missing or non-numeric stay length falls back to 30.
            startCountdown(Long.valueOf(vo.getLength_of_stay()));
        } catch (Exception ignored) {
            startCountdown(30);
        }

    }

    private void startCountdown(long time) {
        isRewarded = false;
        stayLength = time;

        // A duration of Integer.MAX_VALUE ms keeps the timer running until it is cancelled,
        // ticking every 100 ms.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (player.currentState == Jzvd.CURRENT_STATE_PAUSE) {
                    return;
                }

                // progress only advances while the player is playing
                if (player.currentState == Jzvd.CURRENT_STATE_PLAYING) {
                    // Each playing tick adds 11.5/stayLength; with stayLength 30 that is about
                    // 0.383, so the bar fills after 261 playing ticks, about 26.1 s. A stayLength
                    // of 0 makes the step infinite, so the reward fires on the first playing tick.
                    progress += (11.5f / stayLength);
                    progressBar.setProgressWithAnimation(progress, 10L);
                    // 达到进度条百分百，可以得红包
                    if (progress >= 100 && !isRewarded) {
                        getOwnReadPrize(null);

                        // Setting the flag and cancelling the timer keep the prize call from
                        // repeating on later ticks.
                        isRewarded = true;
                        countDownTimer.cancel();
                    }

                }
            }

            @Override
            public void onFinish() {
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave full screen; the activity
        // closes only when the player does not consume it.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded to the player so playback follows the activity lifecycle.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // onFinish here only cancels the timer; together with cancel it stops further ticks
            // once the activity is destroyed.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }

    }

    /**
     * initVideoInfo() and initPlayerAndShare() bind the views that showArticle and refresh use later.
     */
    @Override
    public void initViews() {
        super.initViews();
        initVideoInfo();
        initPlayerAndShare();
        // Records an analytics event and a PageStats report on entry.
        MobclickAgent.onEvent(activity, "enter_video_detail");
        PageStats.report(activity, "6");
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own click ids before the progress bar's tip.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.circular_progressbar:
                SignUtil.showTip(VideoDetailActivity.this, findViewById(R.id.root), "认真观看视频至红包进度条结束,即可获得视频阅读奖励", false);
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected String getContentType() {
        return "video";
    }
}
