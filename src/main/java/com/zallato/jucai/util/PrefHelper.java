/*
 * Gives instance-style reads of the PrefsUtil store. The single shared instance holds no state, so
 * the Context passed to getInstance is ignored.
 */
package com.zallato.jucai.util;

import android.content.Context;

import com.zallato.jucai.mylibrary.utils.PrefsUtil;

/**
 * Instance-style access to the app's preference store (the same file as PrefsUtil).
 */
public class PrefHelper {

    private static final PrefHelper INSTANCE = new PrefHelper();

    public static PrefHelper getInstance(Context context) {
        return INSTANCE;
    }

    public String get(String key, String def) {
        return PrefsUtil.getString(key, def);
    }
}
