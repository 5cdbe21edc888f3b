/*
 * Application subclass that gives the newer screens static entry points for navigation and toasts.
 * All of them act through the single application instance, so links open with the new-task flag
 * and toasts use the application context.
 */
package com.zallato.jucai;

import android.widget.Toast;

import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.base.BaseApplication;

/** 应用类: 新版页面用的跳转与提示入口 */
public class MyApp extends BaseApplication {

    public static MyApp getInstance() {
        // The cast throws ClassCastException unless the running application is a MyApp.
        return (MyApp) BaseApplication.getInstance();
    }

    /** 有 openUrl(String) 的路由, 即应用本身 */
    public static MyApp getRouter() {
        return getInstance();
    }

    /** zallato:// 交给 SchemeActivity, http(s) 在应用内网页打开 */
    public void openUrl(String url) {
        BrowserUtils.openUrl(this, url);
    }

    /** 推送消息的 click_url */
    public void handleClickUrl(String url) {
        openUrl(url);
    }

    /** 登录后按新用户重新拉取应用配置 */
    public void onLoginSuccess() {
        // Runs both of SignUtil.init's requests again and overwrites the stored config keys.
        SignUtil.init(this);
    }

    public static void showToast(String message) {
        Toast.makeText(getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String message) {
        showToast(message);
    }

    public static void handleErrorMessage(String message) {
        showToast(message);
    }
}
