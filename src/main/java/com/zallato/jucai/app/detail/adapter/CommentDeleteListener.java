/*
 * Callback for a delete tap; it receives the reviews_id of the comment or reply.
 */
package com.zallato.jucai.app.detail.adapter;

/**
 * 删除评论
 */
public interface CommentDeleteListener {
    void onDelete(String commentId);
}
