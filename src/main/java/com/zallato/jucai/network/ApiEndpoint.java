/*
 * Holds path constants for the JSON-envelope endpoints. Each value starts with a slash because
 * NetworkManager.request joins it straight onto AppConstants.API_BASE_URL with no joining logic,
 * so a value without the slash, or with an extra one, gives a wrong URL. The shown callers are
 * AdsClickTracker, which posts to ADS_CLICK, and ServiceDownloadManager, which posts to
 * GET_DOWNLOAD_LIST.
 */
package com.zallato.jucai.network;

/**
 * Paths of the old JSON-envelope endpoints, appended to AppConstants.API_BASE_URL by NetworkManager.
 */
public class ApiEndpoint {
    public static final String ADS = "/ads";
    /**
     * Used by AdsClickTracker.report, which ignores both the reply and any error.
     */
    public static final String ADS_CLICK = "/ads_click";
    public static final String API2 = "/api2";
    public static final String BIND_TEACHER = "/bind_teacher";
    public static final String BIND_WECHAT = "/bind_wechat";
    public static final String CHECK_FIRST_SHARE = "/check_first_share";
    public static final String GET_APPCONFIG = "/get_appconfig";
    public static final String GET_CATEGORY_LIST = "/get_category_list";
    /**
     * Used by ServiceDownloadManager, which reads the reply's data back as a list of file URL
     * strings.
     */
    public static final String GET_DOWNLOAD_LIST = "/get_download_list";
    public static final String GET_MONEY_DEFAULT = "/get_money_default";
    public static final String GET_POST_LIST = "/get_post_list";
    public static final String GET_QA_HELPLIST = "/get_qa_helplist";
    public static final String GET_SHURU_LIST = "/get_shuru_list";
    public static final String GET_TIME_TOKEN = "/get_time_token";
    public static final String GET_TIXIAN_DETAIL = "/get_tixian_detail";
    public static final String GET_TIXIAN_LIST = "/get_tixian_list";
    public static final String GET_TUDI_LIST = "/get_tudi_list";
    public static final String GET_YIYUANTIXIAN = "/get_yiyuantixian";
    public static final String LOGIN_WITH_MOBILE = "/login_with_mobile";
    public static final String SAVE_USER_INFO = "/save_user_info";
    public static final String SEND_MOBILE_SMS = "/send_mobile_sms";
    public static final String SET_TIXIAN_DEFAULT = "/set_tixian_default";
    public static final String USER_INFO = "/user_info";
    public static final String USER_INFO_DETAIL = "/user_info_detail";
    public static final String USER_LOGIN_ADS = "/user_login_ads";
    public static final String USER_READ_JIANGLI = "/user_read_jiangli";
    public static final String USER_SNS = "/user_sns";
}
