/*
 * Builds the share QR address from AppConstants.QCODE_URL plus a token query key.
 */
package com.zallato.jucai.config;

public class ApiConfig {

    /** 收徒二维码页面, 后接 userToken */
    public static String SHARE_QR_URL = AppConstants.QCODE_URL + "?token=";
}
