/*
 * Sends a JSON string built by the caller as a POST body and turns the reply into a VOBase.
 * request wraps the body in a JsonRequest aimed at AppConstants.API_BASE_URL plus the endpoint and
 * adds it to the queue obtained from FormRequest.queue(). Volley then calls getBody and
 * parseNetworkResponse off the main thread, and calls deliverResponse or the error listener on the
 * main thread.
 */
package com.zallato.jucai.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.zallato.jucai.api.FormRequest;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.model.VOBase;

import java.nio.charset.StandardCharsets;

/**
 * The old client: POSTs the caller's JSON body to AppConstants.API_BASE_URL + endpoint and delivers
 * the parsed VOBase envelope on the main thread.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public void request(String endpoint, String json, Response.Listener<VOBase> listener,
                        Response.ErrorListener errorListener) {
        // The endpoint is concatenated as is, so it must begin with a slash; for example, "/ads"
        // becomes API_BASE_URL + "/ads".
        FormRequest.queue().add(new JsonRequest(AppConstants.API_BASE_URL + endpoint, json, listener, errorListener));
    }

    /**
     * Behaves the same as request, with the same arguments and callbacks.
     */
    public void sendRequest(String endpoint, String json, Response.Listener<VOBase> listener,
                            Response.ErrorListener errorListener) {
        request(endpoint, json, listener, errorListener);
    }

    private static class JsonRequest extends Request<VOBase> {
        private final String body;
        private final Response.Listener<VOBase> listener;

        JsonRequest(String url, String body, Response.Listener<VOBase> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.body = body;
            this.listener = listener;
            // Hands this request to FormRequest.setup before it is queued, so it gets the same
            // per-request setup as FormRequest's own requests.
            FormRequest.setup(this);
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() {
            // Encodes the body as UTF-8 to match the charset declared in getBodyContentType; a
            // null body throws here when Volley reads it.
            return body.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected Response<VOBase> parseNetworkResponse(NetworkResponse response) {
            try {
                // Decodes the bytes as UTF-8 whatever charset the response headers name, then maps
                // the JSON onto VOBase; an empty body makes Gson return null, which is delivered
                // as a success carrying a null VOBase.
                VOBase vo = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), VOBase.class);
                return Response.success(vo, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                // Malformed JSON makes Gson throw a runtime exception; wrapping it in ParseError
                // routes it to the error listener instead.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(VOBase response) {
            // Runs on the main thread. The listener is called without a null check, so every
            // caller must pass one.
            listener.onResponse(response);
        }
    }
}
