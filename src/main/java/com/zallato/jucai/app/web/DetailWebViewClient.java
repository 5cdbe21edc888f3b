/*
 * Catches every link the article WebView would follow and sends it to MyApp.openUrl. Returning
 * true stops the WebView from loading it itself, http links included.
 */
package com.zallato.jucai.app.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallato.jucai.MyApp;

/**
 * 文章详情的 WebViewClient：正文里点开的链接交给应用的地址路由打开，详情页停留在文章上
 */
public class DetailWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MyApp.getInstance().openUrl(url);
        return true;
    }
}
