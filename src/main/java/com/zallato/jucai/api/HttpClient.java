package com.zallato.jucai.api;

import java.util.Map;

/**
 * Messages: is_system "0" user messages, "1" official notices.
 */
public class HttpClient {

    public static void request(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/message/list", params, cb);
    }

    public static void requestMessageList(Map<String, ?> params, ApiCallback cb) {
        request(params, cb);
    }

    public static void getMessageReplays(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/message/replies", params, cb);
    }
}
