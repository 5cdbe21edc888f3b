/*
 * Reports an ad click without waiting for a result. It stamps the stored token onto the click,
 * wraps the click in the datas field of a VOBaseRequest, and posts it to ADS_CLICK through
 * NetworkManager.
 */
package com.zallato.jucai.stats;

import com.google.gson.Gson;
import com.zallato.jucai.model.VOAdsClick;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;

/** 旧版的广告点击统计, 不等结果 */
public class AdsClickTracker {

    public static void report(VOAdsClick click) {
        // The caller's object is changed in place, and its token field is overwritten by the
        // stored one.
        click.token = PrefUtil.get("token");
        VOBaseRequest<VOAdsClick> request = new VOBaseRequest<>();
        request.datas = click;
        // Both listeners are empty, so success and failure are both dropped and the caller never
        // learns the outcome.
        NetworkManager.getInstance().request(ApiEndpoint.ADS_CLICK, new Gson().toJson(request), response -> {
        }, error -> {
        });
    }
}
