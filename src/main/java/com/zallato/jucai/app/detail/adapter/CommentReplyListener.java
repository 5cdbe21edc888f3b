/*
 * Callback for a reply tap: the name for the prompt and the reviews_id to answer.
 */
package com.zallato.jucai.app.detail.adapter;

/**
 * 回复评论
 */
public interface CommentReplyListener {
    void onReply(String userName, String reviewsId);
}
