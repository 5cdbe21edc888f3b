/*
 * Binds each TudiVo.ListBean row of a RecyclerView list to the callback_list_item layout through
 * the CommRyAdapter base, which supplies the holder, the context and the items. For one row,
 * convert fills in the avatar, phone number, a shortened nickname, the status text, the day and a
 * level badge.
 */
package com.zallato.jucai.app.user.tudi.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.tudi.TudiVo;

import java.util.ArrayList;

/**
 * 回调用户adapter
 */
public class CallBackListAdapter extends CommRyAdapter<TudiVo.ListBean> {

    public CallBackListAdapter(Activity context, ArrayList<TudiVo.ListBean> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.callback_list_item;
    }

    @Override
    protected void convert(CommHolder holder, TudiVo.ListBean item, int position) {

        holder.setImage(context, R.id.icon, R.drawable.app_logo_round, item.getPortrait());
        holder.setText(R.id.phone_num, item.getPhone());
        String nickname = item.getNickname();
        // Names longer than six characters keep their first six and gain an ellipsis, so
        // "abcdefgh" (8 characters) becomes "abcdef...", while a name of exactly six characters is
        // shown whole.
        if (nickname.length() > 6) {
            nickname = nickname.substring(0, 6) + "...";
        }
        holder.setText(R.id.nickname, nickname);
        holder.setText(R.id.status, item.getState_text());
        holder.setText(R.id.time, item.getDay());

        ImageView imgVip = holder.getView(R.id.vip_icon);
        // Level "2" picks the partner badge, "1" the super badge, and any other value the normal
        // badge.
        String userLevel = item.getUser_level();
        if (userLevel.equals("2")) {
            imgVip.setImageResource(R.drawable.mine_partner_logo);
        } else if (userLevel.equals("1")) {
            imgVip.setImageResource(R.drawable.mine_super_logo);
        } else {
            imgVip.setImageResource(R.drawable.mine_normal_logo);
        }

    }


}
