/*
 * An empty AdConfig subclass that makes AppConfig.AdConfig's static appId reachable through
 * Constants.
 */
package com.zallato.jucai.config;

public class Constants {

    public static class AdConfig extends AppConfig.AdConfig {
    }
}
