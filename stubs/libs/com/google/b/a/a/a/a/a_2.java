package com.google.b.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/** Small replacement for the desugar runtime: obfuscated ThrowableExtension; a(t) = printStackTrace(t). */
public final class a_2 {
    public static void a(Throwable throwable) {
        ThrowableExtension.printStackTrace(throwable);
    }
}
