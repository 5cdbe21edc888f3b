/*
 * Binds a comment's inline replies. CommentAdapter creates one of these per comment row and passes
 * its reply and delete listeners down before setting it on the nested list. The adapter only
 * forwards taps: the whole content text is the reply target, and delete appears only on the user's
 * own replies.
 */
package com.zallato.jucai.app.detail.adapter;

import android.app.Activity;
import android.view.View;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.comment.CommentReplaysVo;

import java.util.ArrayList;

/**
 * 评论的回复列表：点内容回复，本人的回复可删除
 */
public class CommentReplayAdapter extends CommRyAdapter<CommentReplaysVo> {
    private CommentReplyListener replyListener;
    private CommentDeleteListener deleteListener;

    public CommentReplayAdapter(Activity activity, ArrayList<CommentReplaysVo> list) {
        super(activity, list);
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setDeleteListener(CommentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.comment_replay_item;
    }

    @Override
    protected void convert(CommHolder holder, final CommentReplaysVo item, int position) {
        holder.loadImage(context, R.id.icon, R.drawable.icon_default, item.getPortrait());
        // Replies show nickname_s rather than nickname, and the same name goes into the reply
        // prompt.
        holder.setText(R.id.user_nickname, item.getNickname_s());
        holder.setText(R.id.comment_content, item.getReviews());
        holder.getView(R.id.comment_content).setOnClickListener(v -> {
            if (replyListener != null) {
                // Passes the reply's own reviews_id, so answering a reply targets that reply
                // rather than its parent comment.
                replyListener.onReply(item.getNickname_s(), item.getReviews_id());
            }
        });
        View delete = holder.getView(R.id.del_comment);
        // Visible only when own_comment_state is "1".
        delete.setVisibility("1".equals(item.getOwn_comment_state()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(item.getReviews_id());
            }
        });
    }
}
