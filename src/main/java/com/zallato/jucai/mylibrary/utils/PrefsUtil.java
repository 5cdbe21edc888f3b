/*
 * Every read fetches the whole stored map and looks up the key, then converts the value by its
 * type. String reads use String.valueOf, boolean reads accept Boolean or the text "true"/"1", and
 * number reads accept any Number or parseable text. Writes go through apply, so a later read sees
 * the new value at once while the disk write finishes in the background.
 */
package com.zallato.jucai.mylibrary.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zallato.jucai.base.BaseApplication;

/**
 * The app's one preference store (the default SharedPreferences file), static over the application
 * context. util.PrefUtil and util.PrefHelper read and write the same file. Reads convert what is
 * stored, so a key written as one type can be read as another.
 */
public class PrefsUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getAppContext());
    }

    private static Object raw(String key) {
        return prefs().getAll().get(key);
    }

    /** "" when the key is missing. */
    public static String get(String key) {
        return getString(key, "");
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String get(String key, String def) {
        return getString(key, def);
    }

    public static String getString(String key, String def) {
        Object v = raw(key);
        // Non-string values are turned to text, so a stored long 5 reads as "5".
        return v == null ? def : String.valueOf(v);
    }

    public static boolean get(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        Object v = raw(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A stored Long 1 reads as true via "1", and any other text such as "yes" reads as false
        // rather than as def.
        return v == null ? def : "true".equals(v.toString()) || "1".equals(v.toString());
    }

    public static int getInt(String key, int def) {
        // Values outside the int range wrap: a stored 4294967297 comes back as 1.
        return (int) getLong(key, def);
    }

    public static long getLong(String key, long def) {
        Object v = raw(key);
        if (v instanceof Number) {
            // Floating values are truncated, e.g. 2.7f gives 2.
            return ((Number) v).longValue();
        }
        try {
            // Text such as "42" parses to 42. Unparseable text like "abc" falls back to def below.
            return v == null ? def : Long.parseLong(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void put(String key, long value) {
        // Stored as a long, so getString on this key later returns its decimal text.
        prefs().edit().putLong(key, value).apply();
    }
}
