/*
 * Binds one comment row per CommentItemVo and nests a CommentReplayAdapter for its inline replies.
 * The screen sets the three listeners here, and the reply and delete ones are passed down to each
 * nested adapter when its row binds. They must therefore be set before the list binds, or rows
 * already bound keep the old, possibly null, listener. Taps are only forwarded to listeners; this
 * adapter never calls the api itself.
 */
package com.zallato.jucai.app.detail.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.detail.ReplayCommentListAc;
import com.zallato.jucai.vo.comment.CommentItemVo;

import java.util.ArrayList;

/**
 * 评论列表：头像、昵称、内容、时间与地点、点赞、回复、删除（本人），下面带部分回复，
 * “查看N条回复”进入全部回复页
 */
public class CommentAdapter extends CommRyAdapter<CommentItemVo> {
    private CommentDeleteListener deleteListener;
    private CommentReplyListener replyListener;
    private OnItemClickListener<CommentItemVo> doZanListener;

    public CommentAdapter(Activity activity, ArrayList<CommentItemVo> list) {
        super(activity, list);
    }

    public void setDeleteListener(CommentDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setOnDeleteListener(CommentDeleteListener deleteListener) {
        setDeleteListener(deleteListener);
    }

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setOnReplyListener(CommentReplyListener replyListener) {
        setReplyListener(replyListener);
    }

    public void setDoZanListener(OnItemClickListener<CommentItemVo> doZanListener) {
        this.doZanListener = doZanListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.comment_list_item;
    }

    @Override
    protected void convert(CommHolder holder, final CommentItemVo item, final int position) {
        holder.loadImage(context, R.id.icon, R.drawable.icon_default, item.getPortrait());
        holder.setText(R.id.user_nickname, item.getNickname());
        holder.setText(R.id.comment_content, item.getReviews());
        holder.setText(R.id.comment_time, item.getTime());
        holder.setText(R.id.comment_address, item.getIp_address());
        // thumbs_up is shown as given; the icon below shows the liked state only when
        // thumbs_up_state is exactly "1".
        holder.setText(R.id.like_num, item.getThumbs_up());
        ((ImageView) holder.getView(R.id.like_icon)).setImageResource(
                "1".equals(item.getThumbs_up_state()) ? R.drawable.like_press : R.drawable.like);
        // The like tap passes the row's item and position so the listener can update that row;
        // with no listener set, the tap does nothing.
        holder.getView(R.id.like_layout).setOnClickListener(v -> {
            if (doZanListener != null) {
                doZanListener.onClick(v, item, position);
            }
        });
        holder.getView(R.id.comment_reply).setOnClickListener(v -> {
            if (replyListener != null) {
                // Passes the comment's nickname for the reply prompt and its reviews_id as the
                // target of the reply.
                replyListener.onReply(item.getNickname(), item.getReviews_id());
            }
        });
        View delete = holder.getView(R.id.del_comment);
        // Shown only when own_comment_state is "1"; any other value, null included, hides the
        // delete button.
        delete.setVisibility("1".equals(item.getOwn_comment_state()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(item.getReviews_id());
            }
        });

        // A new LinearLayoutManager and CommentReplayAdapter are made each time the row binds, so
        // a recycled row never keeps another comment's replies.
        RecyclerView replays = holder.getView(R.id.comment_replays_ry);
        replays.setLayoutManager(new LinearLayoutManager(activity));
        CommentReplayAdapter replayAdapter = new CommentReplayAdapter(activity, item.getSubgrade());
        // The listeners are copied at bind time; a listener set later on this adapter reaches only
        // rows bound after that.
        replayAdapter.setReplyListener(replyListener);
        replayAdapter.setDeleteListener(deleteListener);
        replays.setAdapter(replayAdapter);

        View more = holder.getView(R.id.comment_replies);
        String replies = item.getNumber_of_replies();
        // The link shows only for a count that is non-empty and not "0": "12" shows "view 12
        // replies", while "" or "0" hides it.
        boolean hasReplies = !TextUtils.isEmpty(replies) && !"0".equals(replies);
        more.setVisibility(hasReplies ? View.VISIBLE : View.GONE);
        if (hasReplies) {
            holder.setText(R.id.comment_replies, activity.getString(R.string.comment_item_replies, replies));
        }
        // The click listener is set even when the link is hidden, since GONE views take no clicks;
        // the replies screen gets the comment's reviews_id as commentId.
        more.setOnClickListener(v -> activity.startActivity(new Intent(activity, ReplayCommentListAc.class)
                .putExtra("commentId", item.getReviews_id())));
    }
}
