/*
 * ListView adapter that renders VOTudi entries in one of two layouts, picked by the tab fixed at
 * construction. Every row uses the same tudi_list_item view with four slots, and all of its texts
 * are parsed as HTML.
 */
package com.zallato.jucai.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.model.VOTudi;

import java.util.List;

/**
 * 徒弟列表行。tab 0 徒弟、1 徒孙: 头像、昵称、激活状态、贡献金额；
 * tab 2 奖励、3 分成: 说明、金额、时间
 */
public class TudiListAdapter extends BaseAdapter {
    private Activity context;
    private List<VOTudi> entries;
    /**
     * 0 or 1 picks the portrait layout; every other value, not only 2 and 3, picks the text
     * layout.
     */
    private int tab;

    public TudiListAdapter(Activity context, ListView listView, List<VOTudi> entries, int tab) {
        this.context = context;
        this.entries = entries;
        this.tab = tab;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TudiViewHolder viewHolder;
        // Rows are recycled: a new view has its slots found once and stored as its tag, and a
        // reused view takes them back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tudi_list_item, parent, false);
            viewHolder = new TudiViewHolder();
            viewHolder.portraitView = convertView.findViewById(R.id.tudi_portrait);
            viewHolder.nameView = convertView.findViewById(R.id.tudi_name);
            viewHolder.descView = convertView.findViewById(R.id.tudi_desc);
            viewHolder.rightView = convertView.findViewById(R.id.tudi_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TudiViewHolder) convertView.getTag();
        }
        VOTudi tudi = entries.get(position);
        if (tab == 0 || tab == 1) {
            // Visibility is set on every bind because a recycled view keeps the value it was last
            // given.
            viewHolder.portraitView.setVisibility(View.VISIBLE);
            // The default icon shows while the portrait loads, and also when its URL fails.
            GlideUtils.with(context).load(tudi.portrait).placeholder(R.drawable.icon_default).into(viewHolder.portraitView);
            setHtml(viewHolder.nameView, tudi.nickname);
            setHtml(viewHolder.descView, tudi.activation);
            setHtml(viewHolder.rightView, tudi.money);
        } else {
            viewHolder.portraitView.setVisibility(View.GONE);
            // Same three text slots, filled here with title, money and time.
            setHtml(viewHolder.nameView, tudi.title);
            setHtml(viewHolder.descView, tudi.money);
            setHtml(viewHolder.rightView, tudi.time);
        }
        return convertView;
    }

    private static void setHtml(TextView view, String text) {
        // Null or empty text clears the slot instead of being parsed; otherwise, tags in the text
        // render as styled spans.
        view.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    private static class TudiViewHolder {
        ImageView portraitView;
        TextView nameView;
        TextView descView;
        TextView rightView;
    }
}
