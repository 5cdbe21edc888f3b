/*
 * Shows the partner's own profile page: avatar and nickname, the referring superior, WeChat
 * number, withdrawal account, an optional article entry and an optional support QQ, plus links to
 * the other partner screens. Profile data is fetched when the view is built and again when the
 * WeChat or withdrawal screen returns, both times through loadUserInfo, which passes the parsed
 * result to showUserInfo. Two values from the last load stay in fields for later clicks: the
 * WeChat number that prefills the bind screen and the QQ key used to open support.
 */
package com.zallato.jucai.app.partner.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.app.partner.mine.article.PartnerArticleActivity;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.vo.partner.PartnerUserInfoVo;

public class PartnerMineFragment extends BaseFragment implements View.OnClickListener {

    private ImageView userIcon;
    private TextView nicknameText;

    private ImageView masterIcon;
    private TextView masterNicknameText;

    private LinearLayout partnerMasterLayout;

    private TextView wechatText;
    /**
     * Starts as an empty string so the bind screen gets a non-null value if it is opened before
     * the first load finishes.
     */
    private String wechatNumber = "";

    private TextView withdrawAccountText;
    /**
     * Set on each load and passed to SignUtil.openQq when the support row is tapped; it is null
     * until the first load completes.
     */
    private String qqkfKey;

    private TextView officeAccountText;

    private LinearLayout articlePartnerLayout;
    private LinearLayout officeQqLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_partner_mine;
    }

    @Override
    public void initView(View rootView) {

        userIcon = findView(rootView, R.id.user_icon);
        nicknameText = findView(rootView, R.id.nickname);

        masterIcon = findView(rootView, R.id.master_icon);
        masterNicknameText = findView(rootView, R.id.master_nickname);

        wechatText = findView(rootView, R.id.input_wechat);
        withdrawAccountText = findView(rootView, R.id.withdraw_account);

        officeAccountText = findView(rootView, R.id.office_account);

        partnerMasterLayout = findView(rootView, R.id.partner_master_layout);

        findView(rootView, R.id.input_wechat_layout).setOnClickListener(this);
        // 主动申请作为合伙人
        findView(rootView, R.id.applay_partner).setOnClickListener(this);
        // 提现账户
        findView(rootView, R.id.withdraw_layout).setOnClickListener(this);
        // 修改密码
        findView(rootView, R.id.modify_password_layout).setOnClickListener(this);
        articlePartnerLayout = findView(rootView, R.id.article_partner);
        articlePartnerLayout.setOnClickListener(this);
        // 客服QQ
        officeQqLayout = findView(rootView, R.id.office_qq);
        officeQqLayout.setOnClickListener(this);

        // The first fetch happens here, as the views are bound, since initData does nothing.
        loadUserInfo(1);
    }

    public void loadUserInfo(int source) {

        ApiService.getPartnerUserInfo(new ApiCallback(activity){

            @Override
            public void onSuccess(ApiResponse response) {

                Gson gson = new Gson();
                String jsonData = gson.toJson(response.getData());
                PartnerUserInfoVo vo = gson.fromJson(jsonData, PartnerUserInfoVo.class);
                showUserInfo(vo);
            }
        });
    }

    private void showUserInfo(PartnerUserInfoVo vo) {

        // Both avatars load the same way: cross-fade, circular crop, and the round app logo shown
        // until the image arrives.
        ImageLoader.with(PartnerMineFragment.this)
                .load(vo.getPortrait())
                .transition(new DrawableTransitionOptions().crossFade())
                .transform(new CircleCropTransform())
                .placeholder(R.drawable.app_logo_round)
                .into(userIcon);
        nicknameText.setText(vo.getNickname());

        String tjPortrait = vo.getTj_portrait();
        String tjNickname = vo.getTj_nickname();
        // The superior section is hidden if either the nickname or the portrait is missing;
        // otherwise both are filled in.
        if(TextUtils.isEmpty(tjNickname) || TextUtils.isEmpty(tjPortrait)) {
            // 上级昵称或头像为空时隐藏
            partnerMasterLayout.setVisibility(View.GONE);
        } else {
            ImageLoader.with(PartnerMineFragment.this)
                    .load(tjPortrait)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .transform(new CircleCropTransform())
                    .placeholder(R.drawable.app_logo_round)
                    .into(masterIcon);
            masterNicknameText.setText(tjNickname);
        }

        // 微信号
        wechatNumber = vo.getWechat_number();
        wechatText.setText(wechatNumber);

        String paymentAccount = vo.getPayment_account();
        // The account text is overwritten only when non-empty, so an empty value leaves whatever
        // the view already shows.
        if(!TextUtils.isEmpty(paymentAccount)) {
            withdrawAccountText.setText(paymentAccount);
        }

        // The article entry shows only when adv_switch is exactly the string "1"; any other value
        // hides it.
        if(vo.getAdv_switch().equals("1")) {
            articlePartnerLayout.setVisibility(View.VISIBLE);
        } else {
            articlePartnerLayout.setVisibility(View.GONE);
        }

        // 客服QQ
        String qqkf = vo.getQqkf();
        // With no QQ number the support row is hidden, but qqkfKey below is stored either way.
        if(TextUtils.isEmpty(qqkf)) {
            officeQqLayout.setVisibility(View.GONE);
        } else {
            officeQqLayout.setVisibility(View.VISIBLE);
            officeAccountText.setText(qqkf);
        }
        qqkfKey = vo.getQqkf_key();
    }

    @Override
    public void initData(Bundle arguments) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applay_partner:
            // 直接申请作为合伙人
                openActivity(PartnerApplyActivity.class);
                break;
            case R.id.input_wechat_layout:
            // 输入微信号
                Bundle bundle = new Bundle();
                bundle.putString("wechat", wechatNumber);
                // The current number is passed so the bind screen opens prefilled; request code
                // 10001 is shared with the withdrawal screen.
                openActivityForResult(PartnerBindWechatActivity.class, bundle, 10001);
                break;
            case R.id.withdraw_layout:
            // 提现账户
                Intent intent = new Intent(activity, BindWithdrawAccountActivity.class);
                // The withdrawal account screen is opened with the "bind" extra set to true.
                intent.putExtra("bind", true);
                startActivityForResult(intent, 10001);
                break;
            case R.id.modify_password_layout:
            // 修改密码
                openActivity(ModifyPasswordActivity.class);
                break;
            case R.id.article_partner:
                openActivity(PartnerArticleActivity.class);
                break;
            case R.id.office_qq:
            // 客服QQ
                SignUtil.openQq(getContext(),qqkfKey);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code is checked, not resultCode, so returning from either screen by any
        // path, back included, reloads the profile.
        if(requestCode == 10001) {
            // 从输入微信号或绑定提现账户页面返回后刷新
            loadUserInfo(1);
        }
    }
}
