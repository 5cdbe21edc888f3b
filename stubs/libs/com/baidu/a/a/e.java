package com.baidu.a.a;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu native ad SDK: obfuscated NativeResponse, one loaded ad; the stand-in never makes one.
 * a() title, b() image url, e() image urls, a(view) record impression, b(view) handle click.
 */
public interface e {
    String a();

    String b();

    List<String> e();

    void a(View view);

    void b(View view);
}
