/*
 * Shows the user's invite screen: initView wires click handlers on the header, three count rows,
 * the invite code and the share buttons, then initData requests the summary from
 * HttpClient.getShoutuInfo and writes the invite code and three counts into the text views kept as
 * fields. The count rows open TudiTabActivity with a "tab" extra of "0", "1" or "2", so the tab
 * screen starts on the matching page. Share actions go through one ShareHelper created in
 * initView, which must run before onClick uses it. The QR option requires a login and otherwise
 * starts the login flow.
 */
package com.zallato.jucai.app.user.tudi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.api.PageStats;
import com.zallato.jucai.app.user.vip.VipCenterActivity;
import com.zallato.jucai.activity.WebActivity;
import com.zallato.jucai.config.ApiConfig;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.HowToUseDialog;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.share.ShareHelper;
import com.zallato.jucai.vo.tudi.ShoutuVo;
import com.umeng.analytics.MobclickAgent;

import me.grantland.widget.AutofitTextView;

public class ShoutuActivity extends BaseAc implements View.OnClickListener{

    private TextView tudiCountText;
    private TextView tudiTudiCountText;
    private TextView invitePrizeText;
    /**
     * Read back by the copy handler, so copying does nothing until a non-empty invite code has
     * arrived from the summary request.
     */
    private TextView inviteCodeText;
    /**
     * Created once in initView and reused for every share click and for the panel opened from the
     * icon.
     */
    private ShareHelper sharePanel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shoutu;
    }

    @Override
    public void initView() {
        // VERSION_CODES.M is API 23, so the white, light-mode status bar is applied only on API 24
        // and above; earlier devices keep the theme's bar.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.colorWhite),1);
            StatusBarUtil.setLightMode(activity);
        }
        // Records the page visit with Umeng analytics and with the app's own PageStats reporter
        // before any views are bound.
        MobclickAgent.onEvent(activity,"enter_shoutu_page");
        PageStats.report(activity,"7");


        sharePanel = new ShareHelper(activity);


        ImageView back = findView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        AutofitTextView title = findView(R.id.action_title);
        title.setText(R.string.shoutu);
        LinearLayout mineTudi = findView(R.id.mine_tudi);
        mineTudi.setOnClickListener(this);
        LinearLayout mineTudiTudi = findView(R.id.mine_tudi_tudi);
        mineTudiTudi.setOnClickListener(this);
        LinearLayout invitePrize = findView(R.id.invite_prize);
        invitePrize.setOnClickListener(this);
        findView(R.id.icon).setOnClickListener(this);

        tudiCountText = findView(R.id.mine_tudi_num);
        tudiTudiCountText = findView(R.id.mine_tudi_tudi_num);
        invitePrizeText = findView(R.id.invite_prize_num);
        inviteCodeText = findView(R.id.invite_code);

        findView(R.id.share_wechat_layout).setOnClickListener(this);
        findView(R.id.share_wechat_friend).setOnClickListener(this);
        findView(R.id.share_qq).setOnClickListener(this);
        findView(R.id.share_qr_code).setOnClickListener(this);
        findView(R.id.how_to_use).setOnClickListener(this);
        findView(R.id.go_to_vip_center).setOnClickListener(this);

        RelativeLayout inviteCodeCopyLayout = findView(R.id.invite_code_copy_layout);
        inviteCodeCopyLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Views are written only inside this callback, after initView has bound them. The response
        // data is turned back into JSON and parsed as ShoutuVo, a Gson round trip that maps
        // whatever object getData returns onto the typed value object.
        HttpClient.getShoutuInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson=new Gson();
                ShoutuVo shoutuVo=gson.fromJson(gson.toJson(response.getData()), ShoutuVo.class);
                showShoutuInfo(shoutuVo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle is made for each click, but only the three tab branches put anything in
        // it.
        Bundle bundle=new Bundle();
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.mine_tudi:
                // TudiTabActivity parses this string with Integer.valueOf and uses it as the pager
                // index: 0 is its first page, 1 its second, 2 its third.
                bundle.putString("tab","0");
                openActivity(TudiTabActivity.class,bundle);
                break;
            case R.id.mine_tudi_tudi:
                bundle.putString("tab","1");
                openActivity(TudiTabActivity.class,bundle);
                break;
            case R.id.invite_prize:
                bundle.putString("tab","2");
                openActivity(TudiTabActivity.class,bundle);
                break;
            case R.id.icon:
                // Keeps a second tap on the icon from showing the panel again while it is already
                // open.
                if(!sharePanel.isShowing()){
                    showSharePanel();
                }
                break;
            case R.id.invite_code_copy_layout:
                // Skips copying while the code view is still empty, for example before the summary
                // request returns.
                if(!TextUtils.isEmpty(inviteCodeText.getText().toString())){
                    ScreenUtils.copy(activity,inviteCodeText.getText().toString());
                }
                break;
            case R.id.share_wechat_layout:
                // The two options differ only in the boolean passed to shareWechat.
                sharePanel.shareWechat(false);
                break;
            case R.id.share_wechat_friend:
                sharePanel.shareWechat(true);
                break;
            case R.id.share_qq:
                sharePanel.shareQq(true);
                break;
            case R.id.share_qr_code:
                // Without a login no URL is built; SignUtil.toLogin is called instead.
                if(SignUtil.isLoggedIn()) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    Bundle mBundle = new Bundle();
                    // The stored token (an empty string if nothing is saved under "userToken") is
                    // appended directly to SHARE_QR_URL and handed to WebActivity as its "url"
                    // extra.
                    mBundle.putString("url", ApiConfig.SHARE_QR_URL + PrefsUtil.getString("userToken",""));
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }else {
                    SignUtil.toLogin(activity);
                }
                break;
            case R.id.how_to_use:
                openActivity(HowToUseDialog.class);
                break;
            case R.id.go_to_vip_center:
                openActivity(VipCenterActivity.class);
                break;
        }
    }

    private void showSharePanel(){
        // Anchors the panel to the layout's root view.
        sharePanel.show(findView(R.id.root));
    }

    /**
     * 展示用户师徒人数数据
     * @param shoutuVo
     */
    private void showShoutuInfo(ShoutuVo shoutuVo){
        // A null value from parsing leaves all four views untouched.
        if(shoutuVo == null) {
            return;
        }
        inviteCodeText.setText(shoutuVo.getInvitation_code());
        tudiCountText.setText(shoutuVo.getTd_shu());
        tudiTudiCountText.setText(shoutuVo.getTs_shu());
        invitePrizeText.setText(shoutuVo.getTd_money_all());
    }

}
