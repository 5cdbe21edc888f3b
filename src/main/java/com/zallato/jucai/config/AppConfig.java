/*
 * Groups ad settings; AdConfig.appId takes its value from AppConstants.QQ_APP_ID.
 */
package com.zallato.jucai.config;

public class AppConfig {

    public static class AdConfig {
        /** 广点通 app id */
        public static String appId = AppConstants.QQ_APP_ID;
    }
}
