package me.a.a;

import android.content.Context;

/** Stand-in for an unnamed SDK set up when the application starts: does nothing. */
public final class a_2 {
    public static void a(Context context) {
    }
}
