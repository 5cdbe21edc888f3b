/*
 * Binds partner users into partner_partner_list_item rows. Each row gets a portrait image loaded
 * with a default drawable, a shortened nickname, the phone, the day, the team size and the active
 * team count. No click listeners are attached.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;

public class PartnerPartnerAdapter extends CommRyAdapter<PartnerUserListVo.ListBean> {

    public PartnerPartnerAdapter(Activity context, ArrayList<PartnerUserListVo.ListBean> data) {
        super(context, data);
    }

    @Override
    protected void bindItem(CommHolder hoder, PartnerUserListVo.ListBean item, int position) {
        hoder.loadImage(context, R.id.icon, R.drawable.icon_default, item.getPortrait());
        TextView nicknameView = hoder.getView(R.id.nickname);
        String nickname = item.getNickname();
        // Nicknames longer than six characters are cut to the first six plus "...". For example,
        // "ABCDEFGH" shows as "ABCDEF...", while a name of exactly six characters is kept whole.
        if (nickname.length() > 6) {
            nickname = nickname.substring(0, 6) + "...";
        }
        nicknameView.setText(nickname);
        TextView phoneNumView = hoder.getView(R.id.phone_num);
        phoneNumView.setText(item.getPhone());

        ImageView vipIcon = hoder.getView(R.id.vip_icon);
        // The view with id time shows the item's day value.
        TextView activityStatus = hoder.getView(R.id.time);
        activityStatus.setText(item.getDay());

        TextView inviteNumView = hoder.getView(R.id.team_num);
        inviteNumView.setText(item.getTeam_number());

        TextView teamActiveNumView = hoder.getView(R.id.team_active_num);
        teamActiveNumView.setText(item.getActive_number());
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.partner_partner_list_item;
    }
}
