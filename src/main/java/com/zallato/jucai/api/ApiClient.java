package com.zallato.jucai.api;

import java.util.Map;

/**
 * Orders, addresses and the partner upgrade purchase.
 */
public class ApiClient {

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
}
