package com.zallato.jucai.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.model.VOShuru;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for income rows showing title, time, amount or message, and an optional status.
 */
public class ShuruAdapter extends BaseAdapter {
    private Context context;
    private ShuruViewHolder viewHolder;
    private List<VOShuru> entries;
    private String label;

    public ShuruAdapter(Context context, List<VOShuru> entries) {
        this.entries = entries;
        this.context = context;
        this.entries = (entries == null ? new ArrayList<VOShuru>() : entries);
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
        VOShuru shuru = entries.get(position);
        // 创建一个ViewHolder
        if (convertView == null) {
            viewHolder = new ShuruViewHolder();
            // 获取布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.shuru_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.tv_title);
            viewHolder.moneyView = convertView.findViewById(R.id.tv_money);
            viewHolder.timeView = convertView.findViewById(R.id.tv_time);
            viewHolder.statusView = convertView.findViewById(R.id.tv_status);
            // 缓存
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShuruViewHolder) convertView.getTag();
        }
        // Title and time are parsed as HTML.
        viewHolder.titleView.setText(Html.fromHtml(shuru.title));
        viewHolder.timeView.setText(Html.fromHtml(shuru.time));
        if (!TextUtils.isEmpty(shuru.money)) {
            viewHolder.moneyView.setText(Html.fromHtml(shuru.money));
        } else {
            viewHolder.moneyView.setText("");
        }
        // message is written to the same view as money, after it. When both are present, message
        // is what shows.
        if (!TextUtils.isEmpty(shuru.message)) {
            viewHolder.moneyView.setText(Html.fromHtml(shuru.message));
        }
        // A null or empty status removes the status view entirely with GONE, so it takes no space.
        if (TextUtils.isEmpty(shuru.status)) {
            viewHolder.statusView.setVisibility(View.GONE);
        } else {
            viewHolder.statusView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setText(Html.fromHtml(shuru.status));
        }
        return convertView;
    }

    private static class ShuruViewHolder {
        TextView titleView;
        TextView moneyView;
        TextView timeView;
        TextView statusView;
    }

}
