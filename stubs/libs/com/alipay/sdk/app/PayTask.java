package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (billing): no payment is made and every order comes back unpaid
 * (resultStatus 6001, cancelled). Only a test's own call on the backend stand-in may mark an order paid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and showLoading; Alipay's payV2 runs a real payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "");
        result.put("result", "");
        return result;
    }
}
