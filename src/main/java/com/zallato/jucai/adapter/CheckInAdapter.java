/*
 * Feeds a list of VOCheckIn items to a list view, one row per item, and each row shows the item's
 * icon resource and its title rendered from HTML. A row is inflated from checkin_item only when no
 * recycled view is offered, and its two child views are kept in a holder stored in the view's tag
 * for later reuse.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.model.VOCheckIn;

import java.util.ArrayList;
import java.util.List;

public class CheckInAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on every getView call, so it only ever holds the holder of the row bound last.
     */
    private CheckInViewHolder viewHolder;
    private List<VOCheckIn> checkIns;
    private String label;

    public CheckInAdapter(Context context, List<VOCheckIn> checkIns) {
        this.checkIns = checkIns;
        this.context = context;
        // A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
        this.checkIns = (checkIns == null ? new ArrayList<VOCheckIn>() : checkIns);
    }

    @Override
    public int getCount() {
        return checkIns.size();
    }

    @Override
    public Object getItem(int position) {
        return checkIns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VOCheckIn checkIn = checkIns.get(position);
        // 创建一个ViewHolder
        if (convertView == null) {
            viewHolder = new CheckInViewHolder();
            // 获取布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.checkin_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.textview);
            viewHolder.iconView = convertView.findViewById(R.id.icon);
            // 缓存
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder set when it was inflated, so the
            // findViewById lookups are skipped.
            viewHolder = (CheckInViewHolder) convertView.getTag();
        }
        viewHolder.iconView.setImageResource(checkIn.iconRes);
        // The title is parsed as HTML, so markup in it is rendered rather than shown as literal
        // text.
        viewHolder.titleView.setText(Html.fromHtml(checkIn.title));
        return convertView;
    }

    private static class CheckInViewHolder {
        TextView titleView;
        ImageView iconView;
    }

}
