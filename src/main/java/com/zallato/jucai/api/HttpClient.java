/*
 * Static wrappers that POST to the message, user, withdraw, task and apprentice endpoints through
 * FormRequest, handing each callback on unchanged. Calls without a params argument send an empty
 * form, so the server has only the token header to go on. Several methods are aliases:
 * requestMessageList forwards to request, fetchWechatUserInfo to fetchUserInfo and getTudiSummary
 * to getTudiStats, so each pair hits the same endpoint with the same params. Map keys are whatever
 * the caller puts in, and FormRequest drops null values.
 */
package com.zallato.jucai.api;

import java.util.Map;

/**
 * Messages (is_system "0" user messages, "1" official notices) and the user area: profile, bindings,
 * withdrawals, check-in and apprentices.
 */
public class HttpClient {

    /**
     * Nothing is added here: the caller's params choose the page and the kind of message.
     */
    public static void request(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/message/list", params, cb);
    }

    public static void requestMessageList(Map<String, ?> params, ApiCallback cb) {
        request(params, cb);
    }

    /**
     * MessageReplayDetail calls this with reviews_id to load one comment's reply thread.
     */
    public static void getMessageReplays(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/message/replies", params, cb);
    }

    public static void fetchUserInfo(ApiCallback cb) {
        FormRequest.post("/user/info", cb);
    }

    /**
     * Same endpoint as fetchUserInfo; the response is not handled differently here.
     */
    public static void fetchWechatUserInfo(ApiCallback cb) {
        fetchUserInfo(cb);
    }

    public static void updateUserInfo(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/update", params, cb);
    }

    public static void getShifuInfo(ApiCallback cb) {
        FormRequest.post("/user/shifu", cb);
    }

    public static void bindMobile(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/bindMobile", params, cb);
    }

    public static void bindTeacher(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/bindTeacher", params, cb);
    }

    public static void bindAlipay(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/bindAlipay", params, cb);
    }

    public static void bindWechatRealName(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/bindWechatRealName", params, cb);
    }

    /**
     * Posts nothing but the token headers.
     */
    public static void getBindPhone(ApiCallback cb) {
        FormRequest.post("/user/bindPhone", cb);
    }

    public static void unbindAlipay(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/unbindAlipay", params, cb);
    }

    public static void getBindStyles(ApiCallback cb) {
        FormRequest.post("/withdraw/bindStyles", cb);
    }

    public static void postBindType(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/withdraw/bindType", params, cb);
    }

    public static void getWithdrawDetail(ApiCallback cb) {
        FormRequest.post("/withdraw/detail", cb);
    }

    public static void getWithdrawAmounts(ApiCallback cb) {
        FormRequest.post("/withdraw/amounts", cb);
    }

    /**
     * Nothing in the params is checked here before the POST.
     */
    public static void submitWithdraw(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/withdraw/submit", params, cb);
    }

    public static void getFiveWithdrawTask(ApiCallback cb) {
        FormRequest.post("/withdraw/fiveTask", cb);
    }

    public static void getWithdrawRecords(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/withdraw/records", params, cb);
    }

    /**
     * Each call is a single POST with no retry, so a timed-out check-in is not sent twice.
     */
    public static void signIn(ApiCallback cb) {
        FormRequest.post("/task/signIn", cb);
    }

    public static void getShoutuInfo(ApiCallback cb) {
        FormRequest.post("/tudi/shoutuInfo", cb);
    }

    public static void getTudiStats(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/tudi/stats", params, cb);
    }

    /**
     * Alias of getTudiStats: the same /tudi/stats endpoint with the same params.
     */
    public static void getTudiSummary(Map<String, ?> params, ApiCallback cb) {
        getTudiStats(params, cb);
    }

    /**
     * getTudiUsers, getTudiList and getInviteList hit three different endpoints; any paging keys
     * come from the caller.
     */
    public static void getTudiUsers(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/tudi/users", params, cb);
    }

    public static void getTudiList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/tudi/list", params, cb);
    }

    public static void getInviteList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/tudi/invites", params, cb);
    }

    /** WeChat login with the auth code: code; data WechatVo (no uid: the phone must be bound with the token). */
    public static void wechatLogin(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/user/wechatLogin", params, cb);
    }

    /** data ApprenticeVo: the recruit page's share content */
    public static void getApprenticeShare(ApiCallback cb) {
        FormRequest.post("/tudi/share", cb);
    }
}
