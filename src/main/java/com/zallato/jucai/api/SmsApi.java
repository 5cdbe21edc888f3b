/*
 * requestSmsCode forwards the caller's params and callback unchanged to ApiClient.sendSms.
 */
package com.zallato.jucai.api;

import java.util.Map;

/**
 * SMS code to the partner's own phone; the same endpoint as ApiClient.sendSms.
 */
public class SmsApi {

    public static void requestSmsCode(Map<String, ?> params, ApiCallback cb) {
        ApiClient.sendSms(params, cb);
    }
}
