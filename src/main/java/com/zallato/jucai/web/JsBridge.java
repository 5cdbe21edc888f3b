/*
 * Exposes @JavascriptInterface methods that page JavaScript calls. Each method only hands the
 * request to the Android side, as a broadcast, an activity start or a task run on the UI thread.
 * The held Activity serves all of them, both as the Context and as the UI-thread handle.
 */
package com.zallato.jucai.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.zallato.jucai.activity.WechatLoginActivity;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.share.ShareHelper;

/** 网页里的 window.android: 关闭网页、切换主页标签、登录、打开链接和微信分享 */
public class JsBridge {
    private final Activity activity;

    public JsBridge(Activity activity) {
        this.activity = activity;
    }

    /** 关闭网页 (WebActivity 收 com.sample.broadcast 的 action=finish) */
    @JavascriptInterface
    public void finish() {
        // sendBroadcast may be called from the bridge thread, so no runOnUiThread is needed here.
        activity.sendBroadcast(new Intent("com.sample.broadcast").putExtra("action", "finish"));
    }

    /** 切换主页标签, index 从 0 开始 */
    @JavascriptInterface
    public void switchTab(String index) {
        // The index is passed on unparsed, as a String extra.
        activity.sendBroadcast(new Intent("com.zhai.broadcast").putExtra("tab.index", index));
    }

    @JavascriptInterface
    public void login() {
        // Starts the login screen directly and waits for no result. The bridge learns nothing
        // about whether the login succeeded.
        activity.startActivity(new Intent(activity, WechatLoginActivity.class));
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Bridge methods run off the main thread, so opening the link is posted to the UI thread.
        activity.runOnUiThread(() -> BrowserUtils.openUrl(activity, url));
    }

    /** timeline 为 true 时分享到朋友圈 */
    @JavascriptInterface
    public void share(String title, String desc, String image, String url, boolean timeline) {
        // ShareHelper.share takes timeline first, unlike the JavaScript argument order.
        activity.runOnUiThread(() -> ShareHelper.share(timeline, title, desc, image, url));
    }
}
