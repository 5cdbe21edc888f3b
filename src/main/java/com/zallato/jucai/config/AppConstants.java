/*
 * Holds app-wide values: server and page addresses, a timeout, third-party app ids, the request
 * signing key, the storage root, and package lists.
 */
package com.zallato.jucai.config;

import android.os.Environment;

public class AppConstants {

    /**
     * Fields without final are plain static variables, so any code can reassign them at runtime.
     */
    public static String API_BASE_URL = "http://api.example/api/v1";


    public static String QCODE_URL = "http://news.example/view/client/qcode.php";
    public static String WEIXIN_LOGIN_URL = "http://news.example/view/client/tx_weixin.php";

    public static long TIMEOUT_MS = 2000;

    public static String READ_TIPS_URL = "zallato://news.example/web?url=http://news.example/view/client/read_tips.php&style=1";

    public static String NETWORK_ERROR_MSG = "网络错误 ，请重试";

    public static int APP_CODE = 192261;

    public static String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /** 请求签名的密钥 */
    public static String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /** 启动页的升级检查地址 */
    public static String UPDATE_CHECK_URL = "https://203.0.113.10/app/update.txt";




    /**
     * Computed once when the class loads, and ends in a slash, so callers only need to append a
     * file name.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.zallato/";
    /**
     * The timestamp is taken when the class first loads, so it stays the same for the whole
     * process.
     */
    public static final String UPDATE_URL = "zallato://news.example/web?url=http://203.0.113.10/app/update.html?time=" + System.currentTimeMillis();


    /**
     * Each entry is an Android package name.
     */
    public static final String[] SHARE_PACKAGES = new String[]{
            "com.sina.weibo",
            "com.tencent.mobileqq",
            "com.baidu.searchbox",
            "com.ss.android.article.news",
            "com.tencent.mtt",
            "com.UCMobile",
    };

    public static final String WECHAT_APP_IDS[] = {
            "YOUR_WECHAT_APP_ID_1",
            "YOUR_WECHAT_APP_ID_2",
            "YOUR_WECHAT_APP_ID_3",
            "YOUR_WECHAT_APP_ID_4",
            "YOUR_WECHAT_APP_ID_5",
            "YOUR_WECHAT_APP_ID_6",
    };


}
