/*
 * Hosts one web page inside a WebView and pays a reading reward for the time the user spends on
 * it. The "style" intent extra picks the layout and status bar colours. It also decides how
 * reading time is counted: scrolling in style 2, or touch-up in style 3, sets progressRunning for
 * 2.5 seconds, and a 100 ms CountDownTimer fills the circular progress ring only while that flag
 * is set. Each time the ring reaches 100, a time token is fetched and sent, encrypted, with the
 * page's aid to claim the reward, and the reply can mark the reward finished until the next page
 * starts. The ring value is saved to preferences in onDestroy and restored in onCreate.
 */
package com.zallato.jucai.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.coolindicator.sdk.CoolIndicator;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.bb.UrlParams;
import com.zallato.jucai.bb.UrlParser;
import com.zallato.jucai.bb.UrlRouter;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.web.JsBridge;
import com.zallato.jucai.web.OnScrollChangedCallback;
import com.zallato.jucai.util.DeviceUtil;
import com.zallato.jucai.util.Encryptor;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.util.UrlQueryUtil;
import com.zallato.jucai.model.VOArticle;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPopup;
import com.zallato.jucai.model.VOShare;
import com.zallato.jucai.model.VOTime;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.widget.ScrollWebView;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the intent's "url" extra and then tracks each page that starts loading, so
     * shouldOverrideUrlLoading can tell when a navigation targets the page already shown.
     */
    private String currentUrl;
    private CoolIndicator loadingIndicator;

    Button reloadButton;
    LinearLayout errorLayout;
    LinearLayout shareLayout;
    ImageView moreButton;
    Button shareButton;

    VOShare shareData;
    ImageView gifView;
    CircularProgressBar progressBar;

    String versionParam;

    /**
     * Set only for main-frame load errors; onPageFinished reads it to keep the WebView hidden
     * behind the error layout, and onPageStarted clears it.
     */
    boolean loadError = false;
    /**
     * Read from the "money" query parameter of each started page, falling back to "0.00";
     * openShare copies it into the share data as the price.
     */
    String money = "0.00";
    String flag = "";
    float lastProgress = 0;
    /**
     * Article id from the "aid" query parameter; it is refreshed on navigation and again from the
     * WebView's URL just before a reward claim.
     */
    String aid = "";
    BroadcastReceiver finishReceiver;

    String style = "1";
    float progress = 0;
    /**
     * Declared above progressTimer because field initialisers run in text order; the timer reads
     * this when it is built, so it ticks every 100 ms.
     */
    int tickInterval = 100;

    /**
     * Gate for onTick: the ring grows only while this is true. Posted runnables, touch-up and page
     * starts switch it on and off.
     */
    boolean progressRunning = false;
    Runnable startProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressRunning = true;
        }
    };

    /**
     * Updated by recordTimeCompute only when more than AppConstants.TIMEOUT_MS have passed since
     * the last stored value.
     */
    long lastComputeTime = 0;


    Runnable stopProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressRunning = false;
        }
    };

    /**
     * Once true, onTick stops adding progress and touches no longer schedule the hide runnable;
     * onPageStarted resets it for each new page.
     */
    boolean rewardFinished = false;

    /**
     * Style 3 only: posted 2.5 s after a touch-up, so each touch gives about 2.5 s of counted time
     * before the ring pauses again.
     */
    Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of this runnable so that repeated touches cannot leave
            // extra stops queued.
            mainHandler.removeCallbacks(hideControlsRunnable);

            if (!rewardFinished) {
                if (progressRunning) {
                    progressRunning = false;
                }
            }
        }
    };

    /**
     * Accepts only standard-alphabet text whose length is a multiple of four, with at most two
     * trailing '=' characters. For example, "ABCD" and "AB==" match, while "ABC" and the empty
     * string do not, because the last group is required.
     */
    private static boolean isBase64(String str) {
        String regex = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(regex, str);
    }


    /**
     * Must run before any findViewById call, since it installs the content view. Any style outside
     * "1" to "5" gets the same layout and light status bar as style 5.
     */
    void applyStyleLayout() {
        switch (style) {
            case "1":
                setContentView(R.layout.activity_web_style1_page);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent), 1);
                StatusBarUtil.setDarkMode(this);
                break;
            case "2":
                setContentView(R.layout.activity_web_style2_news);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
                StatusBarUtil.setLightMode(this);
                break;
            case "3":
                setContentView(R.layout.activity_web_style3_video);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 1);
                StatusBarUtil.setDarkMode(this);
                break;
            case "4":
                setContentView(R.layout.activity_web_style4_ads_title);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
                StatusBarUtil.setLightMode(this);
                break;
            case "5":
                setContentView(R.layout.activity_web_style5_ads_notitle);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
                StatusBarUtil.setLightMode(this);
                break;
            default:
                setContentView(R.layout.activity_web_style5_ads_notitle);
                StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 1);
                StatusBarUtil.setLightMode(this);
                break;
        }
    }

    /**
     * Only style 3 uses the delayed pause; for other styles a touch-up schedules nothing.
     */
    private void postHideControls() {
        if (style.equals("3")) {
            mainHandler.postDelayed(hideControlsRunnable, 5000 / 2);
        }
    }

    /**
     * Lets another screen close this page by sending the "com.sample.broadcast" action with an
     * "action" extra of "finish". Any other value is ignored, and a missing extra throws inside
     * the try and is only printed.
     */
    private void registerFinishReceiver() {
        //当动态注册广播时, 将IntentFilter 作为一个指定参数进行传入
        finishReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getExtras().getString("action");

                    if (action.equals("finish")) {
                        WebActivity.this.finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        registerReceiver(finishReceiver, new IntentFilter("com.sample.broadcast"));
    }

    /**
     * The null check covers a destroy that happens before onCreate reached registration.
     */
    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    private ScrollWebView webView;

    /**
     * Order matters here: the extras are read, then the layout is set, then views are bound, then
     * the WebView is configured and loaded, and finally the receiver and timer start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras at all, style keeps its default "1" and shareData stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            style = bundle.getString("style");
            flag = bundle.getString("flag");

            if (style == null) {
                style = "1";
            }

            shareData = (VOShare) bundle.getSerializable(VOShare.class.getSimpleName());
            if (shareData == null) {
                shareData = new VOShare();
            }
        }

        applyStyleLayout();

        // Binds the base class's back handling; backButton is then looked up again below and given
        // this activity's listener, which calls finish.
        super.initBackButton();

        reloadButton = findViewById(R.id.button_reload);

        moreButton = findViewById(R.id.iv_more);

        if (moreButton != null) {
            switch (style) {
                case "2":
                    moreButton.setVisibility(View.VISIBLE);
                    moreButton.setOnClickListener(this);

                    break;
            }
        }

        shareLayout = findViewById(R.id.ll_share);
        backButton = findViewById(R.id.imageview_back);
        shareButton = findViewById(R.id.button_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }


        gifView = findViewById(R.id.gif);
        progressBar = findViewById(R.id.circular_progressbar);
        if (progressBar != null) {
            progressBar.setOnClickListener(this);
        }
        // Runs after progressBar is bound so that the restored value is drawn right away.
        loadLastProgress();


        reloadButton.setOnClickListener(this);

        errorLayout = findViewById(R.id.layout_error);

        loadingIndicator = findViewById(R.id.indicator);
        loadingIndicator.setMax(100);

        webView = findViewById(R.id.webview);
        webView.setOnTouchScreenListener(new ScrollWebView.OnTouchScreenListener() {
            @Override
            public void onTouchDown() {

            }

            @Override
            public void onTouchUp() {
                // A lifted finger in style 3 resumes counting; postHideControls then pauses it
                // again 2.5 s later unless the reward is already finished.
                if (style.equals("3")) {
                    progressRunning = true;
                }
                if (!rewardFinished) {
                    postHideControls();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        backButton.setOnClickListener(this);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages reach JsBridge through the JavaScript object named "android".
        webView.addJavascriptInterface(new JsBridge(this), "android");
        String token = PrefUtil.get("token");

        String uuid = DeviceUtil.getDeviceId(this);
        String uuidParam = "";
        versionParam = "&version=2.1.0";


        // Matches anywhere in the id, then sends everything after its first ten characters as the
        // uuid parameter.
        if (uuid.contains("chuangkun-")) {
            uuidParam = "&uuid=" + uuid.substring(10);
        }

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Only the layouts for styles 1 and 4 show the page title; the share data takes
                // the title for every style.
                if (style.equals("1") || style.equals("4")) {
                    titleView.setText(title);

                }

                if (shareData != null) {
                    shareData.title = title;
                    shareData.description = title;
                }
            }
        });

        if (this.getIntent() != null) {
            currentUrl = this.getIntent().getExtras().getString("url");
        }

        String requestUrl = currentUrl;

        // Adds the session token, the optional uuid and the version to the first load. For
        // example, "page?aid=5" with token T becomes "page?aid=5&token=T&version=2.1.0", and
        // "page" becomes "page?token=T&version=2.1.0".
        if (currentUrl.contains("?"))
            requestUrl = currentUrl + "&token=" + token + uuidParam + versionParam;
        else
            requestUrl = currentUrl + "?token=" + token + uuidParam + versionParam;

        if (currentUrl.contains(AppConstants.WEIXIN_LOGIN_URL)) {
            titleView.setText("绑定微信");
        } else {
            if (style.equals("2") || style.equals("3")) {
                titleView.setText("");
            } else {
                titleView.setText("");
            }
        }

        // Takes the aid from the first URL so that a reward claim has an article id before any
        // navigation happens.
        aid = UrlParser.parse(requestUrl).get("aid");

        webView.loadUrl(requestUrl);

        webView.setOnScrollChangedCallback(new OnScrollChangedCallback() {

            @Override
            public void onScrollChanged(int x, int y) {
                // In style 2, each scroll away from the top restarts the 2.5 s counting window in
                // recordTimeCompute; other styles ignore scrolling.
                if (y != 0) {
                    switch (style) {
                        case "2":
                            recordTimeCompute();
                            break;
                    }
                }
            }
        });


        if (gifView != null) {
            GlideUtils.with(getApplicationContext()).load(R.drawable.a7z).into(gifView);
        }

        registerFinishReceiver();
        // Runs for Integer.MAX_VALUE milliseconds, about 24.8 days, so it keeps ticking for the
        // activity's whole lifetime until saveProgress cancels it.
        progressTimer.start();
    }

    /**
     * Restores the ring value saved by saveProgress; a missing or non-numeric preference falls
     * back to 0.
     */
    public void loadLastProgress() {
        try {
            lastProgress = Float.parseFloat(PrefUtil.get("last_progress"));
        } catch (Exception ex) {
            lastProgress = 0;
        }

        progress = lastProgress;

        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Keeps page state in step with navigation, shows the error layout, and routes links to the
     * app router, the system handler or an authenticated reload.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.w("sample", "start.url=" + url);
            currentUrl = url;

            loadingIndicator.start();

            // Clearing the error view here means a reload or a new link hides the previous failure
            // before the new result is known.
            errorLayout.setVisibility(View.INVISIBLE);

            try {
                money = UrlQueryUtil.getParam(url, "money");
            } catch (Exception ex) {
                money = "0.00";
            }

            if (TextUtils.isEmpty(money)) {
                money = "0.00";
            }

            String title = "";
            String share_url = "";
            String image = "";

            try {
                title = UrlQueryUtil.getParam(url, "title");
                // Titles arrive URL-encoded in the query; if any lookup or decode throws, the
                // fields reached so far keep their values and the rest stay empty.
                title = URLDecoder.decode(title, "UTF-8");
                image = UrlQueryUtil.getParam(url, "image");
                share_url = UrlQueryUtil.getParam(url, "share_url");
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // image and share_url arrive Base64-encoded. If either decode throws, none of the
                // share fields below are changed, and an empty decoded value leaves the earlier
                // URL in place.
                String imageUrl = new String(Base64.decode(image, Base64.DEFAULT));
                String pageUrl = new String(Base64.decode(share_url, Base64.DEFAULT));

                shareData.title = title;
                shareData.description = title;
                if (!TextUtils.isEmpty(pageUrl)) {
                    shareData.pageUrl = pageUrl;
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    shareData.imageUrl = imageUrl;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A new page starts a fresh reward cycle: errors are cleared, finished is reset, and
            // counting waits for the next scroll or touch.
            loadError = false;
            rewardFinished = false;
            progressRunning = false;
        }

        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources such as images or scripts are ignored; only a main-document
            // failure swaps in the error layout.
            if (request.isForMainFrame()) {
                loadError = true;
                webView.setVisibility(View.INVISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadError)
                webView.setVisibility(View.INVISIBLE);
            else
                webView.setVisibility(View.VISIBLE);

            // Logs an analytics event for every finished page, with its title, URL and local time.
            String title = view.getTitle();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //这个是你要转成后的时间的格式
            String time = formatter.format(new java.util.Date());

            Answers.getInstance().logCustom(new CustomEvent("打开网页")
                    .putCustomAttribute("title", title)
                    .putCustomAttribute("url", url).putCustomAttribute("time", time));

            loadingIndicator.complete();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String token = "";
            String uuid = "";
            Map<String, String> header;

            // Links to another host that the app router does not handle go to openUri, so they
            // never get the token appended here.
            if (!UrlRouter.isRoutable(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getExtras().getString("url")).getHost())) {
                // 打开本页的网站以外的网页交给系统浏览器: 不带 token, 也拿不到 android 接口
                BaseApplication.getInstance().openUri(url);
                return true;
            }

            UrlParams params = UrlParser.parse(url);
            aid = params.get("aid");

            // An authenticated reload applies when the link repeats the current page or points at
            // one of the two token pages. Any other same-host link falls through to the router
            // check or to default WebView loading.
            if ((currentUrl != null && currentUrl.equals(url)) || url.contains("token_zl.php") || url.contains("token_ucenter.php")) {
                Log.w("sample", "url===" + url);
                token = PrefUtil.get("token");
                uuid = DeviceUtil.getDeviceId(WebActivity.this);

                String uuidParam = "";

                if (uuid.contains("chuangkun-")) {
                    uuidParam = "&uuid=" + uuid.substring(10);
                }

                // With no saved token, the welcome screen opens and this activity finishes.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(WebActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }

                header = new HashMap<>();
                header.put("token", token);

                // Adds token, uuid and version unless the URL already has a token or is
                // token_zl.php; otherwise only the version is appended, and only when it is
                // absent.
                if (!url.contains("token=") && !url.contains("token_zl.php")) {
                    if (url.contains("?"))
                        url = url + "&token=" + token + uuidParam + "&version=2.1.0";
                    else
                        url = url + "?token=" + token + uuidParam + "&version=2.1.0";
                } else {
                    if (!url.contains("version="))
                        url = url + "&version=2.1.0";
                }

                Log.w("sample", "url==2=" + url);

                if (UrlRouter.isRoutable(url)) {
                    BaseApplication.getInstance().openUri(url);
                } else {
                    // The token is also sent as a request header on this load.
                    view.loadUrl(url, header);
                }

                // Returns true because the load has been handled here; the WebView does not load
                // the original URL itself.
                return true;
            }

            if (UrlRouter.isRoutable(url)) {
                BaseApplication.getInstance().openUri(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the load.
            handler.cancel();
        }
    };

    /**
     * The receiver and the pending hide runnable are removed before the progress is saved, so no
     * late callback changes the stored value.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterFinishReceiver();
        mainHandler.removeCallbacks(hideControlsRunnable);
        saveProgress();
    }

    /**
     * Each 100 ms tick adds 0.5 in style 2 and 0.2 otherwise. Filling the ring therefore takes 200
     * ticks (20 s of counted time) or 500 ticks (50 s).
     */
    CountDownTimer progressTimer = new CountDownTimer(Integer.MAX_VALUE, tickInterval) {

        @Override
        public void onTick(long millisUntilFinished) {
            Log.w("ontick,", "onTick.progress=" + progress);

            if (progressRunning && !rewardFinished) {

                if (style.equals("2")) {
                    progress += 0.5f;
                    progressBar.setProgressWithAnimation(progress, 45L);
                } else {
                    progress += 0.2f;
                    progressBar.setProgressWithAnimation(progress, 45L);
                }

                // A full ring claims a reward, then restarts from 100 minus the current value; for
                // example, exactly 100 becomes 0.
                if (progress >= 100) {
                    requestTimeToken();
                    progress = 100 - progress;
                    progressBar.setProgressWithAnimation(progress, 45L);
                }
            }
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Starts counting now and queues a stop for 2.5 s later. Removing the earlier stop first means
     * that continuous scrolling keeps counting without gaps.
     */
    private void recordTimeCompute() {
        Log.w("sample.gege", "timeComputeThread");
        mainHandler.removeCallbacks(startProgressRunnable);
        mainHandler.post(startProgressRunnable);

        mainHandler.removeCallbacks(stopProgressRunnable);
        mainHandler.postDelayed(stopProgressRunnable, 5000 / 2);

        if (System.currentTimeMillis() - lastComputeTime > AppConstants.TIMEOUT_MS) {
            lastComputeTime = System.currentTimeMillis();
        }
    }

    /**
     * Cancelling the timer before storing the value keeps a late tick from changing it after it
     * has been saved.
     */
    private void saveProgress() {
        progressRunning = false;
        progressTimer.onFinish();
        progressTimer.cancel();

        PrefUtil.put("last_progress", String.valueOf(progress));
    }

    /**
     * The first step of a claim: it sends an empty article request. On result code 200, a
     * non-empty strand is passed to requestReadReward, and the claim time is saved in any case.
     * Network errors are ignored.
     */
    private void requestTimeToken() {
        VOBaseRequest request = new VOBaseRequest();
        request.datas = new VOArticle();

        String data = new Gson().toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.GET_TIME_TOKEN, data,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase base) {
                        try {
                            if (base.result_code.equals("200")) {
                                // base.data is serialised back to JSON and parsed as VOTime,
                                // because its runtime type comes from generic parsing.
                                VOTime time = new Gson().fromJson(new Gson().toJson(base.data), VOTime.class);

                                String strand = time.strand;

                                if (!TextUtils.isEmpty(strand)) {
                                    requestReadReward(strand);
                                }

                                //记录上次计时的时间点
                                PrefUtil.put("last_jiangli", String.valueOf(System.currentTimeMillis()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

    /**
     * The second step of a claim: it builds "article_id=…&time=…&secret_key=…", encrypts that
     * text, and sends it as article_id along with the token. Without a login token, it only shows
     * a toast and sends nothing.
     */
    private void requestReadReward(String time_verify) {
        VOBaseRequest request = new VOBaseRequest();
        VOArticle article = new VOArticle();

        String token = PrefUtil.get("token");

        if (TextUtils.isEmpty(token)) {
            showToast("未登录，登录后可领取金币奖励");
            return;
        }

        article.token = token;


        // Re-reads the aid from the page now shown, so the claim matches the article the time was
        // counted on.
        aid = UrlParser.parse(webView.getUrl()).get("aid");


        String secret = "YOUR_SECRET_KEY";
        String current_time = String.valueOf(System.currentTimeMillis());
        // The first ten digits of the current millisecond time are the Unix time in seconds for
        // present-day clocks.
        current_time = current_time.substring(0, 10);
        String content = "";
        String time_verify_s = current_time;

        try {
            // The server's value is used only when it looks like Base64; otherwise the local
            // seconds from above are kept.
            if (isBase64(time_verify)) {
                time_verify_s = new String(Base64.decode(time_verify, Base64.DEFAULT));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(time_verify_s)) {
            time_verify_s = String.valueOf(System.currentTimeMillis());
            time_verify_s = time_verify_s.substring(0, 10);
        }

        content = "article_id=" + aid + "&time=" + time_verify_s + "&secret_key=" + secret;

        try {
            content = Encryptor.getInstance().encrypt(content);

            Log.w("zimp", content);

            // Every '=' and line break is stripped from the encrypted text before it is sent.
            content = content.replaceAll("=", "");
            content = content.replaceAll("\n", "");

            Log.w("zimp", content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        article.article_id = content;

        request.datas = article;
        String data = new Gson().toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.USER_READ_JIANGLI, data,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase base) {
                        try {
                            if (base.result_code.equals("200")) {
                                VOPopup popup = new Gson().fromJson(new Gson().toJson(base.data), VOPopup.class);

                                // A "complete" value of "0" marks the reward finished, which stops
                                // the ring until another page starts; the popup is shown either
                                // way.
                                if (popup.complete.equals("0")) {
                                    PrefUtil.put("jiangliFinish", String.valueOf(System.currentTimeMillis()));
                                    rewardFinished = true;
                                }

                                try {
                                    showRewardPopup(popup);
                                } catch (Exception ex) {

                                }
                            } else {
                                // Any result other than 200 shows the server message and also ends
                                // counting for this page.
                                showToast(base.result_message);
                                Log.w("error.sample", base.result_message);

                                rewardFinished = true;
                                PrefUtil.put("jiangliFinish", String.valueOf(System.currentTimeMillis()));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and leaves the activity only when there is
        // no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_reload:
                webView.reload();
                break;

            case R.id.button_share:
                openShare();
                break;

            case R.id.imageview_back:
                finish();
                break;

            case R.id.iv_more:
                openShare();
                break;

            // Tapping the ring opens the reading tips page through the app's URI handler.
            case R.id.circular_progressbar:
                BaseApplication.getInstance().openUri(AppConstants.READ_TIPS_URL);
                break;

            case R.id.webview:
                postHideControls();
                break;
        }
    }

    /**
     * Passes the share data, with the current money value as its price, to the share screen as a
     * Serializable extra.
     */
    private void openShare() {
        Intent intent;
        intent = new Intent(WebActivity.this, Activity_ShareTwo.class);

        Bundle bundle = new Bundle();
        shareData.price = this.money;
        bundle.putSerializable(VOShare.class.getSimpleName(), shareData);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * Shows the awarded coin amount in a centred, non-focusable popup over R.id.root.
     */
    public void showRewardPopup(final VOPopup popup) {
        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_jiangli, null);

        TextView popupText = contentView.findViewById(R.id.text);
        popupText.setText(popup.coin);
        popupText.setLines(1);

        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(false);


        //显示的位置为:屏幕的宽度的一半-弹出窗口的宽度的一半
        popupWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);

        // Closes the popup automatically after 2.5 s, matching the counting window.
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (popupWindow != null) popupWindow.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 5000 / 2);
    }
}
