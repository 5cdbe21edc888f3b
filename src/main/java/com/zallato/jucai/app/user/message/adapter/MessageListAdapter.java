/*
 * Shows a mixed message list with two row layouts. Items whose show_type is "1" use the comment
 * layout, which adds an avatar and the text of the item's expand content; all others use the
 * normal layout. Both kinds show a title, content and time rendered from HTML.
 */
package com.zallato.jucai.app.user.message.adapter;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.message.MessageItemVo;

import java.util.ArrayList;

public class MessageListAdapter extends CommRyAdapter<MessageItemVo> {

    public MessageListAdapter(Activity context, ArrayList<MessageItemVo> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        MessageItemVo vo = dataList.get(position);

        // show type "1" is a comment message
        if (vo.getShow_type().equals("1")) {
            return 2;
        }

        return 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // View type 2 is the value getItemViewType gives comment rows; any other value falls back
        // to the normal layout.
        if (viewType == 2) {
            return R.layout.message_list_comment_item;
        }
        return R.layout.message_list_normal_item;
    }

    @Override
    protected void onBind(CommHolder holder, MessageItemVo vo, final int position) {
        // The type is recomputed from the item, so the avatar and comment are bound only on rows
        // built from the comment layout, which has those views.
        if (this.getItemViewType(position) == 2) {
            holder.loadImage(context, R.id.icon, R.drawable.app_logo_round, vo.getPortrait());
            TextView comment = holder.getView(R.id.comment);
            comment.setText(Html.fromHtml(vo.getExpand().getContent()));
        }

        TextView titleText = holder.getView(R.id.title);
        titleText.setText(Html.fromHtml(vo.getTitle()));

        TextView contentText = holder.getView(R.id.content);
        contentText.setText(Html.fromHtml(vo.getContent()));

        TextView timeText = holder.getView(R.id.time);
        timeText.setText(Html.fromHtml(vo.getAdd_time()));
    }
}
