/*
 * Binds one reply of a message thread per row: the sender name and avatar, an optional recipient
 * with its reply marker, the text, the time and a reply button. The button passes the sender name
 * and item id to the listener set through setReplyListener. It is hidden on rows whose uid equals
 * the stored user uid.
 */
package com.zallato.jucai.app.user.message.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.app.detail.adapter.CommentReplyListener;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.message.MessageReplayVo;

import java.util.ArrayList;

public class MessageDetailAdapter extends CommRyAdapter<MessageReplayVo.ListBean> {
    private CommentReplyListener replyListener;

    public void setReplyListener(CommentReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public MessageDetailAdapter(Activity context, ArrayList<MessageReplayVo.ListBean> list) {
        super(context, list);
    }

    @Override
    protected void onBind(CommHolder holder, final MessageReplayVo.ListBean item, int pos) {
        TextView fromName = holder.getView(R.id.from_name);
        // Text fields go through Html.fromHtml, so markup in server strings is rendered rather
        // than shown literally.
        fromName.setText(Html.fromHtml(item.getFrom_name()));
        holder.loadImage(context, R.id.icon, R.drawable.app_logo, item.getPortrait());

        TextView toName = holder.getView(R.id.to_name);
        View replayTips = holder.getView(R.id.replay_tips);

        // Both visibility branches are needed because holders are recycled; a row without a
        // recipient would otherwise keep the name and marker of the row it last showed.
        if (TextUtils.isEmpty(item.getTo_name())) {
            replayTips.setVisibility(View.GONE);
            toName.setVisibility(View.GONE);
        } else {
            toName.setVisibility(View.VISIBLE);
            replayTips.setVisibility(View.VISIBLE);
            toName.setText(Html.fromHtml(item.getTo_name()));
        }

        TextView contentText = holder.getView(R.id.content);
        contentText.setText(Html.fromHtml(item.getReviews()));

        TextView timeText = holder.getView(R.id.comment_time);
        timeText.setText(Html.fromHtml(item.getAdd_time()));

        // the current user cannot reply to their own message
        final boolean isSelf = item.getUid().equals(PrefsUtil.getString("user.uid", "2"));

        View replayView = holder.getView(R.id.replay);
        replayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies; with
                // none set, the click does nothing.
                if (replyListener != null) {
                    replyListener.onReply(item.getFrom_name(), item.getId());
                }
            }
        });

        // Set in both branches for the same recycling reason, so a reused row never keeps the
        // previous row's button state.
        if (isSelf) {
            replayView.setVisibility(View.GONE);
        } else {
            replayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId(int pos) {
        return R.layout.message_detail_list_item;
    }
}
