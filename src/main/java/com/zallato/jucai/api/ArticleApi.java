/*
 * Static wrappers that post each article or video call to its server path through FormRequest and
 * hand the reply to the ApiCallback. Calls keyed by one id build the form from that id; the others
 * take the caller's map or nothing.
 */
package com.zallato.jucai.api;

import java.util.Map;

/**
 * Article and video feeds, details and category subscriptions.
 */
public class ArticleApi {

    public static void getArticles(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/list", params, cb);
    }

    /**
     * FormRequest.map builds the single id field, so callers pass only the bare id.
     */
    public static void getArticle(String id, ApiCallback cb) {
        FormRequest.post("/article/detail", FormRequest.map("id", id), cb);
    }

    /**
     * Alias: same path and same form as getArticle.
     */
    public static void getArticleDetail(String id, ApiCallback cb) {
        getArticle(id, cb);
    }

    public static void getReadNumber(ApiCallback cb) {
        FormRequest.post("/article/readNumber", cb);
    }

    /**
     * Same one-field form as getArticle, sent to the share path instead.
     */
    public static void getShareInfo(String id, ApiCallback cb) {
        FormRequest.post("/article/share", FormRequest.map("id", id), cb);
    }

    public static void getRecommendList(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/recommend", params, cb);
    }

    /**
     * Category lists take no params; saving the chosen categories posts the caller's map,
     * separately for articles and for videos.
     */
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

    /** Reading time of an article: id, time (ms), shake ("0".."10"). */
    public static void reportReadTime(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/readTime", params, cb);
    }

    /** Reading reward: id, shake; data RedPackageVo. */
    public static void getReadPrize(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/readPrize", params, cb);
    }

    /** Feed red packet: type; data RedPackageVo. */
    public static void receiveRedPacket(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/redPacket", params, cb);
    }

    /** Reading history: id. */
    public static void addHistory(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/history", params, cb);
    }

    /** Not interested: id, reason (reasons joined by ","), type. */
    public static void dislike(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/dislike", params, cb);
    }
}
