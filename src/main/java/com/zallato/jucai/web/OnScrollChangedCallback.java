/*
 * ScrollWebView passes the new offset minus the old one.
 */
package com.zallato.jucai.web;

/** ScrollWebView 的滚动回调, 参数为本次滚动的位移 */
public interface OnScrollChangedCallback {
    /**
     * A downward scroll from 100 to 140 arrives as y = 40.
     */
    void onScrollChanged(int x, int y);
}
