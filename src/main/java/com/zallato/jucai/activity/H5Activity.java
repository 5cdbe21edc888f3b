/*
 * Hosts the user center web page in a WebView with JavaScript enabled and a JsBridge exposed as
 * "android". onCreate loads the portal page, then loads it again with the stored token as both a
 * query parameter and a header, or starts the login screen when no token is stored. The shared
 * webViewClient tracks the current URL and shows an error layout for main-frame failures. It also
 * logs each finished page as an analytics event, hands other hosts to an external opener, and
 * re-appends token, uuid and version to portal navigations.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.LinearLayout;

import com.coolindicator.sdk.CoolIndicator;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.web.JsBridge;
import com.zallato.jucai.util.DeviceUtil;
import com.zallato.jucai.util.PrefHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class H5Activity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    Button reloadButton;
    LinearLayout errorLayout;
    /**
     * Set on every page start; shouldOverrideUrlLoading treats a navigation to this same URL as
     * one that needs token parameters.
     */
    private String currentUrl;
    private CoolIndicator progressIndicator;
    /**
     * Raised by a main-frame load error and cleared on the next page start; onPageFinished reads
     * it to keep the WebView hidden behind the error layout.
     */
    boolean hasError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        reloadButton = findViewById(R.id.button_reload);
        reloadButton.setOnClickListener(this);
        errorLayout = findViewById(R.id.layout_error);
        progressIndicator = findViewById(R.id.indicator);
        progressIndicator.setMax(100);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new JsBridge(this), "android");
        webView.loadUrl("https://app-portal.example/token_ucenter.php");

        String token = PrefHelper.getInstance(this).get("token", "");
        String deviceId = DeviceUtil.getDeviceId(this);
        String uuidParam = "";
        // When the device id contains the marker, everything after its first ten characters is
        // sent as uuid, so "chuangkun-ab12" gives "&uuid=ab12". Any other id sends no uuid.
        if (deviceId.contains("chuangkun-")) {
            uuidParam = "&uuid=" + deviceId.substring(10);
        }

        // Without a token the login screen opens on top and the custom client is never installed,
        // so the tokenless page keeps the default loading behaviour.
        if (TextUtils.isEmpty(token)) {
            //没有登录,就启动登录界面
            Intent intent = new Intent(this, WechatLoginActivity.class);
            this.startActivity(intent);
        } else {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("token", token);
            // The token travels twice: in the query string and as a "token" request header.
            String url = "https://app-portal.example/token_ucenter.php?token=" + token + uuidParam+"&version="+"2.1.0";
            webView.loadUrl(url, extraHeaders);
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient());
        }
    }

    //本站(app-portal.example)的网页直接显示在当前Webview, 别的网站用系统浏览器打开
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Masks the token value in the log, so "token=abc&x=1" is written as "token=***&x=1".
            Log.w("webview", "start.url=" + String.valueOf(url).replaceAll("token=[^&]*", "token=***"));
            currentUrl = url;
            progressIndicator.start();
            errorLayout.setVisibility(View.INVISIBLE);
            hasError = false;

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error layout; a failed image or script on an
            // otherwise loaded page is ignored.
            if (request.isForMainFrame()) {
                hasError = true;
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
            // onPageFinished also runs after a failed load, so the WebView stays hidden while
            // hasError is set.
            if (hasError) {
                webView.setVisibility(View.INVISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }
            String title = view.getTitle();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
            String time = df.format(new Date());// new Date()为获取当前系统时间
            CustomEvent event = new CustomEvent("打开网页")
                    .putCustomAttribute("title", title)
                    .putCustomAttribute("url", url)
                    .putCustomAttribute("time", time);
            Answers.getInstance().logCustom(event);
            progressIndicator.complete();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A host other than the portal goes to openUri, and returning true keeps the WebView
            // on its current page.
            if (!"app-portal.example".equals(Uri.parse(url).getHost())) {
                // 别的网站不带 token, 也拿不到 android 接口
                BaseApplication.getInstance().openUri(url);
                return true;
            }
            // Rewrites portal navigations that repeat the current URL or reach either token page;
            // any other portal page loads normally through super.
            if ((currentUrl != null && currentUrl.equals(url)) || url.contains("token_zl.php") || url.contains("token_ucenter.php")) {
                Log.w("webview", "url===" + url.replaceAll("token=[^&]*", "token=***"));
                // 给URL附加token、uuid和版本号
                String token = PrefHelper.getInstance(H5Activity.this).get("token", "");
                String deviceId = DeviceUtil.getDeviceId(H5Activity.this);
                String uuidParam = "";
                if (deviceId.contains("chuangkun-")) {
                    uuidParam = "&uuid=" + deviceId.substring(10);
                }
                if (TextUtils.isEmpty(token)) {
                    //没有登录,就启动登录界面
                    Intent intent = new Intent(H5Activity.this, WechatLoginActivity.class);
                    H5Activity.this.startActivity(intent);
                }
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("token", token);
                // With no token parameter and not token_zl.php, token, uuid and version are
                // appended after "?" or "&" as the query needs, so ".../token_ucenter.php" becomes
                // "...?token=T&version=2.1.0". A URL that already has a token, or is token_zl.php,
                // only gets "&version=2.1.0" when version is missing. The rewritten URL carries
                // token=, so loading it adds no second token.
                if (!url.contains("token=") && !url.contains("token_zl.php")) {
                    if (url.contains("?")) {
                        url += ("&token=" + token + uuidParam+"&version="+"2.1.0");
                    } else {
                        url += ("?token=" + token + uuidParam+"&version="+"2.1.0");
                    }
                } else if (!url.contains("version=")) {
                    url += "&version="+"2.1.0";
                }

                Log.w("webview", "url==2=" + url.replaceAll("token=[^&]*", "token=***"));
                view.loadUrl(url, extraHeaders);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // A certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history before it leaves the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_reload:
                // Reloading fires onPageStarted, which clears hasError and hides the error layout.
                webView.reload();
                break;
        }
    }
}
