/*
 * Static helpers that the newer screens call for request signing, login state, app configuration,
 * reward popups and small UI jobs. The session lives in three PrefsUtil keys: userToken, token and
 * user.uid. login writes all three together and logout empties all three, but isLogin reads only
 * userToken. Each network helper sends one ApiClient, HttpClient, TaskApi or ArticleApi request
 * and handles the reply in an ApiCallback built from the caller. Replies become value objects
 * through a Gson round trip of response.getData(). Red-packet replies all end in showRedPacket.
 */
package com.zallato.jucai.ApiRequest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ArticleApi;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.api.TaskApi;
import com.zallato.jucai.app.home.HomeTabContentFragment;
import com.zallato.jucai.app.user.login.wechat.LoginActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.bb.UrlParams;
import com.zallato.jucai.bb.UrlParser;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.listener.OnResultListener;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.util.Encryptor;
import com.zallato.jucai.vo.RedPackageVo;
import com.zallato.jucai.vo.config.AppConfigVo;
import com.zallato.jucai.vo.config.JumpSchemeUrlVo;
import com.zallato.jucai.vo.pop.PopVo;
import com.zallato.jucai.vo.task.CheckInfoVo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** 新版的签名、登录状态、应用配置、奖励与提示 */
public class SignUtil {

    /** 首页信息流的红包标志, 与列表请求的 red_packet 同步 */
    public static String redPacket = "0";

    /** 参数按名排序拼成 k=v&..., 末尾加 key=密钥, 取 MD5; 已有的 sign 不参与 */
    public static String sign(Map<String, String> params) {
        // The TreeMap copy orders the keys and leaves the caller's map unchanged. Take {uid=7,
        // a=1, sign=x, b=null}: b is null and sign is excluded, so the hashed string is
        // "a=1&uid=7&key=" followed by SIGN_KEY. Keys sort by String order, so uppercase names
        // come before lowercase ones. A null key makes the TreeMap copy throw
        // NullPointerException.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(AppConstants.SIGN_KEY);
        return ScreenUtils.md5(sb.toString());
    }

    /**
     * Same result as sign; createSign below is the same again.
     */
    public static String getSign(Map<String, String> params) {
        return sign(params);
    }

    public static String createSign(Map<String, String> params) {
        return sign(params);
    }

    public static String encrypt(String text) throws Exception {
        // All the work is done by the shared Encryptor instance, and its exceptions pass to the
        // caller.
        return Encryptor.getInstance().encrypt(text);
    }

