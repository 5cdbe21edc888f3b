/*
 * Lets callers handle a result in onSuccess or in one of three chained failure hooks; overriding
 * an earlier hook without calling super keeps the later ones from running.
 */
package com.zallato.jucai.api;

import android.content.Context;

/**
 * Result of a call of the api clients, delivered on the main thread. A failure (a server code other
 * than 200, or -1 / the HTTP status for a network or parse error) goes to onFailure, whose default
 * passes it on to onError, whose default passes it on to onFail; the default handling is silent.
 */
public abstract class ApiCallback {

    public ApiCallback(Context context) {
    }

    public abstract void onSuccess(ApiResponse response);

    public void onFailure(int code, String msg) {
        onError(code, msg);
    }

    public void onError(int code, String msg) {
        onFail(code, msg);
    }

    public void onFail(int code, String msg) {
    }
}
