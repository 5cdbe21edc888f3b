/*
 * Runs a two-step purchase. The product overload asks the server to create an order and passes the
 * returned order id and payment id to the order overload, which asks the server for payment
 * parameters. The returned pay_type then turns those parameters into either a WeChat PayReq or an
 * Alipay order string. Both server calls go through the inner Callback, which converts the
 * response data to a JSONObject and toasts failures. This class never sees the WeChat outcome,
 * while the Alipay outcome is toasted here and, on success, announced on the EventBus.
 */
package com.zallato.jucai.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 下单与支付: 服务器建单并给出支付参数, pay_type "1" 走微信支付 (OpenSDK), 否则走支付宝.
 */
public class PaymentHelper {
    private final Activity activity;

    public PaymentHelper(Activity activity) {
        this.activity = activity;
    }

    /** 为商品下单后支付; payType "1" 微信, "2" 支付宝 */
    public void pay(String productId, String addressId, String payType) {
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("address_id", addressId);
        params.put("pay_type", payType);
        // The argument is evaluated before put runs, so SignUtil.sign sees only the three fields
        // above and never the sign key itself.
        params.put("sign", SignUtil.sign(params));
        ApiClient.createOrder(params, new Callback() {
            @Override
            void onData(JSONObject data) {
                // optString turns missing fields into "", so the second call then goes out with
                // empty ids rather than stopping here.
                pay(data.optString("id"), data.optString("payment_id"));
            }
        });
    }

    /** 支付未付的订单 */
    public void pay(String orderId, String paymentId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("payment_id", paymentId);
        params.put("sign", SignUtil.sign(params));
        ApiClient.payOrder(params, new Callback() {
            @Override
            void onData(JSONObject data) {
                // Only the exact string "1" selects WeChat; any other value, including a missing
                // pay_type, goes to Alipay.
                if ("1".equals(data.optString("pay_type"))) {
                    payByWechat(data);
                } else {
                    payByAlipay(data.optString("order_info"));
                }
            }
        });
    }

    private void payByWechat(JSONObject data) {
        // A new API object is made for each payment, and it is registered only after WeChat is
        // found to be installed.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConstants.WECHAT_APP_ID, false);
        if (!api.isWXAppInstalled()) {
            MyApp.showToast(activity.getString(R.string.please_go_to_install_wechat));
            return;
        }
        api.registerApp(AppConstants.WECHAT_APP_ID);
        PayReq req = new PayReq();
        // Every PayReq field is copied verbatim from the server reply, which must already carry
        // the signed WeChat parameters; nothing is computed locally.
        req.appId = data.optString("appid");
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        req.packageValue = data.optString("package");
        req.sign = data.optString("sign");
        api.sendReq(req);
    }

    private void payByAlipay(String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
        // result is handed to ThreadUtils.post before the toasts and the EventBus post.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            ThreadUtils.post(() -> {
                // Only resultStatus "9000" leads to the success toast and the order-list refresh
                // event; any other status, or a missing one, shows pay_unfinished.
                if ("9000".equals(result.get("resultStatus"))) {
                    MyApp.showToast(activity.getString(R.string.pay_success));
                    EventBus.getDefault().post(new EventMessage(EventType.refresh_order_list.getType()));
                } else {
                    MyApp.showToast(activity.getString(R.string.pay_unfinished));
                }
            });
        }).start();
    }

    /**
     * An inner class so that it can hand the outer activity to ApiCallback; each instance keeps
     * this helper reachable until its request completes.
     */
    private abstract class Callback extends ApiCallback {
        Callback() {
            super(activity);
        }

        abstract void onData(JSONObject data);

        @Override
        public void onSuccess(ApiResponse response) {
            try {
                // Re-serializes the data with Gson and parses it again so that onData can use
                // optString. Data that is not a JSON object, including null (serialized as
                // "null"), throws JSONException, which is only printed, so onData is never called.
                onData(new JSONObject(new Gson().toJson(response.getData())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int code, String msg) {
            // Keeps ApiCallback's own failure handling and then also toasts the server message.
            super.onFailure(code, msg);
            MyApp.showToast(msg);
        }
    }
}
