/*
 * Binds each system notification to one row layout, showing its title, time and content, each
 * rendered from HTML by Html.fromHtml.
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

public class NotifyListAdapter extends CommRyAdapter<MessageItemVo> {
    public NotifyListAdapter(Activity context, ArrayList<MessageItemVo> list) {
        super(context, list);
    }


    @Override
    protected int getLayoutId(int pos) {
        return R.layout.notify_list_item;
    }

    @Override
    protected void onBind(CommHolder holder, MessageItemVo vo, int position) {
        TextView title = holder.getView(R.id.title);
        title.setText(Html.fromHtml(vo.getTitle()));

        TextView timeTv = holder.getView(R.id.time);
        timeTv.setText(Html.fromHtml(vo.getAdd_time()));

        TextView contentTv = holder.getView(R.id.content);
        contentTv.setText(Html.fromHtml(vo.getContent()));
    }

}
