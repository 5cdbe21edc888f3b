/*
 * initView reads the passed apprentice once and fills every view from it. The field keeps the
 * apprentice for onClick, which builds the SMS from its phone.
 */
package com.zallato.jucai.app.user.callback;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.vo.tudi.TudiVo;

import me.grantland.widget.AutofitTextView;

/**
 * 唤醒: one inactive 徒弟 from the wake-up list (the Serializable "data", a TudiVo.ListBean) with
 * portrait, nickname, level badge, phone, state and days away; the button writes them an SMS.
 */
public class CallBackActivity extends BaseAc implements View.OnClickListener {

    private TudiVo.ListBean tudi;

    @Override
    public int getLayoutId() {
        return R.layout.activity_callback;
    }

    @Override
    public void initView() {
        // Expects a TudiVo.ListBean under "data"; every later line reads from it.
        tudi = (TudiVo.ListBean) getIntent().getExtras().getSerializable("data");
        findView(R.id.img_back).setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("唤醒徒弟");
        SignUtil.loadAvatar(activity, tudi.getPortrait(), (ImageView) findView(R.id.icon));
        ((TextView) findView(R.id.nickname)).setText(tudi.getNickname());
        ((TextView) findView(R.id.phone_num)).setText(tudi.getPhone());
        ((TextView) findView(R.id.status)).setText(tudi.getState_text());
        ((TextView) findView(R.id.time)).setText(tudi.getDay());
        ImageView vipIcon = findView(R.id.vip_icon);
        // user_level "2" shows the partner badge, "1" the super badge, and anything else, null
        // included, the normal one.
        if ("2".equals(tudi.getUser_level())) {
            vipIcon.setImageResource(R.drawable.mine_partner_logo);
        } else if ("1".equals(tudi.getUser_level())) {
            vipIcon.setImageResource(R.drawable.mine_super_logo);
        } else {
            vipIcon.setImageResource(R.drawable.mine_normal_logo);
        }
        View wakeUp = findView(R.id.wake_up);
        wakeUp.setOnClickListener(this);
        // With no phone there is no one to text, so the button is hidden.
        wakeUp.setVisibility(TextUtils.isEmpty(tudi.getPhone()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.wake_up:
                // smsto: opens a messaging app on a new message to that number, with no body
                // filled in.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + tudi.getPhone()));
                // Skipped when no app can handle the intent; starting it anyway would throw
                // ActivityNotFoundException.
                if (sms.resolveActivity(getPackageManager()) != null) {
                    startActivity(sms);
                }
                break;
        }
    }
}
