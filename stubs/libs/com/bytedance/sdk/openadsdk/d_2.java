package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle ad SDK: obfuscated TTAdNative; a(slot, listener) loads a splash ad. */
public interface d_2 {
    void a(a_2 slot, b_2 listener);

    /** Splash listener: a(code, message) = error, a(ad) = loaded, a() = timeout. */
    interface b_2 {
        void a(int code, String message);

        void a(m ad);

        void a();
    }
}
