package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK: obfuscated app-download controller; there are no downloads, so it does nothing. */
public class h_2 {
    public void a(int status, long downloadId) {
    }

    public void a(long downloadId) {
    }
}
