/*
 * Both methods POST the position to /article/banner through FormRequest; getBanner only forwards
 * to requestBanner, so the two are interchangeable.
 */
package com.zallato.jucai.api;

/**
 * Ad slots of the detail pages, by position ("article" or "video").
 */
public class ArticleRequest {

    public static void requestBanner(String position, ApiCallback cb) {
        FormRequest.post("/article/banner", FormRequest.map("position", position), cb);
    }

    public static void getBanner(String position, ApiCallback cb) {
        requestBanner(position, cb);
    }
}
