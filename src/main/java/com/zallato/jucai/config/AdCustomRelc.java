/*
 * Exposes the ad app id under Tencent, copied from AppConfig.AdConfig when the class initializes.
 */
package com.zallato.jucai.config;

public class AdCustomRelc {

    public static class Tencent {
        public static String APP_ID = AppConfig.AdConfig.appId;
    }
}
