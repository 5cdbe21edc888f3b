/*
 * Binds each TudiVo.ListBean row of the prize ranking list to prize_rank_list_item through
 * CommRyAdapter. Each row shows the avatar, a shortened nickname, the prize money, an optional
 * time and the phone number.
 */
package com.zallato.jucai.app.user.tudi.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.tudi.TudiVo;

import java.util.ArrayList;

/**
 * 奖金排名adapter
 */
public class PrizeListAdapter extends CommRyAdapter<TudiVo.ListBean> {

    public PrizeListAdapter(Activity context, ArrayList<TudiVo.ListBean> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.prize_rank_list_item;
    }

    @Override
    protected void convert(CommHolder holder, TudiVo.ListBean item, int position) {

        holder.setImage(context, R.id.icon, R.drawable.app_logo, item.getPortrait());

        TextView name = holder.getView(R.id.nickname);
        String nickname = item.getNickname();
        // This is the same six-character cut as in the callback list: "abcdefghi" shows as
        // "abcdef...".
        if (nickname.length() > 6) {
            nickname = nickname.substring(0, 6) + "...";
        }
        name.setText(nickname);

        TextView prize = holder.getView(R.id.prize);
        // The money string goes through Html.fromHtml, so any HTML markup in it renders as styled
        // text rather than as raw tags.
        prize.setText(Html.fromHtml(item.getMoney()));

        TextView time = holder.getView(R.id.time);
        // An empty or null time hides the view with INVISIBLE, which keeps its space so the row
        // layout does not shift. The else branch shows it again because a recycled holder may
        // still be hidden from an earlier row.
        if (TextUtils.isEmpty(item.getTime())) {
            time.setVisibility(View.INVISIBLE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(item.getTime());
        }

        holder.setText(R.id.phone, item.getPhone());

    }

}
