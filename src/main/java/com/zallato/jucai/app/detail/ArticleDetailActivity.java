/*
 * Shows an article in a WebView created at runtime, first cut to one screen height until the
 * look-all button expands it, with a bottom ad banner and a reading reward. initViews builds the
 * views, refresh resets the reading state and loads the page, prepareLoad picks the bottom ad
 * source, and loadExtraData fetches the length_of_stay and slide_frequency thresholds. Scroll and
 * touch listeners feed tryGrantOwnReadPrize, which requests the prize once the article was
 * expanded, the lists were touched, enough scroll events were counted and enough seconds passed.
 * First-use guide overlays are switched off for good by boolean flags in PrefsUtil, and the font
 * size follows the "change_text_size" preference and change_text_size events.
 */
package com.zallato.jucai.app.detail;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ad.report.AdClickReporter;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.ArticleRequest;
import com.zallato.jucai.api.PageStats;
import com.zallato.jucai.app.web.DetailWebViewClient;
import com.zallato.jucai.config.AppConfig;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.util.AnimationUtils2;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.vo.ad.AdClickVo;
import com.zallato.jucai.vo.ad.BannerVo;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Relies on DetailBaseAc for context, articleId, readPrizeRequested, getOwnReadPrize and views
 * such as contentScroll, commentList, recommendList, favoriteIcon and commentsNum, which this
 * class only updates or attaches listeners to.
 */
public class ArticleDetailActivity extends DetailBaseAc {

    private WebView webView;
    private TextView lookAllBtn;
    private FrameLayout bottomContainer;
    private FrameLayout webviewContainer;
    private FrameLayout ownReadSkillLayout;
    private FrameLayout bottomBannerLayout;
    private BannerView bottomBannerView;
    private TextView readNumTv;
    /**
     * Raw string from getReadNumber, set in showReadNumber and embedded in the read tip; it stays
     * null until that call succeeds.
     */
    private String remainingReadCount; //剩余阅读次数
    /**
     * Start of the reading timer in milliseconds; refresh sets it and bindScrollListeners sets it
     * again, so elapsed time counts from the arrival of the article data.
     */
    private long ownReadStartTime;
    /**
     * Gets one entry per scroll change; only its size is read, where it is compared against
     * slideFrequency.
     */
    private ArrayList<String> scrollRecords = new ArrayList<>();
    /**
     * Set only by the look-all button and cleared by refresh; one of the three flags
     * tryGrantOwnReadPrize requires.
     */
    private boolean hasLookedOwnRead;
    /**
     * Set by any touch on recommendList or commentList and cleared by refresh.
     */
    private boolean hasTouched;
    /**
     * Set true when onArticleScroll fades ownReadSkillLayout out and false when it fades it back
     * in, so each fade runs once per crossing of the 150 mark.
     */
    private boolean skillPopShown;
    private FrameLayout readNumLayout;
    /**
     * Server thresholds kept as strings and parsed in tryGrantOwnReadPrize; with the initial "0"
     * values the time and scroll checks pass as soon as both flags are set.
     */
    private String lengthOfStay = "0";
    private String slideFrequency = "0";
    /**
     * Ad source chosen by prepareLoad; while it is empty or null the look-all listener shows no
     * bottom ad.
     */
    private String bottomAdType;
    /**
     * Built by loadBaiduBottomBanner but attached to bottomBannerLayout only when the look-all
     * button is tapped.
     */
    private com.baidu.mobads.AdView baiduAdView;
    ImageView ownReadOneImg;
    ImageView ownReadOneArrow;
    ImageView ownReadOneHand;
    ImageView ownReadTwoHead;
    ImageView ownReadThreeImg;
    ImageView ownReadThreeArrow;
    ImageView ownReadThreeHand;

