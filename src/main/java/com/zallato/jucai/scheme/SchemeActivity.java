/*
 * Routes deep-link URIs to screens and actions. An intent is rejected if it has no URI, an empty
 * path, or fails the SignUtil signature check. Otherwise its parameters are parsed, the user may
 * be sent to login first, and the URI path chooses the action. "/web" and "/native" copy every
 * parameter except "name" into extras and start WebActivity or the routeMap class named by "url".
 * "/share" sends content to QQ or WeChat, "/isInstall" runs a JavaScript callback, and "/out"
 * opens an external viewer. Most branches finish right after launching, so the activity only
 * relays the intent.
 */
package com.zallato.jucai.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zallato.jucai.ApiRequest.SchemeParams;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.app.detail.ArticleDetailActivity;
import com.zallato.jucai.app.detail.VideoDetailActivity;
import com.zallato.jucai.app.home.SearchActivity;
import com.zallato.jucai.app.main.MainAc;
import com.zallato.jucai.app.partner.PartnerLoginActivity;
import com.zallato.jucai.app.partner.mine.article.PartnersArticleManagerActivity;
import com.zallato.jucai.app.user.SettingActivity;
import com.zallato.jucai.app.user.UserDetailActivity;
import com.zallato.jucai.app.user.bind.BindTeacherActivity;
import com.zallato.jucai.app.user.login.wechat.LoginActivity;
import com.zallato.jucai.app.user.message.MineMessageActivity;
import com.zallato.jucai.app.user.order.OrderActivity;
import com.zallato.jucai.app.user.question.NewerHelperActivity;
import com.zallato.jucai.app.user.tudi.ShoutuActivity;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.app.user.vip.VipCenterActivity;
import com.zallato.jucai.activity.Activity_Money;
import com.zallato.jucai.app.user.withdraw.ActivityWithdrawFiveTask;
import com.zallato.jucai.app.user.withdraw.BindWithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawActivity;
import com.zallato.jucai.app.user.withdraw.WithdrawRecordActivity;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.share.ShareHelper;
import com.zallato.jucai.share.ShareLauncher;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SchemeActivity extends Activity
{
    private static final String LOG_TAG = "SchemeActivity";

    /**
     * Created in onCreate before handleIntent runs, because the "/share" branch calls it directly.
     */
    private ShareHelper shareHelper;
    /**
     * Maps the "url" parameter of a "/native" URI to the activity it opens. It is filled once by
     * the static block and only read afterwards. For example, url=tixian resolves to
     * WithdrawActivity.
     */
    private static Map<String, Class<?>> routeMap = new HashMap<>();

    static
    {
        // "regist" and "login" both open LoginActivity.
        routeMap.put("regist", LoginActivity.class);
        routeMap.put("home", MainAc.class);

        routeMap.put("bind_account", BindWithdrawActivity.class);
        routeMap.put("bind_teacher", BindTeacherActivity.class);

        //原点提现
        routeMap.put("tixian", WithdrawActivity.class);
        //原点提现记录
        routeMap.put("tixian_record", WithdrawRecordActivity.class);
        //收徒
        routeMap.put("shoutu", ShoutuActivity.class);
        //我的钱包
        routeMap.put("money", Activity_Money.class);
        //新手帮助
        routeMap.put("help", NewerHelperActivity.class);
        //登录
        routeMap.put("login", LoginActivity.class);
        //我的资料
        routeMap.put("my_info", UserDetailActivity.class);
        //设置
        routeMap.put("my_setting", SettingActivity.class);
        //五个任务
        routeMap.put("five_task", ActivityWithdrawFiveTask.class);

        // Reaches WebActivity through the native route, so it also receives the "activityClass"
        // extra, which "/web" does not add.
        routeMap.put("original_page",WebActivity.class);

        //跳转到文章详情页
        routeMap.put("article_detail", ArticleDetailActivity.class);

        //跳转到视频详情页
        routeMap.put("video_detail", VideoDetailActivity.class);

        //跳转到搜索页面
        routeMap.put("search",SearchActivity.class);
        //进入消息中心
        routeMap.put("message_center",MineMessageActivity.class);
        //去vip中心
        routeMap.put("vip_center",VipCenterActivity.class);
        //去生产者登录页
        routeMap.put("partner_login", PartnerLoginActivity.class);
        // The three keys below have no Chinese label but are routed like the others.
        routeMap.put("rank_list", TudiTabActivity.class);
        routeMap.put("order_list", OrderActivity.class);
        routeMap.put("article_manager", PartnersArticleManagerActivity.class);

    }

    /**
     * Created lazily by the "/isInstall" branch and then reused by this instance.
     */
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any exception from building the share helper or handling the intent is only logged with
        // its message.
        try
        {
            shareHelper = new ShareHelper(this);
            handleIntent(getIntent());

        } catch(Exception e)
        {
            Log.e(LOG_TAG,e.getMessage());
        }
    }

    /**
     * Returns true when the URI was acted on, including a detour to login or an unknown native
     * route. It returns false when the URI was rejected or its path matched no branch.
     */
    public boolean handleIntent(Intent intent)
    {
        // Every early rejection below finishes the activity before returning false.
        Uri uri = intent.getData();
        if(uri == null)
        {
            finish();
            return false;
        }

        Log.e(LOG_TAG,uri.toString());

        String value = uri.toString();
        if(TextUtils.isEmpty(value))
        {
            finish();
            return false;
        }

        String path = uri.getPath();
        if(TextUtils.isEmpty(path))
        {
            finish();
            return false;
        }

        // The signature is checked over the whole URI string before any parameter is read.
        if(!SignUtil.checkSign(value))
        {
            finish();
            return false;
        }

        SchemeParams params = SignUtil.parseParams(value);

        // When need_login is "1" and SignUtil reports no login, the user is sent to login instead
        // of the target. The call still counts as handled.
        boolean isNeedLogin = params.get("need_login").equals("1");
        if(isNeedLogin && !SignUtil.isLogin())
        {
            SignUtil.goLogin(SchemeActivity.this);
            finish();
            return true;
        }

        // Each parameter except "name" becomes a string extra for WebActivity. For example, url
        // and title parameters arrive as extras under the same keys.
        if("/web".equals(path))                 //跳转到H5页面
        {
            if(params != null)
            {
                Set<String> keys;
                String key;
                Bundle bundle = new Bundle();
                keys = params.keySet();
                if(keys != null)
                {
                    Iterator<String> it = keys.iterator();
                    while(it.hasNext())
                    {
                        key = it.next();
                        if(key.equals("name")) continue;
                        bundle.putString(key, params.get(key));
                    }
                }

                Intent webIntent = new Intent(this,WebActivity.class);
                webIntent.putExtras(bundle);
                startActivity(webIntent);
                finish();
                return true;
            }
        }else if("/native".equals(path))        //跳转到特定Activity 定义在routeMap
        {
            // The "url" parameter is the routeMap key, not a web address.
            String url = params.get("url");

            Bundle bundle = new Bundle();
            Set<String> keys;
            String key;
            if(params != null)
            {
                keys = params.keySet();
                if(keys != null)
                {
                    //分享到微信给普通好友
                    if(url.equalsIgnoreCase("share_wechat"))
                    {

                        return true;
                    }

                    // Copies the same parameters as the "/web" branch, again skipping "name".
                    Iterator<String> it = keys.iterator();
                    while(it.hasNext())
                    {
                        key = it.next();
                        if(key.equals("name")) continue;
                        bundle.putString(key, params.get(key));
                    }
                }

                // A url value with no routeMap entry finishes the activity without opening
                // anything.
                Class<?> clazz = routeMap.get(url);

                if(clazz == null)
                {
                    finish();
                    return true;
                }

                String activityClazz = clazz.getName();

                // Passes the target's fully qualified class name along with the copied parameters.
                bundle.putString("activityClass",activityClazz);
                Intent targetIntent = new Intent(this,clazz);
                targetIntent.putExtras(bundle);
                startActivity(targetIntent);
            }
            // Closes the router after the target activity has been launched.
            finish();
            return true;
        }else if("/share".equals(path))         //分享
        {
            String title = params.get("title");
            String subTitle = params.get("subtitle");
            String image = params.get("image");
            String url = params.get("url");
            // "friend" in wechat_type chooses the friend variant. Combined with share_type "qq" it
            // calls shareQQFriend; otherwise QQ uses shareQQ. Without "qq", the flag goes to
            // shareWechat.
            boolean isWXFriend = "friend".equals(params.get("wechat_type"));
            boolean isQQ = "qq".equals(params.get("share_type"));

            // The url is decoded only when ScreenUtils reports it needs decoding. If decoding
            // throws, the raw value is used.
            if(ScreenUtils.shouldDecode(url))
            {
                try
                {
                    url = ScreenUtils.decode(url);
                } catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            if(isQQ)
            {
                if(isWXFriend)
                {
                    shareHelper.shareQQFriend(title,subTitle,image,url);
                }else
                {
                    shareHelper.shareQQ(title,subTitle,image,url);
                }
            }else
            {
                ShareLauncher.shareWechat(isWXFriend,title,subTitle,image,url);
            }

            finish();
            return true;
        }else if("/isInstall".equals(path))     //调用前端传入的JS回调
        {
            String callback = params.get("callback");

            // Wraps the callback name in an immediately invoked function called with 1. For
            // example, callback "onCheck" gives javascript:(function() {onCheck(1)})().
            String script = "javascript:(function() {" + callback + "(1)})()";
            if(webView == null)
            {
                webView  = new WebView(this);
            }
            webView.loadUrl(script);
            finish();
            return true;
        }else if("/out".equals(path))           //外部浏览器
        {
            String url = params.get("url");
            // Decoded in the same way as in "/share", keeping the raw value if decoding fails.
            if(ScreenUtils.shouldDecode(url))
            {
                try
                {
                    url = ScreenUtils.decode(url);
                } catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }

            // ACTION_VIEW lets the system choose which app opens the parsed url.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);

            finish();

            return true;
        }

        // Paths other than the five above return false without finishing the activity.
        return false;
    }

}
