/*
 * Introductory screen for the direct partner upgrade. initView prepares the widgets and an image
 * carousel, and initData fetches the user and package info. showPartner fills in the screen and
 * stores the product id. The buy button then opens PayPackageActivity with that id, which is the
 * only state carried from the response to the click.
 */
package com.zallato.jucai.app.user.uppartner;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.app.task.BannerImageLoader;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.order.UpPartnerVo;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import me.grantland.widget.AutofitTextView;

/**
 * 成为合伙人
 */

public class UpPartnerDescActivity extends BaseAc implements View.OnClickListener {

    private ImageView userIcon;
    private TextView userNickname;
    private ImageView userLevel;
    private Banner packageImages;
    private TextView packageTitle;
    private TextView packageSubtitle;
    private TextView packageContentDesc;
    private TextView packagePrice;

    /**
     * Null until showPartner runs, so the buy button does nothing before then.
     */
    private String productId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_up_partner;
    }

    @Override
    public void initView() {
        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("直升合伙人");
        View buy = findView(R.id.buy);
        buy.setOnClickListener(this);

        userIcon = findView(R.id.user_icon);
        userNickname = findView(R.id.user_nickname);
        userLevel = findView(R.id.user_level);
        packageImages = findView(R.id.package_images);
        // The carousel is configured here, before any data arrives, but images are attached and
        // playback begins only in showPartner. The 2000 ms delay is how long each image stays
        // before the next one.
        packageImages.setImageLoader(new BannerImageLoader());
        packageImages.setBannerAnimation(Transformer.Default);
        packageImages.setDelayTime(2000);
        packageTitle = findView(R.id.package_title);
        packageSubtitle = findView(R.id.package_subtitle);
        packageContentDesc = findView(R.id.package_content_desc);
        packagePrice = findView(R.id.package_price);
    }

    @Override
    public void initData() {
        ApiClient.getUpPartnerInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The untyped data is round-tripped through Gson JSON to map it onto UpPartnerVo.
                UpPartnerVo vo = gson.fromJson(gson.toJson(response.getData()),
                        UpPartnerVo.class);
                showPartner(vo);
            }
        });
    }

    private void showPartner(UpPartnerVo vo) {
        productId = vo.getProduct().getId();
        SignUtil.loadAvatar(activity, vo.getPortrait(), userIcon);
        userNickname.setText(vo.getNickname());
        String level = vo.getUser_level();
        // This uses the same badge mapping as the list rows: "2" shows the partner badge, "1" the
        // super badge and anything else the normal badge.
        if (level.equals("2")) {
            userLevel.setImageResource(R.drawable.mine_partner_logo);
        } else if (level.equals("1")) {
            userLevel.setImageResource(R.drawable.mine_super_logo);
        } else {
            userLevel.setImageResource(R.drawable.mine_normal_logo);
        }

        packageTitle.setText(vo.getTitle2());
        packageSubtitle.setText(vo.getTitle1());
        packageContentDesc.setText(vo.getProduct().getTitle());
        packagePrice.setText(vo.getProduct().getPrice());

        // setImages returns the banner, so start() chains onto it and begins cycling the product
        // images just set.
        packageImages.setImages(vo.getProduct().getImg()).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.buy:
                // The Bundle key "id" must match the key PayPackageActivity reads in initView.
                if (TextUtils.isEmpty(productId)) return;
                Bundle bundle = new Bundle();
                bundle.putString("id", productId);
                openActivity(PayPackageActivity.class, bundle);
                break;
        }
    }
}
