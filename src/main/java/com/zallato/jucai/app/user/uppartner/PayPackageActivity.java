/*
 * Order confirmation screen for buying the package chosen on the previous screen. initView reads
 * the product id from the launch extras, and initData requests the order details with a signed
 * map. showOrder then fills in the address, the product, the price and whether Alipay is offered.
 * The user picks an address (the prefilled one or one from AddressActivity), picks a payment type
 * and accepts the agreement. The pay button checks all three before handing productId, addressId
 * and payType to PaymentHelper; those fields plus agreed are the state the click handlers read and
 * write.
 */
package com.zallato.jucai.app.user.uppartner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.app.user.order.AddressActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.pay.PaymentHelper;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.order.OrderVo;
import com.zallato.jucai.vo.partner.AddressItemVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

/**
 * 成为合伙人购买界面
 */

public class PayPackageActivity extends BaseAc implements View.OnClickListener {

    private String productId;
    private String addressId;
    /**
     * Stays empty until the user picks a method, and the pay button refuses to proceed while it is
     * empty.
     */
    private String payType = "";//支付方式1：微信，2：支付宝
    /**
     * Toggled by the agreement radio button; paying is blocked while this is false.
     */
    private boolean agreed = false;

    private TextView addressTitle, addressDesc;
    private ImageView packageImg;
    private TextView title, desc;
    private TextView price;
    private ImageView locationIcon;
    private TextView bottomPrice;
    private LinearLayout alipayLayout;
    private CheckBox wechatCheck, alipayCheck;
    private RadioButton paySchemeRadio;
    private PaymentHelper paymentHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void initView() {

        // Expects an "id" string extra, which is what UpPartnerDescActivity puts in its bundle.
        productId = getIntent().getExtras().getString("id");
        ImageView imgBack = findView(R.id.img_back);
        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        AutofitTextView actionTitle = findView(R.id.action_title);
        actionTitle.setText("确认订单");

        paymentHelper = new PaymentHelper(activity);

        View addressLayout = findView(R.id.address_choose);
        addressLayout.setOnClickListener(this);
        addressTitle = findView(R.id.address_title);
        addressDesc = findView(R.id.address_desc);
        packageImg = findView(R.id.package_img);
        title = findView(R.id.title);
        desc = findView(R.id.desc);
        price = findView(R.id.price);
        locationIcon = findView(R.id.location_icon);
        bottomPrice = findView(R.id.bottom_price);

        View wechatLayout = findView(R.id.wechat_layout);
        wechatLayout.setOnClickListener(this);
        alipayLayout = findView(R.id.alipay_layout);
        alipayLayout.setOnClickListener(this);

        View payBtn = findView(R.id.pay_btn);
        payBtn.setOnClickListener(this);

        wechatCheck = findView(R.id.wechat_check);
        wechatCheck.setOnClickListener(this);
        alipayCheck = findView(R.id.alipay_check);
        alipayCheck.setOnClickListener(this);
        paySchemeRadio = findView(R.id.pay_scheme_radio);
        paySchemeRadio.setOnClickListener(this);
        View paySchemeText = findView(R.id.pay_scheme);
        paySchemeText.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", productId);
        // The sign is computed over the map before "sign" itself is added, so the request carries
        // the id plus a signature of the id alone.
        String sign = SignUtil.sign(map);
        map.put("sign", sign);
        ApiClient.getOrderInfo(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                OrderVo vo = gson.fromJson(
                        gson.toJson(response.getData()), OrderVo.class);
                showOrder(vo);
            }
        });
    }

    private void showOrder(OrderVo vo) {

        // Only "1" shows the Alipay option; any other value hides it.
        if (vo.getCan_alipay().equals("1")) {
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }

        // With no saved address, addressId stays empty, so paying stays blocked until an address
        // is picked through onActivityResult.
        if (TextUtils.isEmpty(vo.getAddress().getAddress_id())) {
            locationIcon.setVisibility(View.GONE);
            addressTitle.setText("请选择地址");
            addressDesc.setVisibility(View.GONE);
        } else {
            locationIcon.setVisibility(View.VISIBLE);
            addressDesc.setVisibility(View.VISIBLE);
            addressId = vo.getAddress().getAddress_id();
            addressTitle.setText(vo.getAddress().getConsignee() + "   " + vo
                    .getAddress().getPhone());
            addressDesc.setText(vo.getAddress().getDetailed_address());
        }

        SignUtil.loadImage(activity, vo.getProduct().getImg(), packageImg);
        title.setText(vo.getProduct().getTitle());
        desc.setText(vo.getProduct().getSummary());
        // The same price string fills both the product card and the bottom bar.
        price.setText(vo.getProduct().getPrice());
        bottomPrice.setText(vo.getProduct().getPrice());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.pay_btn:
                // The checks run in a fixed order: agreement, then address, then payment type. The
                // first one that fails shows a toast and returns, so each tap shows only one
                // message.
                if (!agreed) {
                    MyApp.showToast("请先阅读购买协议,并同意才能购买");
                    return;
                }
                if (TextUtils.isEmpty(addressId)) {
                    MyApp.showToast("请选择收货地址");
                    return;
                }
                if (TextUtils.isEmpty(payType)) {
                    MyApp.showToast("请选择付款方式");
                    return;
                }
                paymentHelper.pay(productId, addressId, payType);
                break;
            case R.id.address_choose:
                // The request code 10002 is matched against both requestCode and resultCode in
                // onActivityResult.
                startForResult(AddressActivity.class, 10002);
                break;
            // The check box and its surrounding row share one branch. Setting both boxes
            // explicitly keeps exactly one payment method checked.
            case R.id.wechat_check:
            case R.id.wechat_layout:
                payType = "1";
                wechatCheck.setChecked(true);
                alipayCheck.setChecked(false);
                break;
            case R.id.alipay_check:
            case R.id.alipay_layout:
                payType = "2";
                alipayCheck.setChecked(true);
                wechatCheck.setChecked(false);
                break;
            // A RadioButton does not uncheck itself when tapped again, so the state is flipped by
            // hand to let the user withdraw agreement.
            case R.id.pay_scheme_radio:
                if (agreed) {
                    paySchemeRadio.setChecked(false);
                    agreed = false;
                } else {
                    paySchemeRadio.setChecked(true);
                    agreed = true;
                }
                break;
            case R.id.pay_scheme:
                // The agreement link comes from the pay_scheme_url preference; with none stored,
                // the tap does nothing.
                String url = PrefsUtil.getString("pay_scheme_url", "");
                if (TextUtils.isEmpty(url)) return;
                BrowserUtils.openUrl(activity, url);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    @Nullable Intent data) {
        // Both codes must be 10002, so a cancelled pick leaves the previous address in place. The
        // address arrives as a Serializable AddressItemVo under "address", and its id replaces
        // addressId.
        if (requestCode == 10002 && resultCode == 10002) {
            locationIcon.setVisibility(View.VISIBLE);
            addressDesc.setVisibility(View.VISIBLE);
            Bundle bundle = data.getExtras();
            AddressItemVo vo = (AddressItemVo) bundle.getSerializable("address");
            addressId = vo.getId();
            addressTitle.setText(vo.getConsignee() + "   " + vo.getPhone());
            addressDesc.setText(vo.getDetailed_address());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
