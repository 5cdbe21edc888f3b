package com.zallato.jucai.bb;

/** 网页里的链接是否交给应用路由 (zallato:// 等非网页协议) 而不在 WebView 里加载 */
public class UrlRouter {

    public static boolean isRoutable(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }
}
