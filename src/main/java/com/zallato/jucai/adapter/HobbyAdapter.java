/*
 * Feeds a list of VOHobby items to a list view as rows of a single text view, built from
 * hobby_item and reused through a holder kept in the view's tag. Each row shows the hobby's
 * type_name rendered from HTML. The row's background marks whether the item is selected: a status
 * of "1" gets a red-bordered background and any other value gets a gray-bordered one.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.model.VOHobby;

import java.util.ArrayList;
import java.util.List;

public class HobbyAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reassigned on each getView call, so it holds only the most recently bound row's holder.
     */
    private HobbyViewHolder viewHolder;
    private List<VOHobby> hobbies;
    private String label;

    public HobbyAdapter(Context context, List<VOHobby> hobbies) {
        this.hobbies = hobbies;
        this.context = context;
        // Replacing a null list with an empty one keeps getCount and getItem from throwing on a
        // missing list.
        this.hobbies = (hobbies == null ? new ArrayList<VOHobby>() : hobbies);
    }

    @Override
    public int getCount() {
        return hobbies.size();
    }

    @Override
    public Object getItem(int position) {
        return hobbies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VOHobby hobby = hobbies.get(position);
        // 创建一个ViewHolder
        if (convertView == null) {
            viewHolder = new HobbyViewHolder();
            // 获取布局
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hobby_item, null);
            viewHolder.titleView = convertView.findViewById(R.id.textview);
            // 缓存
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows reuse the holder that was attached when they were inflated.
            viewHolder = (HobbyViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(Html.fromHtml(hobby.type_name));
        // The background is set on both branches so that a recycled row never keeps the previous
        // item's selected look. Only the exact string "1" counts as selected.
        if (hobby.status.equals("1")) {
            viewHolder.titleView.setBackgroundResource(R.drawable.button_red_border_select);
        } else {
            viewHolder.titleView.setBackgroundResource(R.drawable.button_gray_border);
        }
        return convertView;
    }

    private static class HobbyViewHolder {
        TextView titleView;
    }

}
