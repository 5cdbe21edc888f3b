/*
 * Lists the WeChat and Alipay withdrawal methods with their bind state, and lets the user switch
 * the active method or open a bind screen. The methods are fetched again on every onResume, so
 * returning from a bind screen refreshes the rows. The "bind" intent extra sets bindMode, which
 * shows an unbind label on bound rows and makes taps open the bind screens instead of switching. A
 * successful switch request closes the screen.
 */
package com.zallato.jucai.app.partner.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.withdraw.WithdrawStylesVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class BindWithdrawAccountActivity extends BaseAc implements View.OnClickListener {
    /**
     * Read once from the "bind" extra in initView, defaulting to false; both refreshStyles and
     * onClick consult it.
     */
    private boolean bindMode;
    private TextView wechatTitle;
    private TextView wechatSubtitle;
    private TextView wechatRight;
    private ImageView wechatCheck;

    private TextView alipayTitle;
    private TextView alipaySubtitle;
    private TextView alipayRight;
    private ImageView alipayCheck;
    /**
     * Null until the first styles response arrives. onClick checks for null, and refreshStyles
     * runs only after this has been assigned.
     */
    private WithdrawStylesVo withdrawStyles;

    @Override
    public void initView() {
        bindMode = getIntent().getBooleanExtra("bind", false);
        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        AutofitTextView titleText = findView(R.id.action_title);
        titleText.setText("提现方式");

        wechatTitle = findView(R.id.wechat_title);
        wechatSubtitle = findView(R.id.wechat_subtitle);
        wechatRight = findView(R.id.wechat_right);
        wechatCheck = findView(R.id.wechat_check);
        findView(R.id.wechat_layout).setOnClickListener(this);

        alipayTitle = findView(R.id.alipay_title);
        alipaySubtitle = findView(R.id.alipay_subtitle);
        alipayRight = findView(R.id.alipay_right);
        alipayCheck = findView(R.id.alipay_check);
        findView(R.id.alipay_layout).setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means each return from a bind screen shows the
        // current bind and checked state.
        ApiService.getWithdrawStyles(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                withdrawStyles = gson.fromJson(gson.toJson(response.getData()), WithdrawStylesVo.class);
                refreshStyles();
            }
        });
    }

    private void refreshStyles() {
        // 微信信息
        if (withdrawStyles.getWechat().getBind().equals("1")) {
            wechatTitle.setText(withdrawStyles.getWechat().getReal_name());
            wechatSubtitle.setText(withdrawStyles.getWechat().getAccount());
            String checked = withdrawStyles.getWechat().getChecked();
            // In bind mode the right label becomes an unbind label in the tips color; outside bind
            // mode the label is hidden.
            if (bindMode) {
                wechatRight.setText("解绑");
                wechatRight.setTextColor(getResources().getColor(R.color.tips));
                wechatRight.setVisibility(View.VISIBLE);
            } else {
                wechatRight.setVisibility(View.GONE);
            }
            if (checked.equals("1")) {
                wechatCheck.setVisibility(View.VISIBLE);
            } else {
                wechatCheck.setVisibility(View.GONE);
            }
        } else {
            // The unbound branch does not touch the title, subtitle or check mark views.
            wechatRight.setText("未绑定");
            wechatRight.setTextColor(getResources().getColor(R.color.colorAccent));
            wechatRight.setVisibility(View.VISIBLE);
        }
        // 支付宝信息
        if (withdrawStyles.getAlipay().getBind().equals("1")) {
            alipayTitle.setText(withdrawStyles.getAlipay().getReal_name());
            alipaySubtitle.setText(withdrawStyles.getAlipay().getAccount());
            String checked = withdrawStyles.getAlipay().getChecked();
            if (bindMode) {
                alipayRight.setText("解绑");
                alipayRight.setTextColor(getResources().getColor(R.color.tips));
                alipayRight.setVisibility(View.VISIBLE);

            } else {
                alipayRight.setVisibility(View.GONE);
            }
            if (checked.equals("1")) {
                alipayCheck.setVisibility(View.VISIBLE);
            } else {
                alipayCheck.setVisibility(View.GONE);
            }
        } else {
            alipayRight.setText("未绑定");
            alipayRight.setTextColor(getResources().getColor(R.color.colorAccent));
            alipayRight.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_bind_withdraw;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat_layout:
                // Outside bind mode a bound account is switched to directly. In bind mode, when
                // unbound, or before the styles have arrived, the bind screen opens instead.
                if(withdrawStyles != null && withdrawStyles.getWechat().getBind().equals("1") && !bindMode) {
                    switchWithdrawType("wechat");
                } else {
                    openActivity(BindPartnerWithdrawWechatAc.class);
                }
                break;
            case R.id.alipay_layout:
                // Same decision as the WeChat row, using the Alipay bind state.
                if(withdrawStyles != null && withdrawStyles.getAlipay().getBind().equals("1") && !bindMode) {
                    switchWithdrawType("alipay");
                } else {
                    openActivity(BindPartnerWithdrawAliapyAc.class);
                }
                break;
            case R.id.img_back:
                activity.finish();
                break;
        }
    }

    /**
     * Sends the chosen type, "wechat" or "alipay", with a sign over it. On success the server
     * message is shown and the screen closes; on failure only ApiCallback's own handling runs and
     * the screen stays open.
     */
    private void switchWithdrawType(String type) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("switch", type);
        requestMap.put("sign", SignUtil.sign(requestMap));
        ApiService.switchWithdrawStyle(requestMap, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }
}
