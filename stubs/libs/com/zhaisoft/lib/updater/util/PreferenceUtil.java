package com.zhaisoft.lib.updater.util;

import android.content.Context;
import android.preference.PreferenceManager;

/** Small replacement for the zhaisoft updater library's PreferenceUtil, on the app's one preferences file. */
public class PreferenceUtil {
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void remove(Context context, String key) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).apply();
    }
}
