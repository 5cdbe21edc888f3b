/*
 * Thin static wrappers that each post a form to one server path through FormRequest, with or
 * without params, and hand the reply to the given ApiCallback. request is the one exception: it
 * sends its own GET through FormRequest's queue.
 */
package com.zallato.jucai.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Orders, addresses and the partner upgrade purchase; SMS codes, the task page's activity and banners,
 * the main page's popups, the app config, the server time and the ad calls; plus plain GET hits on ad
 * tracking URLs.
 */
public class ApiClient {

    /**
     * Address calls: list takes no params, and the others forward the caller's map unchanged, so
     * the expected field names are defined by the callers.
     */
    public static void getAddressList(ApiCallback cb) {
        FormRequest.post("/address/list", cb);
    }

    public static void selectAddress(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/address/select", params, cb);
    }

    public static void getAddressDetail(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/address/detail", params, cb);
    }

    public static void deleteAddress(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/address/delete", params, cb);
    }

    public static void updateAddress(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/address/update", params, cb);
    }

    public static void addAddress(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/address/add", params, cb);
    }

    /**
     * Order calls follow the same pattern, one path each; getUpPartnerInfo below takes no params.
     */
    public static void getOrderList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/list", params, cb);
    }

    public static void getOrderDetail(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/detail", params, cb);
    }

    public static void cancelOrder(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/cancel", params, cb);
    }

    public static void getOrderInfo(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/info", params, cb);
    }

    public static void getUpPartnerInfo(ApiCallback cb) {
        FormRequest.post("/order/upPartnerInfo", cb);
    }

    /** Creates an order for a product: product_id, address_id, pay_type ("1" WeChat, "2" Alipay); data {id, payment_id}. */
    public static void createOrder(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/create", params, cb);
    }

    /** Payment parameters of an unpaid order (id, payment_id): data {pay_type, order_info, appid, partnerid, prepayid, noncestr, timestamp, package, sign}. */
    public static void payOrder(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/order/pay", params, cb);
    }

    /** Fire-and-forget GET of a tracking URL; the answer is ignored. */
    public static void request(Context context, String url) {
        // Both listeners are empty, so the body and any error are dropped; setup runs before the
        // request is added to the queue.
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> { }, error -> { });
        FormRequest.setup(request);
        FormRequest.queue().add(request);
    }

    /** Sends an SMS code to the phone in encrypted_string, or else to the signed-in user's phone. */
    public static void sendSms(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/sms/send", params, cb);
    }

    /**
     * Alias of sendSms, with the same params and the same path.
     */
    public static void sendSmsCode(Map<String, ?> params, ApiCallback cb) {
        sendSms(params, cb);
    }

    /**
     * Task page calls; getBanners takes no params.
     */
    public static void getActivityInfo(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/task/activityInfo", params, cb);
    }

    public static void getBanners(ApiCallback cb) {
        FormRequest.post("/task/banners", cb);
    }

    /**
     * Main page popups, both called without params.
     */
    public static void getLoginPopups(ApiCallback cb) {
        FormRequest.post("/main/loginPopups", cb);
    }

    public static void getOfficialNotice(ApiCallback cb) {
        FormRequest.post("/main/officialNotice", cb);
    }

    /** data AppConfigVo */
    public static void getAppConfig(ApiCallback cb) {
        FormRequest.post("/config/app", cb);
    }

    /** data JumpSchemeUrlVo */
    public static void getJumpUrls(ApiCallback cb) {
        FormRequest.post("/config/jumpUrls", cb);
    }

    /** data {time}: the server's time in ms */
    public static void getServerTime(ApiCallback cb) {
        FormRequest.post("/common/time", cb);
    }

    /** Ad impression / click: ad_id, ad_type, index, position, status. */
    public static void reportAd(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/ad/report", params, cb);
    }

    /** data one vo.juliang.ResponseVo.AdBean */
    public static void getJuliangAd(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/ad/juliang", params, cb);
    }
}
