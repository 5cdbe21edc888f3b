package com.b.a;

import android.app.Activity;

/** Stand-in for an unnamed page-statistics SDK (a = page paused, b = page resumed): records nothing. */
public final class b_2 {
    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }
}
