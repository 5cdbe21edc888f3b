package com.sh.sdk.shareinstall;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ShareInstall attribution SDK (a() = getInstance, a(intent, listener) = getInstallParams): hands
 * back the query parameters of the intent's link as a JSON object string, "{}" when it has none.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Intent intent, Listener listener) {
        JSONObject params = new JSONObject();
        Uri data = intent == null ? null : intent.getData();
        if (data != null && data.isHierarchical()) {
            try {
                for (String name : data.getQueryParameterNames()) params.put(name, data.getQueryParameter(name));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onInstall(params.toString());
    }

    public interface Listener {
        void onInstall(String params);
    }
}
