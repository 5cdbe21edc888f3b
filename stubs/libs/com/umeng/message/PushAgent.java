package com.umeng.message;

import android.content.Context;

/** Stand-in for Umeng push: nothing is registered; binding an alias reports success at once. */
public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void addAlias(String alias, String aliasType, ICallBack callback) {
        callback.onMessage(true, "");
    }

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
