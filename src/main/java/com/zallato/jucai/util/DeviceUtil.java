/*
 * Supplies two identifiers sent with requests. One is the install channel read from manifest
 * meta-data. The other is a device id taken from ANDROID_ID or, failing that, from a random id
 * kept in PrefsUtil so it stays the same across launches.
 */
package com.zallato.jucai.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import java.util.UUID;

/**
 * Device facts sent with requests: the install channel and a device id.
 */
public class DeviceUtil {

    private static final String DEFAULT_CHANNEL = "official";

    /** The manifest's UMENG_CHANNEL meta-data, else "official". */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; that case and an
            // empty value both fall back to the default.
            String channel = info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
            return TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it still fails, the default is returned.
            return DEFAULT_CHANNEL;
        }
    }

    /** "chuangkun-" + ANDROID_ID, or a random id kept in the preferences when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The stored id is consulted only when ANDROID_ID is null or empty.
        if (TextUtils.isEmpty(id)) {
            id = PrefsUtil.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes is 32 hex characters; it is stored so that the next
                // call returns the same value.
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtil.put("device_id", id);
            }
        }
        // Every result carries the same fixed prefix, whichever source supplied the id.
        return "chuangkun-" + id;
    }
}
