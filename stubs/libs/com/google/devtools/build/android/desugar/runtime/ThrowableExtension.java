package com.google.devtools.build.android.desugar.runtime;

/** Small replacement for the desugar runtime's ThrowableExtension: prints the stack trace. */
public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
