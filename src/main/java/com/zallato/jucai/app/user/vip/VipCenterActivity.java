/*
 * Shows the signed-in user's membership card. initView, run by BaseAc.onCreate, binds the views
 * and click handlers. initData then requests the user info, and the callback fills the card
 * through showUser. The back arrow finishes the page and the upgrade entry opens
 * UpPartnerDescActivity.
 */
package com.zallato.jucai.app.user.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.uppartner.UpPartnerDescActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.user.UserVo;

import me.grantland.widget.AutofitTextView;

/**
 * 会员中心: the user's portrait, nickname and membership level ("2" 合伙人, "1" 超级会员, else
 * 普通会员). Below partner level it offers the upgrade, UpPartnerDescActivity.
 */
public class VipCenterActivity extends BaseAc implements View.OnClickListener {

    private ImageView userIcon;
    private ImageView userLevelIcon;
    private TextView userNickname;
    private TextView levelName;
    private TextView upPartner;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_center;
    }

    @Override
    public void initView() {
        ImageView imgBack = findView(R.id.img_back);
        imgBack.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("会员中心");
        userIcon = findView(R.id.user_icon);
        userLevelIcon = findView(R.id.user_level);
        userNickname = findView(R.id.user_nickname);
        levelName = findView(R.id.level_name);
        upPartner = findView(R.id.up_partner);
        upPartner.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Runs once per creation, from onCreate after initView, so the views it fills are already
        // bound.
        HttpClient.fetchUserInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // response.getData() is untyped, so it is written back to JSON and parsed again to
                // get a UserVo.
                showUser(gson.fromJson(gson.toJson(response.getData()), UserVo.class));
            }
        });
    }

    private void showUser(UserVo user) {
        SignUtil.loadAvatar(activity, user.getPortrait(), userIcon);
        userNickname.setText(user.getNickname());
        // Level is compared as a string with the constant first, so a null or unknown level falls
        // through to the ordinary-member branch.
        String level = user.getUser_level();
        if ("2".equals(level)) {
            userLevelIcon.setImageResource(R.drawable.mine_partner_logo);
            levelName.setText("合伙人");
            // Only the partner branch hides the upgrade entry; the other two leave its visibility
            // as the layout sets it.
            upPartner.setVisibility(View.GONE);
        } else if ("1".equals(level)) {
            userLevelIcon.setImageResource(R.drawable.mine_super_logo);
            levelName.setText("超级会员");
        } else {
            userLevelIcon.setImageResource(R.drawable.mine_normal_logo);
            levelName.setText("普通会员");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.up_partner:
                openActivity(UpPartnerDescActivity.class);
                break;
        }
    }
}
