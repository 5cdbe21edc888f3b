/*
 * Lets a partner withdraw from their balance to the account they have bound. Each onResume fetches
 * the withdrawal init data into withdrawInfo and shows the balance plus the bound Alipay or WeChat
 * account, so returning from the account-binding screen updates what is shown. The withdraw-all
 * button copies the balance into the amount field. Submit checks the method and the amount against
 * the shown balance, then sends a signed request; on success it toasts the message and closes the
 * screen.
 */
package com.zallato.jucai.app.partner.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.app.partner.mine.BindWithdrawAccountActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.ApiService;
import com.zallato.jucai.vo.partner.WithdrawInitVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/*
 * 提现页面
 * */
public class PartnerWithdrawActivity extends BaseAc implements View.OnClickListener {

    private TextView realNameView, accountView, balanceView;
    private ImageView payIconView;
    private EditText amountInput;
    /**
     * withdrawInfo is null until the first init response arrives and is replaced on each later
     * resume. submitWithdraw reads the withdrawal method from it.
     */
    private WithdrawInitVo withdrawInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_withdraw;
    }

    @Override
    public void initView() {
        ImageView goBack = findView(R.id.img_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(this);

        AutofitTextView title = findView(R.id.action_title);
        title.setText("提现");

        this.findView(R.id.withdraw_all).setOnClickListener(this);
        this.findView(R.id.submit).setOnClickListener(this);
        this.findView(R.id.withdraw_ways_layout).setOnClickListener(this);

        payIconView = findView(R.id.select_pay_icon_head);
        realNameView = findView(R.id.user_real_name);
        accountView = findView(R.id.user_account);
        balanceView = findView(R.id.can_use_money);

        amountInput = findView(R.id.withdraw_num);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWithdrawInitData();
    }

    private void loadWithdrawInitData() {
        ApiService.getWithdrawInit(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // Serializing the data back to JSON and parsing it yields a typed WithdrawInitVo.
                withdrawInfo = gson.fromJson(gson.toJson(response.getData()), WithdrawInitVo.class);
                showWithdrawInfo();
            }
        });
    }

    private void showWithdrawInfo() {
        balanceView.setText(withdrawInfo.getMoney());

        String type = withdrawInfo.getType(); // 如果有提现方式
        // "alipay" and "wechat" each show the matching icon, the account name and the account
        // number. Any other type hides the icon and account and puts a prompt to choose a method
        // in the name view.
        if (type.equals("alipay")) { // 支付宝
            payIconView.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
            payIconView.setImageResource(R.drawable.alipay);

            realNameView.setText(withdrawInfo.getAccount_name());
            accountView.setText(withdrawInfo.getAccount());
        } else if (type.equals("wechat")) {
            payIconView.setVisibility(View.VISIBLE);
            accountView.setVisibility(View.VISIBLE);
            payIconView.setImageResource(R.drawable.circle_wechat);

            realNameView.setText(withdrawInfo.getAccount_name());
            accountView.setText(withdrawInfo.getAccount());
        } else {
            payIconView.setVisibility(View.GONE);
            accountView.setVisibility(View.GONE);
            realNameView.setText("请选择提现方式");
        }
    }

    @Override
    public void onClick(View view) {
        // img_back closes the screen and submit validates and sends. withdraw_ways_layout opens
        // the binding screen, and the choice made there is picked up when onResume reloads the
        // init data.
        switch (view.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.submit: // 提交数据
                submitWithdraw();
                break;
            case R.id.withdraw_all: // 全部提现
                if (TextUtils.isEmpty(balanceView.getText())) {
                    return;
                }
                // The balance text is parsed as a float and cast to int, which drops the fraction,
                // so a balance of "99.75" fills in 99.
                int allMoney = (int) Float.valueOf(balanceView.getText().toString()).floatValue();
                amountInput.setText(String.valueOf(allMoney));
                break;
            case R.id.withdraw_ways_layout: // 选择提现方式
                openActivity(BindWithdrawAccountActivity.class);
                break;
        }
    }

    private void submitWithdraw() {
        // withdrawInfo is filled by the load that runs on resume; nothing is sent before it has
        // arrived. After that only an empty type blocks submission here.
        if (withdrawInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(withdrawInfo.getType())) {
            MyApp.showToast("请选择一种提现方式");
            return;
        }

        String amount = amountInput.getText().toString().trim();
        // The limit is read back from the balance view, which showWithdrawInfo filled from the
        // server's money field.
        String userCan = balanceView.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            MyApp.showToast("提现金额不能为空");
            return;
        }
        // Both values are compared as floats, so an amount equal to the balance is allowed. Text
        // that is not a number, such as a lone ".", is refused.
        Float amountValue, balanceValue;
        try {
            amountValue = Float.valueOf(amount);
            balanceValue = Float.valueOf(userCan);
        } catch (NumberFormatException e) {
            MyApp.showToast("请输入提现金额");
            return;
        }
        if (amountValue > balanceValue) {
            MyApp.showToast("提现金额不能大于可用余额");
            return;
        }

        // 调用提现接口
        Map<String, String> sm = new HashMap<>();
        // The amount is sent as the trimmed text the user typed, not as the parsed float, and the
        // signature covers only money.
        sm.put("money", amount);
        sm.put("sign", SignUtil.sign(sm));

        ApiService.partnerWithdraw(sm, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // On success the screen shows the server message and then finishes.
                PartnerWithdrawActivity.this.activity.finish();
            }
        });
    }
}
