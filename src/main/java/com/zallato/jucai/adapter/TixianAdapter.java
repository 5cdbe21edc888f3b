/*
 * Lists payment accounts as rows with an icon, the account holder's real name and the account,
 * plus either a check mark or a right-hand label. Every call inflates a new tixian_item view, and
 * convertView is ignored. Which of the check mark and the label is visible depends on three
 * things, applied in order: the item's payment_type, its bind flag, and the adapter's mode. The
 * label reads "解绑  " for bound accounts and "未绑定  " in red for unbound ones.
 */
package com.zallato.jucai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.model.VOTIXian;

import java.util.ArrayList;
import java.util.List;

public class TixianAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten on every getView call with the holder of the row just built.
     */
    private TixianViewHolder holder;
    private List<VOTIXian> items;
    /**
     * Null, "select" or any other string, and each choice changes which of the check mark and the
     * label stays visible.
     */
    private String mode;

    public TixianAdapter(Context context, List<VOTIXian> items, String mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        // A null list is replaced by an empty one so getCount returns 0.
        this.items = (items == null ? new ArrayList<VOTIXian>() : items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so a color or visibility set for one item can never
        // carry over to another.
        holder = new TixianViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.tixian_item, null);
        holder.iconView = view.findViewById(R.id.icon);
        holder.titleView = view.findViewById(R.id.tv_title);
        holder.subtitleView = view.findViewById(R.id.tv_subtitle);
        holder.rightView = view.findViewById(R.id.tv_right);
        holder.checkView = view.findViewById(R.id.iv_check);
        view.setTag(holder);
        VOTIXian item = items.get(position);
        // Any type other than "wechat" gets the second icon.
        if (item.type.equals("wechat")) {
            holder.iconView.setImageResource(R.drawable.weixin);
        } else {
            holder.iconView.setImageResource(R.drawable.zhifubao);
        }
        holder.titleView.setText(item.real_name);
        holder.subtitleView.setText(item.account);
        // Sets the starting state: payment_type "1" shows the check mark and hides the label, and
        // any other value does the reverse. The bind and mode checks below may then override this.
        if (item.payment_type.equals("1")) {
            holder.checkView.setVisibility(View.VISIBLE);
            holder.rightView.setVisibility(View.GONE);
        } else {
            holder.checkView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.VISIBLE);
        }
        // For example, with bind "1", payment_type "1" and mode "select", the label is hidden and
        // the check mark stays visible. With mode null or any other mode, the check mark is hidden
        // and the label shows.
        if (item.bind.equals("1")) {
            if (item.type.equals("wechat")) {
                holder.rightView.setText("解绑  ");
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                holder.rightView.setText("解绑  ");
                holder.rightView.setVisibility(View.VISIBLE);
            }
            if (mode == null) {
                holder.checkView.setVisibility(View.GONE);
            } else {
                if (mode.equals("select")) {
                    holder.rightView.setVisibility(View.GONE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            }
        } else {
            // Unbound accounts always start with the label visible and red. In "select" mode it
            // stays visible next to whatever check mark payment_type set, and otherwise the check
            // mark is hidden.
            holder.rightView.setVisibility(View.VISIBLE);
            holder.rightView.setText("未绑定  ");
            holder.rightView.setTextColor(Color.RED);
            if (mode == null) {
                holder.checkView.setVisibility(View.GONE);
            } else {
                if (mode.equals("select")) {
                    holder.rightView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkView.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    private static class TixianViewHolder {
        ImageView iconView;
        ImageView checkView;
        TextView titleView;
        TextView subtitleView;
        TextView rightView;
    }
}
