/*
 * Every api call ends here. The static post helpers build a FormRequest and add it to the shared
 * queue, and the constructor copies params and tokens in at build time. Volley later calls
 * getParams and getHeaders to form the body, parseNetworkResponse turns the body into an
 * ApiResponse off the main thread, and deliverResponse routes it by code. Transport and parse
 * failures reach the error lambda instead, so each request ends in exactly one of onSuccess or
 * onFailure.
 */
package com.zallato.jucai.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport of the api clients: POSTs the params as a form to AppConstants.API_BASE_URL + path, with the
 * user's token (and for partner calls the partner token) in headers, and hands the parsed ApiResponse to
 * the callback on the main thread. Null values are left out; other values are sent as String.valueOf.
 * Also owns the app's one Volley queue.
 */
public class FormRequest extends Request<ApiResponse> {

    /**
     * Created lazily on first use and kept for the life of the process; it is only reached through
     * the synchronized accessor.
     */
    private static RequestQueue queue;

    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private final ApiCallback callback;

    /**
     * Synchronized so that two threads making the first call at the same time don't each build a
     * queue.
     */
    public static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(BaseApplication.getAppContext());
        }
        return queue;
    }

    /** No cache and no silent re-send of a POST. */
    public static void setup(Request<?> request) {
        request.setShouldCache(false);
        // 10 s timeout, 0 retries and a backoff multiplier of 1: a timed-out POST fails once
        // rather than reaching the server a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    static void post(String path, ApiCallback callback) {
        post(path, null, callback);
    }

    static void post(String path, Map<String, ?> params, ApiCallback callback) {
        queue().add(new FormRequest(path, params, callback, false));
    }

    static void partnerPost(String path, Map<String, ?> params, ApiCallback callback) {
        queue().add(new FormRequest(path, params, callback, true));
    }

    /**
     * keyValues alternate key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException when it reads the missing last value. For example map("id",
     * "7", "page", "1") gives {id=7, page=1}.
     */
    static Map<String, Object> map(String... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private FormRequest(String path, Map<String, ?> params, final ApiCallback callback, boolean partner) {
        super(Method.POST, AppConstants.API_BASE_URL + path, error -> {
            // A ParseError or a missing network response has no usable HTTP status, so those
            // report -1; otherwise the server's status, e.g. 500, goes to onFailure with the
            // generic network message.
            boolean noStatus = error instanceof ParseError || error.networkResponse == null;
            callback.onFailure(noStatus ? -1 : error.networkResponse.statusCode, AppConstants.NETWORK_ERROR_MSG);
        });
        this.callback = callback;
        setup(this);
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Entries with a null key or value are skipped, so callers can put optional fields
                // unconditionally; a value of 3 is sent as "3".
                if (e.getKey() != null && e.getValue() != null) {
                    this.params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // Tokens are read once, when the request is built, so a login that finishes later does not
        // change a request already queued.
        putHeader("token", PrefsUtil.getString("userToken", ""));
        if (partner) {
            putHeader("partner_token", PrefsUtil.getString("partner_token", ""));
        }
    }

    private void putHeader(String name, String value) {
        // An empty or missing token sends no header at all rather than an empty one.
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Response<ApiResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            ApiResponse r = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), ApiResponse.class);
            // Gson returns null for an empty body; that is turned into a ParseError so
            // deliverResponse never receives null.
            if (r == null) {
                return Response.error(new ParseError(response));
            }
            return Response.success(r, HttpHeaderParser.parseCacheHeaders(response));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ApiResponse response) {
        // A well-formed reply whose code is not ApiResponse.SUCCESS is a business failure: its own
        // code and message go to onFailure.
        if (response.getCode() == ApiResponse.SUCCESS) {
            callback.onSuccess(response);
        } else {
            callback.onFailure(response.getCode(), response.getMessage());
        }
    }
}
