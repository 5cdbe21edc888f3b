/*
 * Static wrappers that post each partner back office call through FormRequest.partnerPost, one
 * server path per method, and hand the reply to the ApiCallback. Calls without input pass null as
 * params. Several methods are aliases that forward to another method, so both names reach the same
 * path.
 */
package com.zallato.jucai.api;

import java.util.Map;

/**
 * The partner back office; calls carry the partner token.
 */
public class ApiService {

    public static void getLoginInfo(ApiCallback cb) {
        FormRequest.partnerPost("/partner/loginInfo", null, cb);
    }

    /**
     * Alias: reaches the same path as getLoginInfo.
     */
    public static void getPartnerLoginInfo(ApiCallback cb) {
        getLoginInfo(cb);
    }

    /**
     * Two sign-in paths, one by password and one by SMS code, each taking the caller's map.
     */
    public static void loginPassword(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/loginPassword", params, cb);
    }

    public static void loginBySms(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/loginBySms", params, cb);
    }

    /**
     * The path is /partner/register even though the method name says ByPassword.
     */
    public static void registerByPassword(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/register", params, cb);
    }

    public static void modifyPassword(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/modifyPassword", params, cb);
    }

    /**
     * Two different paths: getPartnerUserInfo reaches /partner/mine and getUserInfo reaches
     * /partner/userInfo, so the names do not map to the paths one to one.
     */
    public static void getPartnerUserInfo(ApiCallback cb) {
        FormRequest.partnerPost("/partner/mine", null, cb);
    }

    public static void getUserInfo(ApiCallback cb) {
        FormRequest.partnerPost("/partner/userInfo", null, cb);
    }

    /**
     * Account binding: one call reads the bound info, and the bind calls post the caller's map to
     * their own paths.
     */
    public static void getWechatInfo(ApiCallback cb) {
        FormRequest.partnerPost("/partner/wechatInfo", null, cb);
    }

    public static void bindWechat(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/bindWechat", params, cb);
    }

    public static void bindAlipay(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/bindAlipay", params, cb);
    }

    /**
     * Withdrawal style: getWithdrawStyles returns the list, and switchWithdrawStyle posts the
     * chosen one.
     */
    public static void getWithdrawStyles(ApiCallback cb) {
        FormRequest.partnerPost("/partner/withdrawStyles", null, cb);
    }

    public static void switchWithdrawStyle(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/switchWithdrawStyle", params, cb);
    }

    public static void getMoneyInfo(ApiCallback cb) {
        FormRequest.partnerPost("/partner/moneyInfo", null, cb);
    }

    public static void getPartnerMoneyLog(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/moneyLog", params, cb);
    }

    /**
     * Withdrawal: withdrawInit takes no params, partnerWithdraw posts the request, and
     * getWithdrawRecord lists the history using the caller's map.
     */
    public static void getWithdrawInit(ApiCallback cb) {
        FormRequest.partnerPost("/partner/withdrawInit", null, cb);
    }

    public static void partnerWithdraw(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/withdraw", params, cb);
    }

    public static void getWithdrawRecord(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/withdrawRecord", params, cb);
    }

    /**
     * Today's and yesterday's statistics take no params; the day and month reports take the
     * caller's map.
     */
    public static void getTodayStatistics(ApiCallback cb) {
        FormRequest.partnerPost("/partner/todayStatistics", null, cb);
    }

    public static void getYesterdayStatistics(ApiCallback cb) {
        FormRequest.partnerPost("/partner/yesterdayStatistics", null, cb);
    }

    public static void getDayReport(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/dayReport", params, cb);
    }

    public static void getMonthReport(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/monthReport", params, cb);
    }

    /**
     * Posts to /partner/userBottom; getPartnerUserBottom below is an alias for it.
     */
    public static void getBottomStats(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/userBottom", params, cb);
    }

    public static void getPartnerUserBottom(Map<String, ?> params, ApiCallback cb) {
        getBottomStats(params, cb);
    }

    public static void getUserList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/userList", params, cb);
    }

    /**
     * Alias of getUserList.
     */
    public static void getPartnerUserList(Map<String, ?> params, ApiCallback cb) {
        getUserList(params, cb);
    }

    public static void searchUsers(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/searchUsers", params, cb);
    }

    public static void getInviteList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/inviteList", params, cb);
    }

    /**
     * Application: submitApply posts it, and getApplyRecords reads the earlier ones.
     */
    public static void submitApply(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/apply", params, cb);
    }

    public static void getApplyRecords(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/applyRecords", params, cb);
    }

    /**
     * Article management: articleConfig takes no params, the rest post the caller's map, and
     * articleUp and articleDown each go to their own path.
     */
    public static void getArticleConfig(ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleConfig", null, cb);
    }

    public static void getArticleDataList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleDataList", params, cb);
    }

    public static void getArticleDataDetail(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleDataDetail", params, cb);
    }

    public static void getArticleManagerList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleManagerList", params, cb);
    }

    public static void getArticleDetail(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleDetail", params, cb);
    }

    public static void articleUp(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleUp", params, cb);
    }

    public static void articleDown(Map<String, ?> params, ApiCallback cb) {
        FormRequest.partnerPost("/partner/articleDown", params, cb);
    }
}
