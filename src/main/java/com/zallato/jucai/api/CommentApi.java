/*
 * Thin wrappers that POST to the comment and article endpoints through FormRequest and hand the
 * callback straight on. The list calls build their form with FormRequest.map; the rest send the
 * caller's map as it is, and FormRequest drops any null values from it. addComment and sendReply
 * both forward to postComment, so a comment and a reply differ only in whether the params carry
 * reviews_id.
 */
package com.zallato.jucai.api;

import java.util.Map;

/**
 * Comments and replies of an article, likes, and the article's favourite toggle.
 */
public class CommentApi {

    public static void getComments(String articleId, String page, String pageSize, ApiCallback cb) {
        FormRequest.post("/comment/list", FormRequest.map("id", articleId, "page", page, "page_size", pageSize), cb);
    }

    /**
     * Replies are keyed by the comment's reviews_id, not by the article id.
     */
    public static void getReplayList(String commentId, String page, String pageSize, ApiCallback cb) {
        FormRequest.post("/comment/replies",
                FormRequest.map("reviews_id", commentId, "page", page, "page_size", pageSize), cb);
    }

    /** A comment on article id, or a reply to reviews_id when that is set. */
    public static void postComment(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/comment/add", params, cb);
    }

    public static void addComment(Map<String, ?> params, ApiCallback cb) {
        postComment(params, cb);
    }

    public static void sendReply(Map<String, ?> params, ApiCallback cb) {
        postComment(params, cb);
    }

    public static void likeComment(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/comment/like", params, cb);
    }

    public static void deleteComment(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/comment/delete", params, cb);
    }

    public static void collectArticle(Map<String, ?> params, ApiCallback cb) {
        FormRequest.post("/article/collect", params, cb);
    }
}
