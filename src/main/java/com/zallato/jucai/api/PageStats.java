/*
 * report posts the page name and ignores the reply, since its anonymous callback's onSuccess is
 * empty; record is an alias of report. getDislikeReasons posts no params and leaves parsing to the
 * caller.
 */
package com.zallato.jucai.api;

import android.content.Context;

/**
 * Page-view hits (fire-and-forget) and the feed's dislike reasons.
 */
public class PageStats {

    public static void report(Context context, String page) {
        FormRequest.post("/stats/page", FormRequest.map("page", page), new ApiCallback(context) {
            @Override
            public void onSuccess(ApiResponse response) {
            }
        });
    }

    public static void record(Context context, String page) {
        report(context, page);
    }

    public static void getDislikeReasons(ApiCallback cb) {
        FormRequest.post("/article/dislikeReasons", cb);
    }
}
