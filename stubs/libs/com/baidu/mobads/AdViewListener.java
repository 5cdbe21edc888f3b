package com.baidu.mobads;

import org.json.JSONObject;

/** Stand-in for the Baidu ad SDK: the banner's listener; a = shown, b = clicked, c = closed. */
public interface AdViewListener {
    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdSwitch();

    void a(JSONObject info);

    void b(JSONObject info);

    void c(JSONObject info);
}
