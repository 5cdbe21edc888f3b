package com.baidu.mobads;

import org.json.JSONObject;

/** Stand-in for the Baidu ad SDK: the banner's listener. */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
