package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.net.Uri;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ShareInstall attribution SDK: getInstallParams hands back the query parameters of the intent's
 * link as a JSON object string, "{}" when it has none.
 */
public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void getInstallParams(Intent intent, AppGetInstallListener listener) {
        JSONObject params = new JSONObject();
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) params.put(name, data.getQueryParameter(name));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onGetInstallFinish(params.toString());
    }
}