    /** 取服务器时间 (毫秒), 成功后在主线程回调 */
    public static void getServerTime(Activity activity, OnResultListener listener) {
        ApiClient.getServerTime(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                try {
                    // The data is serialised back to JSON and read as an object, and its "time"
                    // value is passed on as a string. Missing or non-object data throws; the
                    // exception is printed and the listener is never called.
                    listener.result(new JSONObject(new Gson().toJson(response.getData())).getString("time"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** zallato:// 链接; 带 sign 参数时须与其余参数的签名一致 */
    public static boolean checkSign(String url) {
        if (url == null || !url.startsWith("zallato://")) {
            return false;
        }
        UrlParams params = UrlParser.parse(url);
        // The sign is removed before re-signing, so the check covers every other parameter, and a
        // link without sign passes. If UrlParser yields id=5 and sign=S, the link passes only when
        // S equals the MD5 of "id=5&key=" plus SIGN_KEY.
        String sign = params.remove("sign");
        return sign == null || sign.equals(sign(params));
    }

    public static SchemeParams parseParams(String url) {
        SchemeParams params = new SchemeParams();
        // putAll copies every parsed parameter into a new SchemeParams.
        params.putAll(UrlParser.parse(url));
        return params;
    }

    public static UrlParams parseUrl(String url) {
        return UrlParser.parse(url);
    }

    public static boolean isLogin() {
        // Only a non-empty userToken counts; token and user.uid are not read.
        return !TextUtils.isEmpty(PrefsUtil.getString("userToken", ""));
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    /** 未登录时打开登录页并返回 false */
    public static boolean checkLogin() {
        if (isLogin()) {
            return true;
        }
        // toLogin gets the application context here, so it adds the new-task flag.
        toLogin(BaseApplication.getAppContext());
        return false;
    }

    public static void toLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // A non-Activity context needs a new task before it can start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goLogin(Activity activity) {
        toLogin(activity);
    }

    public static void logout() {
        // Keys are set to "" rather than removed, which isLogin reads as logged out.
        PrefsUtil.put("userToken", "");
        PrefsUtil.put("token", "");
        PrefsUtil.put("user.uid", "");
    }

    /** 新版页面 (EventBus 订阅者, 如 MainAc) 在等登录结果时为 true; 否则登录后回旧版主页 */
    public static boolean newScreenWaiting() {
        // The answer is true as soon as anything on the default bus subscribes to EventMessage,
        // whatever it waits for. It reflects the registrations at the moment of the call.
        return EventBus.getDefault().hasSubscriberForEvent(EventMessage.class);
    }

    /** 登录成功: 新版页面的 userToken, 旧版页面的 token (Encryptor 形式, 失败时原样) 和 user.uid 存同一个会话 */
    public static void login(String token, String uid) {
        PrefsUtil.put("userToken", token);
        try {
            // transform may throw. In that case the raw token is stored, so token is always
            // rewritten on login and never kept from an earlier session.
            PrefsUtil.put("token", Encryptor.getInstance().transform(token));
        } catch (Exception e) {
            PrefsUtil.put("token", token);
        }
        PrefsUtil.put("user.uid", uid);
    }

    /** 拉取应用配置和跳转链接, 存入各页面读取的配置项 */
    public static void init(Context context) {
        // The two requests run on their own and may finish in either order. Each one writes only
        // its own keys. A failure falls to ApiCallback's default handling and leaves the stored
        // values as they were.
        ApiClient.getAppConfig(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                AppConfigVo vo = gson.fromJson(gson.toJson(response.getData()), AppConfigVo.class);
                // The flags are stored as booleans. Only the string "1" turns one on, so "0", ""
                // or a missing value turns it off. home_top_size is stored as returned.
                PrefsUtil.put("is_open_phone_login", "1".equals(vo.getPhone_login()));
                PrefsUtil.put("is_open_order_switch", "1".equals(vo.getOrder_switch()));
                PrefsUtil.put("is_open_home_top", "1".equals(vo.getTop().getStatus()));
                PrefsUtil.put("home_top_size", vo.getTop().getSize());
            }
        });
        ApiClient.getJumpUrls(new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // Only the internal block of the reply is read.
                JumpSchemeUrlVo.InternalVo vo = gson.fromJson(gson.toJson(response.getData()), JumpSchemeUrlVo.class).getInternal();
                PrefsUtil.put("pay_scheme_url", vo.getPay_scheme_url());
                PrefsUtil.put("help_url", vo.getHelp());
                PrefsUtil.put("user_protocol_url", vo.getUser_protocol_url());
                PrefsUtil.put("sign_rule_url", vo.getSign_rule_url());
                PrefsUtil.put("about_us_url", vo.getAbout_us_url());
                PrefsUtil.put("account_time_description", vo.getAccount_time_description());
            }
        });
    }

    /** key 下存的时间戳是否在今天 */
    public static boolean isShownToday(String key) {
        // A key that was never written reads as 0, a time long past, so the answer is false.
        return DateUtils.isToday(PrefsUtil.getLong(key, 0));
    }

    /** 签到红包: 点击按钮后签到并显示奖励 */
    public static void showSignDialog(Activity activity, PopupDialog dialog) {
        // The sign-in request is sent only when the popup's button is clicked, not when the popup
        // appears.
        dialog.showPopup(true, v -> HttpClient.signIn(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                CheckInfoVo vo = gson.fromJson(gson.toJson(response.getData()), CheckInfoVo.class);
                RedPacketDialog.show(vo.getText(), vo.getMoney(), false);
                // After the reward dialog, refresh_task_ry is posted on the default bus for
                // EventMessage subscribers.
                EventBus.getDefault().post(new EventMessage(EventType.refresh_task_ry.getType()));
            }

            @Override
            public void onFailure(int code, String msg) {
                // super runs the base failure handling first, and then the server's message is
                // shown as a toast as well.
                super.onFailure(code, msg);
                MyApp.showToast(msg);
            }
        }));
    }

    /** 任务页礼物图标的弹窗 */
    public static void showPrizeDialog(Activity activity, PopupDialog dialog) {
        // Failures are left to ApiCallback's default handling, and no popup is shown then.
        TaskApi.getPrizePopup(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                dialog.showTaskPopup(gson.fromJson(gson.toJson(response.getData()), PopVo.class));
            }
        });
    }

    /** 分享任务已分享, 报给服务器 */
    public static void handleShare(Activity activity, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // The reply is ignored. Nothing changes here beyond ApiCallback's own handling.
        TaskApi.reportShare(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    /** 打开 QQ 群 */
    public static void openQq(Context context, String key) {
        Intent intent = new Intent();
        // key is appended as given after the already encoded query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws when no installed app handles the link. That is caught, and a
            // toast asks the user to install QQ.
            context.startActivity(intent);
        } catch (Exception e) {
            MyApp.showToast("请先安装QQ");
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.with(context).load(url).into(imageView);
    }

    public static void loadAvatar(Activity activity, String url, ImageView imageView) {
        // Same loader as loadImage, with a circular crop applied before display.
        ImageLoader.with(activity).load(url).transform(new CircleCropTransform()).into(imageView);
    }

    public static void reportReadTime(Activity activity, String articleId, long time, String shakeLevel) {
        Map<String, String> params = new HashMap<>();
        params.put("id", articleId);
        // time is sent as its decimal string, so 1500 becomes "1500".
        params.put("time", String.valueOf(time));
        params.put("shake", shakeLevel);
        ArticleApi.reportReadTime(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    /** 领取阅读奖励, 显示红包后回调 listener */
    public static void getReadPrize(Activity activity, String articleId, String shakeLevel, View.OnClickListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("id", articleId);
        params.put("shake", shakeLevel);
        ArticleApi.getReadPrize(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // The reward is shown first and then the listener runs. If the request fails, the
                // listener never runs.
                showRedPacket(response);
                if (listener != null) {
                    // The listener receives null instead of a View.
                    listener.onClick(null);
                }
            }
        });
    }

    /** 根视图上的提示条; longTime 时显示得久一些 */
    public static void showTip(Context context, View root, String text, boolean longTime) {
        // Snackbar.make looks for a suitable parent starting from root, so root must sit in a
        // shown view hierarchy.
        Snackbar.make(root, text, longTime ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    /** 领取红包 (type 为信息流里的 red_packet 值) */
    public static void receiveRedPacket(Activity activity, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        ArticleApi.receiveRedPacket(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                showRedPacket(response);
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // As with sign-in, the base handling runs first and then the message is shown as a
                // toast.
                MyApp.showToast(msg);
            }
        });
    }

    public static void setRedPacketFlag(Context context, String flag) {
        // Both static copies are set together, so this class and HomeTabContentFragment read the
        // same value.
        redPacket = flag;
        HomeTabContentFragment.redPacket = flag;
    }

    private static void showRedPacket(ApiResponse response) {
        Gson gson = new Gson();
        RedPackageVo vo = gson.fromJson(gson.toJson(response.getData()), RedPackageVo.class);
        // Null data round-trips to a null vo. A reply without text or money shows the server's
        // message as a toast instead of an empty dialog.
        if (vo == null || TextUtils.isEmpty(vo.getText()) || TextUtils.isEmpty(vo.getMoney())) {
            MyApp.showToast(response.getMessage());
        } else {
            RedPacketDialog.show(vo.getText(), vo.getMoney(), false);
        }
    }
}
