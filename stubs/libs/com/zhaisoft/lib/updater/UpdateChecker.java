package com.zhaisoft.lib.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zhaisoft.lib.updater.util.ThreadUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small replacement for the zhaisoft updater library's UpdateChecker. checkUpdate fetches the update file at the
 * given URL on a background thread. The file is JSON, every value may be a string:
 * {"versionCode":"245","versionName":"2.4.5","url":"http://host/app.apk","desc":"what is new"}.
 * When versionCode is above the app's, a dialog offers the new version (its button opens url); otherwise, when the
 * check was asked for by the user (notifyLatest), a toast says the app is up to date. Failures are only logged.
 */
public class UpdateChecker {
    private static final UpdateChecker INSTANCE = new UpdateChecker();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(Context context, boolean notifyLatest, String url) {
        ThreadUtil.execute(() -> {
            try {
                JSONObject update = new JSONObject(fetch(url));
                int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                main.post(() -> offer(context, notifyLatest, update, update.optInt("versionCode") > current));
            } catch (Exception e) {
                Log.w("UpdateChecker", "update check failed: " + e);
            }
        });
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static void offer(Context context, boolean notifyLatest, JSONObject update, boolean newer) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (!newer) {
            if (notifyLatest) Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + update.optString("versionName"))
                .setMessage(update.optString("desc"))
                .setPositiveButton("立即更新", (dialog, which) -> context.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(update.optString("url")))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton("以后再说", null)
                .show();
    }
}
