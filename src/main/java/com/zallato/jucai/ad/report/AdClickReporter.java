/*
 * Sends ad report fields to the server and claims the ad red packet; both are static one-shot
 * calls that keep no local state.
 */
package com.zallato.jucai.ad.report;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.ad.AdClickVo;

import java.util.Map;

/**
 * 广告展现/点击上报，以及广告红包（red_packet "2"）的领取
 */
public class AdClickReporter {

    /**
     * 上报 ad_id、ad_type、index、position、status，不关心结果
     */
    public static void report(Context context, AdClickVo clickVo) {
        Gson gson = new Gson();
        // Gson turns the vo's fields into a string map; null fields are left out and numbers come
        // back as their text.
        Map<String, String> params = gson.fromJson(gson.toJson(clickVo), new TypeToken<Map<String, String>>() {
        }.getType());
        ApiClient.reportAd(params, new ApiCallback(context) {
            // The answer is not used; failures fall through to ApiCallback's silent defaults.
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    /**
     * 点击广告后领取文章上的广告红包
     */
    public static void showRedPacket(Activity activity) {
        SignUtil.receiveRedPacket(activity, "2");
    }
}
