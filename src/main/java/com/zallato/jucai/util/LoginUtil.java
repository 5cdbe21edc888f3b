/*
 * Treats the user as logged in whenever a non-empty value is stored under "token". checkLogin also
 * opens the WeChat login screen when there is no token. isLoggedIn and requireLogin are aliases
 * for isLogin and checkLogin.
 */
package com.zallato.jucai.util;

import android.content.Intent;
import android.text.TextUtils;

import com.zallato.jucai.activity.WechatLoginActivity;
import com.zallato.jucai.base.BaseApplication;

/** 旧版页面的登录状态 (PrefUtil 的 token) */
public class LoginUtil {

    public static boolean isLogin() {
        return !TextUtils.isEmpty(PrefUtil.get("token"));
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** 未登录时打开微信登录页并返回 false */
    public static boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        // The screen is started from the application context, which requires
        // FLAG_ACTIVITY_NEW_TASK. The caller gets false at once and should not go on with the
        // guarded action.
        Intent intent = new Intent(BaseApplication.getAppContext(), WechatLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getAppContext().startActivity(intent);
        return false;
    }

    public static boolean requireLogin() {
        return checkLogin();
    }
}
