package com.zallato.jucai.api;

import java.util.Map;

/**
 * SMS code to the partner's own phone; the same endpoint as ApiClient2.sendSms.
 */
public class SmsApi {

    public static void requestSmsCode(Map<String, ?> params, ApiCallback cb) {
        ApiClient2.sendSms(params, cb);
    }
}
