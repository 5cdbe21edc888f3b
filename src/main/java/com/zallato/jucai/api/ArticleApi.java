package com.zallato.jucai.api;

import java.util.Map;

/**
 * Article and video feeds, details and category subscriptions.
 */
public class ArticleApi {

    public static void getArticles(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/list", params, cb);
    }

    public static void getArticle(String id, ApiCallback cb) {
        FormRequest.post("/article/detail", FormRequest.map("id", id), cb);
    }

    public static void getArticleDetail(String id, ApiCallback cb) {
        getArticle(id, cb);
    }

    public static void getReadNumber(ApiCallback cb) {
        FormRequest.post("/article/readNumber", cb);
    }

    public static void getShareInfo(String id, ApiCallback cb) {
        FormRequest.post("/article/share", FormRequest.map("id", id), cb);
    }

    public static void getRecommendList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/recommend", params, cb);
    }

    public static void getArticleCates(ApiCallback cb) {
        FormRequest.post("/article/cates", cb);
    }

    public static void getVideoCates(ApiCallback cb) {
        FormRequest.post("/video/cates", cb);
    }

    public static void saveArticleCates(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/saveCates", params, cb);
    }

    public static void saveVideoCates(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/video/saveCates", params, cb);
    }
}
