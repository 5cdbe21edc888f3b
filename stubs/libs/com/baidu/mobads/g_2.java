package com.baidu.mobads;

/** Stand-in for the Baidu splash SDK: obfuscated SplashAdListener; a() present, b() dismissed, a(reason) failed, c() clicked. */
public interface g_2 {
    void a();

    void b();

    void a(String reason);

    void c();
}
