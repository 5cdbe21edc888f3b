/*
 * Loads one feed ad from an article's ad config. load reads ad_type from the article's AdVo and
 * hands off to the loader for "tencent", "sougou" or "juliang". Each loader calls the
 * AdLoadListener with that type string and either an ad object or null. Any other ad_type, null
 * included, is answered at once with a null ad. Setting the dismiss listener lets a click on a
 * "tencent" ad close the article's red packet.
 */
package com.zallato.jucai.ad.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.evrovan.feedads.api.AdData;
import com.evrovan.feedads.data.entity.request.AdRequest;
import com.evrovan.feedads.data.entity.response.AdInfo;
import com.evrovan.feedads.data.entity.response.AdResponse;
import com.google.gson.Gson;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zallato.jucai.ad.view.ZallaToAdView;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.config.AdCustomRelc;
import com.zallato.jucai.vo.ad.AdVo;
import com.zallato.jucai.vo.article.ArticleItemVo;
import com.zallato.jucai.vo.juliang.ResponseVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按文章的广告配置（ad_type、ad_id）加载一条信息流广告，结果交给 AdLoadListener：
 * 广点通 NativeExpressADView、搜狗 AdData、聚量 AdBean；没有广告或没有该类型的加载方式时为 null
 */
public class AdLoader {
    /**
     * Read only when a "tencent" ad is clicked, so it may be set before or after load; while it is
     * null, clicks leave the red packet alone.
     */
    private ZallaToAdView.RedPacketDismissListener dismissListener;

    public void setDismissListener(ZallaToAdView.RedPacketDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The type comparisons are exact and case-sensitive, so a value such as "Tencent" falls
     * through to the last branch and yields a null ad.
     */
    public void load(Activity activity, ArticleItemVo item, AdLoadListener listener) {
        AdVo adVo = item.getAdVo();
        String type = adVo.getAd_type();
        if ("tencent".equals(type)) {
            loadTencent(activity, item, listener);
        } else if ("sougou".equals(type)) {
            loadSougou(adVo, listener);
        } else if ("juliang".equals(type)) {
            loadJuliang(activity, adVo, listener);
        } else {
            listener.onLoaded(type, null);
        }
    }

    private void loadTencent(Activity activity, ArticleItemVo item, AdLoadListener listener) {
        // Full container width with the height sized to the ad content; loadAD(1) below asks for a
        // single ad.
        ADSize size = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        new NativeExpressAD(activity, size, AdCustomRelc.Tencent.APP_ID, item.getAdVo().getAd_id(),
                new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // Only the first ad is used; a null or empty list counts as no ad, the
                        // same as onNoAD.
                        listener.onLoaded("tencent", ads == null || ads.isEmpty() ? null : ads.get(0));
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        listener.onLoaded("tencent", null);
                    }

                    // 点击广告后关闭文章上的红包
                    @Override
                    public void onADClicked(NativeExpressADView ad) {
                        // Only red_packet "1" or "2" triggers the dismissal; any other value, null
                        // included, makes the click do nothing here.
                        if (("1".equals(item.getRed_packet()) || "2".equals(item.getRed_packet()))
                                && dismissListener != null) {
                            dismissListener.onRedPacketDismiss();
                        }
                    }

                    // Render, exposure, close and overlay events are ignored, so the listener only
                    // learns whether loading gave an ad.
                    @Override
                    public void onRenderFail(NativeExpressADView ad) {
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView ad) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView ad) {
                    }

                    @Override
                    public void onADClosed(NativeExpressADView ad) {
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView ad) {
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView ad) {
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView ad) {
                    }
                }).loadAD(1);
    }

    private void loadSougou(AdVo adVo, AdLoadListener listener) {
        // Fully qualified because this class is itself named AdLoader; the request object goes out
        // empty and ad_id is passed as the last argument.
        new com.evrovan.feedads.data.net.AdLoader().load(new AdRequest(),
                new com.evrovan.feedads.data.net.AdLoader.LoadCallback() {
                    @Override
                    public void onSuccess(AdResponse response) {
                        // Copies only the images, link, client and title into a fresh AdData,
                        // which is the object handed to the listener.
                        AdInfo info = response.getAdInfo();
                        AdData data = new AdData();
                        data.setImgs(info.getImglist());
                        data.setLink(info.getLink());
                        data.setClient(info.getClient());
                        data.setTitle(info.getTitle());
                        listener.onLoaded("sougou", data);
                    }

                    @Override
                    public void onError(Exception e) {
                        listener.onLoaded("sougou", null);
                    }
                }, adVo.getAd_id());
    }

    private void loadJuliang(Activity activity, AdVo adVo, AdLoadListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("ad_id", adVo.getAd_id());
        ApiClient.getJuliangAd(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                // data is re-serialised to JSON and parsed as an AdBean; missing data becomes the
                // text "null", which parses to a null bean and so gives no ad.
                Gson gson = new Gson();
                ResponseVo.AdBean bean = gson.fromJson(gson.toJson(response.getData()), ResponseVo.AdBean.class);
                // A bean whose img is null or "" counts as no ad, because it has no image to show.
                listener.onLoaded("juliang", bean == null || TextUtils.isEmpty(bean.getImg()) ? null : bean);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onLoaded("juliang", null);
            }
        });
    }
}
