/*
 * Static helpers that record an opened article in the reading history, send an analytics event,
 * and show simple alert dialogs with one OK button. The dialogs all come from alert, which sets
 * title, message and that button.
 */
package com.zallato.jucai.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;

import java.util.HashMap;
import java.util.Map;

/** 阅读记录、统计事件和几个结果提示框 */
public class DialogUtil {

    /** 打开的文章记入阅读记录 */
    public static void addHistory(Activity activity, String articleId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", articleId);
        // The success handler is empty, so nothing is done with the result. Failures are left to
        // ApiCallback.
        ArticleApi.addHistory(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    /** 得到奖励时的统计事件 */
    public static void trackEvent(Activity activity, String module, String action) {
        // module becomes the analytics event id and action the label attached to it.
        MobclickAgent.onEvent(activity, module, action);
    }

    public static void showLoginDialog(Activity activity, boolean cancelable) {
        alert(activity, "登录成功", null).setCancelable(cancelable).show();
    }

    public static void showBindSuccessDialog(Activity activity) {
        alert(activity, "绑定成功", null).show();
    }

    /** 提现结果: 有 msg 时显示 msg, 否则显示金额 */
    public static void showDialog(Activity activity, String money, String msg) {
        // msg wins when present. With msg empty and money "10" the text is "提现金额：10元", and with
        // both empty the message is null, so only the title shows.
        String text = !TextUtils.isEmpty(msg) ? msg : TextUtils.isEmpty(money) ? null : "提现金额：" + money + "元";
        alert(activity, "提现", text).show();
    }

    private static AlertDialog.Builder alert(Activity activity, String title, String message) {
        // A null listener makes OK just close the dialog.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("确定", null);
    }
}
