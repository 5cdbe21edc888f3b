/*
 * Read-only holder of one reply envelope; compare getCode with SUCCESS to tell success from
 * failure.
 */
package com.zallato.jucai.api;

import com.google.gson.JsonElement;

/**
 * The envelope {code, message, data} of the api clients; code 200 is success. data stays a JsonElement,
 * so callers re-serialising it get the JSON exactly as sent.
 */
public class ApiResponse {

    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Typed as Object, so callers that need a class re-serialise it, as AdLoader does with Gson.
     */
    public Object getData() {
        return data;
    }
}
