/*
 * Binds user rows of partner_all_user_list_item and routes three kinds of taps. A portrait tap
 * opens one shared contact dialog with the user's WeChat account. A tap on the invite-count area
 * reaches the invite listener only for rows whose viewable value is "1". A tap on the level badge
 * reaches the apply listener only if vipClickable was true when the row was bound. Both listeners
 * are read at tap time, so either may stay null.
 */
package com.zallato.jucai.app.partner.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.dialog.WechatContactDialog;
import com.zallato.jucai.vo.partner.PartnerUserListVo;

import java.util.ArrayList;

public class PartnerUserListAdapter extends CommRyAdapter<PartnerUserListVo.ListBean> {
    private OnItemClickListener<PartnerUserListVo.ListBean> inviteIconListener;
    private OnItemClickListener<PartnerUserListVo.ListBean> applyIconListener;
    /**
     * Built once in the constructor and shared by every row, so only one account is shown at a
     * time.
     */
    private WechatContactDialog contactDialog;
    /**
     * Read during bindItem, so it must be set before rows are bound to affect them; rows bound
     * while it is false get no badge listener.
     */
    private boolean vipClickable;

    public void setOnInviteIconClick(OnItemClickListener<PartnerUserListVo.ListBean> inviteIconListener) {
        this.inviteIconListener = inviteIconListener;
    }

    public void setVipClickable(boolean vipClickable) {
        this.vipClickable = vipClickable;
    }

    public void setOnApplyIconClick(OnItemClickListener<PartnerUserListVo.ListBean> applyIconListener) {
        this.applyIconListener = applyIconListener;
    }

    public PartnerUserListAdapter(Activity context, ArrayList<PartnerUserListVo.ListBean> data) {
        super(context, data);
        contactDialog = new WechatContactDialog(context);
    }

    @Override
    protected void bindItem(CommHolder hoder, PartnerUserListVo.ListBean item, int position) {
        hoder.loadImage(context, R.id.icon, R.drawable.icon_default, item.getPortrait());
        hoder.getView(R.id.icon).setOnClickListener(v -> {
            copyWechatAccount(item, v);
        });

        TextView nicknameView = hoder.getView(R.id.nickname);
        String nickname = item.getNickname();
        // Same six-character cut as above: "ABCDEFGH" becomes "ABCDEF...".
        if (nickname.length() > 6) {
            nickname = nickname.substring(0, 6) + "...";
        }
        nicknameView.setText(nickname);
        TextView phoneNumView = hoder.getView(R.id.phone_num);
        phoneNumView.setText(item.getPhone());

        ImageView vipIcon = hoder.getView(R.id.vip_icon);
        // Level "2" shows the partner logo, "1" the super logo, and any other value the normal
        // logo.
        if (item.getUser_level().equals("2")) {
            vipIcon.setImageResource(R.drawable.mine_partner_logo);
        } else if (item.getUser_level().equals("1")) {
            vipIcon.setImageResource(R.drawable.mine_super_logo);
        } else {
            vipIcon.setImageResource(R.drawable.mine_normal_logo);
        }
        TextView activityStatus = hoder.getView(R.id.time);
        activityStatus.setText(item.getDay());
        TextView activityStatusView = hoder.getView(R.id.activity_status);
        activityStatusView.setText(Html.fromHtml(item.getState_text()));
        TextView inviteNumView = hoder.getView(R.id.invite_num);
        inviteNumView.setText(item.getNumber_of_invitation());

        ImageView endArrowView = hoder.getView(R.id.end_arrow);
        LinearLayout layout = hoder.getView(R.id.invite_num_layout);
        String isViewable = item.getViewable();
        // Only a viewable value of exactly "1" shows the arrow; null or any other value hides it.
        // onInviteClick applies the same test, so the arrow marks the rows that respond to taps.
        if ("1".equals(isViewable)) {
            endArrowView.setVisibility(View.VISIBLE);
        } else {
            endArrowView.setVisibility(View.GONE);
        }
        // Every row gets this listener; whether the tap goes anywhere is decided at tap time in
        // onInviteClick.
        layout.setOnClickListener(v -> {
            onInviteClick(item, position, v);
        });
        // The flag applies to the whole adapter, so all rows bound while it is true route badge
        // taps to onApplyClick.
        if (vipClickable) {
            vipIcon.setOnClickListener(v -> {
                onApplyClick(item, position, v);
            });
        }

    }

    private void copyWechatAccount(PartnerUserListVo.ListBean item, View v) {
        // Returns early while the dialog is already showing, so a second tap does not reopen it.
        // It also returns early when the account is null or empty, so no empty dialog appears.
        if (contactDialog.isDisplayed()) return;
        if (TextUtils.isEmpty(item.getWechat_contact_account())) return;
        contactDialog.showAccount(item.getWechat_contact_account());
    }

    /**
     * Both a set listener and a viewable value of "1" are needed before the tap is forwarded.
     */
    private void onInviteClick(PartnerUserListVo.ListBean item, int position, View v) {
        if (inviteIconListener == null) return;
        String isViewable = item.getViewable();
        if ("1".equals(isViewable)) {
            inviteIconListener.onClick(v, item, position);
        }
    }

    /**
     * The position passed is the one captured when the row was bound.
     */
    private void onApplyClick(PartnerUserListVo.ListBean item, int position, View v) {
        if (applyIconListener != null) applyIconListener.onClick(v, item, position);
    }

    @Override
    protected int getItemLayout(int vtype) {
        return R.layout.partner_all_user_list_item;
    }
}