    private final View.OnClickListener readNumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showReadTip();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected String getContentType() {
        return "article";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.img_back) {
            context.finish();
        }
    }

    /**
     * Shows step one of the reading guide with its hand and arrow, plus the step-two head and
     * step-three image, and animates hand and arrow against ownReadOneImg for 800 ms. The first
     * scroll hides step one, and the look-all listener switches to step three.
     */
    private void showOwnReadGuide() {
        ownReadOneImg.setVisibility(View.VISIBLE);
        ownReadOneArrow.setVisibility(View.VISIBLE);
        ownReadOneHand.setVisibility(View.VISIBLE);
        ownReadTwoHead.setVisibility(View.VISIBLE);
        ownReadThreeImg.setVisibility(View.VISIBLE);
        AnimationUtils2.slideIn(ownReadOneHand, ownReadOneImg, 800);
        AnimationUtils2.slideOut(ownReadOneArrow, ownReadOneImg, 800);
    }

    /**
     * Views are wired after super.initViews(). The WebView must exist before refresh loads a URL
     * into it, and the guide ImageViews must be found here because the scroll, touch and look-all
     * listeners use them.
     */
    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initViews() {
        super.initViews();

        // Status bar colour and light mode are applied only from API 24 upward.
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(context, getResources().getColor(R.color.colorWhite), 1);
            StatusBarUtil.setLightMode(context);
        }
        MobclickAgent.onEvent(context, "enter_article_detail");
        PageStats.record(context, "5");

        ImageView backImg = findView(R.id.img_back);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);

        webviewContainer = findView(R.id.webview_container);
        bottomContainer = findView(R.id.bottom_container);
        readNumLayout = findView(R.id.read_num_layout);
        readNumLayout.setOnClickListener(readNumClickListener);
        readNumTv = findView(R.id.read_num_tv);

        // Created in code rather than inflated, which is why onDestroy removes its views and
        // destroys it.
        webView = new WebView(context);
        webView.setBackgroundColor(Color.parseColor("#000000"));
        // webViewClient is a field initializer, so it is already set when initViews runs; its
        // onPageFinished applies the saved font size.
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.supportMultipleWindows();
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        webView.requestFocus();
        webView.setDrawingCacheEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());
        // WRAP_CONTENT lets the page set its own height; refresh limits what shows by fixing
        // webviewContainer to one screen height.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        webviewContainer.addView(webView, lp);

        lookAllBtn = findView(R.id.look_all_btn);
        lookAllBtn.setVisibility(View.VISIBLE);
        lookAllBtn.setOnClickListener(lookAllClickListener);
        bottomBannerLayout = findView(R.id.detail_bottom_banner);

        // The skill pop keeps appearing until its close button stores this flag; tapping the pop
        // itself opens the reading info page without storing it.
        if (!PrefsUtil.getBoolean("haveLookSkillDetailRightPop", false)) {
            showSkillPop();
        }

        ownReadOneImg = findView(R.id.own_read_one_img);
        ownReadOneArrow = findView(R.id.own_read_one_arrow);
        ownReadOneHand = findView(R.id.own_read_one_hand);
        ownReadTwoHead = findView(R.id.own_read_two_head);
        ownReadThreeImg = findView(R.id.own_read_three_img);
        ownReadThreeArrow = findView(R.id.own_read_three_arrow);
        ownReadThreeHand = findView(R.id.own_read_three_hand);

        final FrameLayout helpChangeTextSizeLayout = findView(R.id.helper_change_text_size_layout);
        ImageView helpChangeTextSizeImg = findView(R.id.helper_change_text_size_img);

        // The text-size helper shows until its image is tapped, which stores the flag and hides
        // it.
        if (!PrefsUtil.getBoolean("have_look_article_detail_helper_change_text_size", false)) {
            helpChangeTextSizeLayout.setVisibility(View.VISIBLE);
        } else {
            helpChangeTextSizeLayout.setVisibility(View.GONE);
        }

        helpChangeTextSizeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putBoolean("have_look_article_detail_helper_change_text_size", true);
                helpChangeTextSizeLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Calls the page's fontSizeStyle function; the float is concatenated, so 17 becomes
     * fontSizeStyle(17.0). evaluateJavascript exists from API 19, so older versions run the same
     * script through a javascript: URL, and the result value is ignored.
     */
    private void setFontSize(float size) {
        if (Build.VERSION.SDK_INT > 18) {
            webView.evaluateJavascript("javascript:fontSizeStyle(" + size + ")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        } else {
            webView.loadUrl("javascript:fontSizeStyle(" + size + ")");
        }
    }

    /**
     * EventBus subscriber mapping the event value to a size: small 13, normal 17, large 21,
     * largest 26; any other value changes nothing. It uses the same mapping as onPageFinished, so
     * a change applies to the open page at once.
     */
    @Subscribe
    public void onEvent(EventMessage msg) {
        if (msg.getType() == EventType.change_text_size.getType()) {
            String value = msg.getValue();
            if (value.equals("small")) {
                setFontSize(13);
            } else if (value.equals("normal")) {
                setFontSize(17);
            } else if (value.equals("large")) {
                setFontSize(21);
            } else if (value.equals("largest")) {
                setFontSize(26);
            }
        }
    }

    /**
     * An empty ad id leaves the bottom slot untouched. The BannerView is created once and reused;
     * on later calls the layout is emptied first, because adding a view that still has a parent
     * throws IllegalStateException. The ad itself is only requested by loadAD in the look-all
     * listener.
     */
    private void loadTencentBottomBanner(final String adId) {
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        if (bottomBannerView != null) {
            bottomBannerLayout.removeAllViews();
        } else {
            bottomBannerView = new BannerView(context, ADSize.BANNER, AppConfig.AdConfig.appId, adId);
            bottomBannerView.setADListener(new AbstractBannerADListener() {

                @Override
                public void onNoAD(AdError error) {
                    bottomBannerLayout.setVisibility(View.GONE);
                }

                @Override
                public void onADReceiv() {

                }

                @Override
                public void onADClicked() {
                    super.onADClicked();
                    AdClickVo adClickVo = new AdClickVo();
                    adClickVo.setAd_type("tencent");
                    adClickVo.setAd_id(adId);
                    adClickVo.setPosition("4");
                    adClickVo.setAd_id(adId);
                    AdClickReporter.report(context, adClickVo);
                }
            });
        }
        bottomBannerLayout.addView(bottomBannerView);
    }

    /**
     * Creates a new ad view on every call without attaching it; only the click callback does
     * anything, reporting type "baidu" with position "4".
     */
    private void loadBaiduBottomBanner(final String adId) {
        baiduAdView = new com.baidu.mobads.AdView(this, adId);

        baiduAdView.setListener(new AdViewListener() {

            @Override
            public void onAdFailed(String reason) {
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdReady(AdView adView) {
            }

            @Override
            public void onAdShow(JSONObject info) {
            }

            @Override
            public void onAdClose(JSONObject info) {
            }

            @Override
            public void onAdClick(JSONObject info) {
                AdClickVo adClickVo = new AdClickVo();
                adClickVo.setAd_type("baidu");
                adClickVo.setAd_id(adId);
                adClickVo.setPosition("4");
                adClickVo.setAd_id(adId);
                AdClickReporter.report(context, adClickVo);
            }
        });
    }

    /**
     * Waits 500 ms after the page loads and reads the flag when the delay ends, so a guide
     * finished during the wait is not shown again.
     */
    protected void showOwnReadGuideLater() {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!PrefsUtil.getBoolean("have_look_own_read_anim", false)) {
                    showOwnReadGuide();
                }
            }
        }, 500);
    }

    /**
     * Runs after every page load, so each loaded page gets the saved size; with no saved value,
     * "normal" gives 17.
     */
    private DetailWebViewClient webViewClient = new DetailWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String textSize = PrefsUtil.getString("change_text_size", "normal");
            if (textSize.equals("small")) {
                setFontSize(13);
            } else if (textSize.equals("normal")) {
                setFontSize(17);
            } else if (textSize.equals("large")) {
                setFontSize(21);
            } else if (textSize.equals("largest")) {
                setFontSize(26);
            }

            showOwnReadGuideLater();
            delayHideLoading();
        }
    };

    /**
     * Requests the banner config for "article". Any bottom ad_type other than "baidu" goes to
     * loadTencentBottomBanner, whose empty-id check covers a missing id, and the center banner id
     * goes to loadBannerAd in DetailBaseAc.
     */
    @Override
    protected void prepareLoad() {
        //加载广告
        ArticleRequest.requestBanner("article", new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // getData() is written back to JSON and parsed again, so whatever object it
                // returns is mapped onto BannerVo by field name.
                BannerVo bannerVo = gson.fromJson(gson.toJson(response.getData()), BannerVo.class);

                bottomAdType = bannerVo.getBottom_banner().getAd_type();
                if (bottomAdType.equals("baidu")) {
                    loadBaiduBottomBanner(bannerVo.getBottom_banner().getAd_id());
                } else {
                    loadTencentBottomBanner(bannerVo.getBottom_banner().getAd_id());
                }

                loadBannerAd(bannerVo.getCenter_banner().getAd_id());
            }
        });
    }

    /**
     * Resets the reading flags, the timer and the scroll count, then collapses the article again:
     * container back to one screen height, bottom margin cleared and look-all button shown, which
     * undoes the look-all listener. The remaining read count is fetched again each time.
     */
    @Override
    public void refresh() {
        hasLookedOwnRead = false;
        hasTouched = false;
        ownReadStartTime = System.currentTimeMillis();
        scrollRecords.clear();
        // The old bottom ad is removed here; the next one is attached by the banner loaders or the
        // look-all listener.
        bottomBannerLayout.removeAllViews();
        super.refresh();
        loadReadNumber();

        lookAllBtn.setVisibility(View.VISIBLE);
        webviewContainer.getLayoutParams().height = ScreenUtils.getScreenHeight(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        bottomContainer.setLayoutParams(params);
        // articleId comes from DetailBaseAc; when the load finishes, webViewClient applies the
        // font size and schedules the guide.
        webView.loadUrl("http://news.example/view/client/detail_a.php?version=2.4.4&aid=" + articleId);
    }

    /**
     * Stores the thresholds before showArticleInfo binds the listeners, so by the time scrolls are
     * counted the server values are already in place.
     */
    @Override
    protected void loadExtraData() {
        ArticleApi.getArticle(articleId, new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                ArticleItemVo itemVo = gson.fromJson(gson.toJson(response.getData()), ArticleItemVo.class);

                lengthOfStay = itemVo.getLength_of_stay();
                slideFrequency = itemVo.getSlide_frequency();
                showArticleInfo(itemVo);
            }
        });
    }

    /**
     * Collection "1" selects the filled icon. The comment count shows as text from 1 to 998, as
     * "999+" from 999 up (for example "1200"), and is hidden at zero, when negative or when
     * unparseable, because a parse failure leaves commentNum at 0.
     */
    private void showArticleInfo(ArticleItemVo itemVo) {
        if (itemVo.getCollection().equals("1")) {
            favoriteIcon.setImageResource(R.drawable.ic_collect_select);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_collect_cancal);
        }
        int commentNum = 0;
        try {
            commentNum = Integer.valueOf(itemVo.getNumber_of_comments());
        } catch (Exception e) {
        }

        if (commentNum > 0 && commentNum < 999) {
            commentsNum.setVisibility(View.VISIBLE);
            commentsNum.setText(itemVo.getNumber_of_comments());
        } else if (commentNum >= 999) {
            commentsNum.setVisibility(View.VISIBLE);
            commentsNum.setText("999+");
        } else {
            commentsNum.setVisibility(View.GONE);
        }

        // Listeners are attached only once article data has arrived, which also restarts the
        // reading timer.
        bindScrollListeners();
    }

    /**
     * Concatenates remainingReadCount into the tip, so before getReadNumber succeeds the text
     * contains "null".
     */
    private void showReadTip() {
        String tip = "认真阅读新闻全文即可获得5~20金币奖励，今日剩余" + remainingReadCount + "次。继续阅读也有几率获得金币哦~";
        SignUtil.showTip(context, findViewById(R.id.root), tip, true);
    }

    /**
     * Expands the article: webviewContainer becomes WRAP_CONTENT so the whole page shows, and
     * bottomContainer is pulled up over its bottom edge.
     */
    private final View.OnClickListener lookAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webviewContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = ScreenUtils.getScreenHeight(context);
            // A quarter of the screen height, negated; for a 1920 px screen the margin is -480.
            int marginTop = -(height / 4);
            params.setMargins(0, marginTop, 0, 0);
            bottomContainer.setLayoutParams(params);
            lookAllBtn.setVisibility(View.GONE);
            // Marks the article as expanded. While the guide is unfinished, step two is hidden and
            // step three is shown with its arrow and hand, waiting for the first touch on the
            // lists.
            hasLookedOwnRead = true;
            if (!PrefsUtil.getBoolean("have_look_own_read_anim", false)) {
                ownReadTwoHead.setVisibility(View.GONE);
                ownReadThreeImg.setImageResource(R.drawable.help_own_read_three);
                ownReadThreeArrow.setVisibility(View.VISIBLE);
                ownReadThreeHand.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(bottomAdType)) {
                return;
            }

            // The Baidu view was only built earlier, so it is attached now; for other types the
            // BannerView is already attached and loadAD starts the request.
            if ("baidu".equals(bottomAdType)) {
                if (baiduAdView != null) {
                    bottomBannerLayout.removeAllViews();
                    bottomBannerLayout.addView(baiduAdView);
                }
            } else {
                if (bottomBannerView != null) {
                    bottomBannerView.loadAD();
                }
            }
        }
    };

    /**
     * Failures show the server message as a toast; successes go to showReadNumber. It runs on
     * every refresh and again after a prize is granted.
     */
    private void loadReadNumber() {
        ArticleApi.getReadNumber(new ApiCallback(context) {
            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                MyApp.showToast(message);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                ArticleItemVo itemVo = gson.fromJson(gson.toJson(response.getData()), ArticleItemVo.class);
                showReadNumber(itemVo);
            }
        });
    }

    /**
     * Skips everything if readNumTv was never found. The badge shows only for a positive count:
     * "3" shows 3, and "0" hides the layout.
     */
    private void showReadNumber(ArticleItemVo itemVo) {
        if (readNumTv == null) {
            return;
        }

        remainingReadCount = itemVo.getNumber();

        if (Integer.valueOf(itemVo.getNumber()) > 0) {
            readNumLayout.setVisibility(View.VISIBLE);
            readNumTv.setText(itemVo.getNumber());
        } else {
            readNumLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the pop in over 500 ms. Tapping the pop opens the reading info page, while only the
     * close button hides it and stores the flag; onArticleScroll fades it out and back in around
     * scroll position 150.
     */
    private void showSkillPop() {
        ownReadSkillLayout = findViewById(R.id.own_read_skill_layout);
        ownReadSkillLayout.setVisibility(View.VISIBLE);
        AnimationUtils2.fadeIn(ownReadSkillLayout, 500);
        ownReadSkillLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReadingInfo(v);
            }
        });

        findViewById(R.id.own_read_skill_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSkillPop(v);
            }
        });
    }

    /**
     * Opens a fixed reading-information page through BrowserUtils.
     */
    private void openReadingInfo(View view) {
        String url = "http://news.example/view/inside/html/Reading_information.html";
        BrowserUtils.openUrl(context, url);
    }

    private void hideSkillPop(View view) {
        ownReadSkillLayout.setVisibility(View.GONE);
        PrefsUtil.putBoolean("haveLookSkillDetailRightPop", true);
    }

    /**
     * Restarts the reading timer. Touches on both lists go through ownReadTouchListener, and each
     * scroll change on contentScroll goes to onArticleScroll.
     */
    private void bindScrollListeners() {
        ownReadStartTime = System.currentTimeMillis();
        recommendList.setOnTouchListener(ownReadTouchListener);
        commentList.setOnTouchListener(ownReadTouchListener);

        contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {

                onArticleScroll(scrollView, scrollX, scrollY, oldScrollX, oldScrollY);
            }
        });
    }

    /**
     * On the first touch while the guide is unfinished, plays the step-three animations and hides
     * them after 1000 ms. Every touch sets hasTouched and checks the prize, and returning false
     * leaves the event to the list.
     */
    private View.OnTouchListener ownReadTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!PrefsUtil.getBoolean("have_look_own_read_anim", false)) {
                AnimationUtils2.slideOut(ownReadThreeArrow, ownReadThreeImg, 800);
                AnimationUtils2.slideIn(ownReadThreeHand, ownReadThreeImg, 800);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideOwnRead();
                    }
                }, 1000);
                // Stored immediately rather than after the hide, so further touches during the
                // 1000 ms skip the animation block.
                PrefsUtil.putBoolean("have_look_own_read_anim", true);
            }
            hasTouched = true;

            tryGrantOwnReadPrize();

            return false;
        }

        private void hideOwnRead() {
            ownReadThreeHand.setVisibility(View.GONE);
            ownReadThreeArrow.setVisibility(View.GONE);
            ownReadThreeImg.setVisibility(View.GONE);
        }
    };

    /**
     * Every scroll change hides step one of the guide. The skill pop fades out when scrolling past
     * 150 and back in below it: scrolling to 200 fades it out, and returning to 100 fades it in.
     * At exactly 150 neither branch runs.
     */
    private void onArticleScroll(NestedScrollView nestedScrollView, int scrollXPos, int scrollYPos,
                                 int oldScrollXPos, int oldScrollYPos) {
        if (ownReadOneHand != null && ownReadOneArrow != null && ownReadOneImg != null) {
            ownReadOneHand.setVisibility(View.GONE);
            ownReadOneArrow.setVisibility(View.GONE);
            ownReadOneImg.setVisibility(View.GONE);
        }

        if (ownReadSkillLayout != null && scrollYPos < 150 && skillPopShown) {
            skillPopShown = false;
            AnimationUtils2.fadeIn(ownReadSkillLayout, 500);
        } else if (ownReadSkillLayout != null && !skillPopShown && scrollYPos > 150) {
            skillPopShown = true;
            AnimationUtils2.fadeOut(ownReadSkillLayout, 500);
        }

        // Each onScrollChange callback counts, not each gesture, so a single fling can add many
        // entries.
        scrollRecords.add("1");

        tryGrantOwnReadPrize();
    }

    /**
     * The readPrizeRequested flag from DetailBaseAc is set before the request, so later events
     * return early. With slide_frequency "5" and length_of_stay "30", it needs at least 5 scroll
     * callbacks, both flags and 30 whole seconds; 29.9 s divides down to 29 and waits.
     */
    private void tryGrantOwnReadPrize() {
        if (readPrizeRequested) {
            return;
        }

        try {
            long now = System.currentTimeMillis();
            long duration = now - ownReadStartTime;
            // A threshold that is not a number makes valueOf throw, and the catch leaves the prize
            // unrequested.
            int slideFre = Integer.valueOf(slideFrequency);

            if (slideFre <= scrollRecords.size() && hasLookedOwnRead && hasTouched) {
                if (duration / 1000 >= Long.valueOf(lengthOfStay)) {
                    readPrizeRequested = true;
                    // The listener passed to getOwnReadPrize reloads the remaining read count
                    // through refreshReadNumber.
                    getOwnReadPrize(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshReadNumber(v);
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    private void refreshReadNumber(View v) {
        loadReadNumber();
    }

    /**
     * The WebView and either ad view may be null if never created, so each is checked before it is
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        if (bottomBannerView != null) {
            bottomBannerView.destroy();
        }

        if (baiduAdView != null) {
            baiduAdView.destroy();
        }
    }
}
