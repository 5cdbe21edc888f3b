/*
 * Drops both values, unlike Baidu's class.
 */
package com.baidu.mobads;

/** Stand-in for the Baidu native ad SDK: one ad slot in a list. */
public class BaiduNativeAdPlacement {
    public void setSessionId(int sessionId) {
    }

    public void setApId(String apId) {
    }
}
