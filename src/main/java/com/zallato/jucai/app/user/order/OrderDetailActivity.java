/*
 * Shows one order fetched by its id and lets the user go back, pay, cancel or open the shipment
 * tracking page. initView reads the order id from the launching intent and binds every view.
 * initData then requests the detail with a signed id parameter, and its success callback converts
 * the response and passes it to showOrder. showOrder fills the views and wires the action buttons
 * by pay and ship status. Cancelling calls the cancel endpoint and re-runs initData so the screen
 * redraws from the server's new state, while paying hands the order and payment ids to the shared
 * PaymentHelper.
 */
package com.zallato.jucai.app.user.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.pay.PaymentHelper;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.order.OrderDetailVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class OrderDetailActivity extends BaseAc implements View.OnClickListener {


    private String orderId;
    private TextView addressTitleView;
    private TextView addressDescView;
    private TextView payStatusView;
    private TextView payStatusTimeView;
    private ImageView packageImg;
    private TextView titleView;
    private TextView descView;
    private TextView priceView;
    private TextView orderNumView;
    private TextView payOrderNumView;
    private TextView createTimeView;
    private TextView payTimeView;
    private TextView sendPackageTimeView;
    private TextView orderStatusView;
    private TextView cancelActionView;

    private PaymentHelper paymentHelper;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        try {
            // A null extras bundle throws here, and the catch asks the activity to finish.
            orderId = this.getIntent().getExtras().getString("orderId");
        } catch (Exception e) {
            activity.finish();
        }

        findView(R.id.img_back).setOnClickListener(this);
        ((AutofitTextView)findView(R.id.action_title)).setText("订单详情");

        addressTitleView = findView(R.id.address_title);
        addressDescView = findView(R.id.address_desc);
        payStatusView = findView(R.id.pay_status);
        payStatusTimeView = findView(R.id.pay_status_time);
        packageImg = findView(R.id.package_img);
        titleView = findView(R.id.title);
        descView = findView(R.id.desc);
        priceView = findView(R.id.price);
        orderNumView = findView(R.id.order_num);
        payOrderNumView = findView(R.id.pay_order_num);
        createTimeView = findView(R.id.create_time);
        payTimeView = findView(R.id.pay_time);
        sendPackageTimeView = findView(R.id.send_package_time);
        orderStatusView = findView(R.id.order_status);
        cancelActionView = findView(R.id.cancel_action);

        // Created once here and reused for every pay tap on this screen, so initView must run
        // before any payment button can be wired.
        paymentHelper = new PaymentHelper(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: activity.finish(); break;

        }
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        // The signature is computed from the map as it stands, so it is added after every other
        // parameter; here it covers only the id.
        params.put("sign", SignUtil.sign(params));
        ApiClient.getOrderDetail(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // getData() comes back untyped, so it is serialized to JSON and parsed again to
                // get a typed OrderDetailVo.
                OrderDetailVo detailVo = gson.fromJson(gson.toJson(response.getData()), OrderDetailVo.class);
                showOrder(detailVo);
            }
        });
    }

    private void showOrder(OrderDetailVo detailVo) {
        // Consignee and phone are joined with no separator into one line of text.
        addressTitleView.setText(detailVo.getOrder_address().getConsignee() + detailVo.getOrder_address().getPhone());
        addressDescView.setText(detailVo.getOrder_address().getDetailed_address());
        SignUtil.loadImage(activity, detailVo.getProduct().getThumb_img(), packageImg);
        titleView.setText(detailVo.getProduct().getTitle());
        descView.setText(detailVo.getProduct().getSummary());
        priceView.setText(detailVo.getAmount());
        String payStatus = detailVo.getPay_status();
        // the cancel button shows logistics once shipped, and cancels while unpaid
        if (detailVo.getShip_status().equals("1")) {
            cancelActionView.setVisibility(View.VISIBLE);
            cancelActionView.setText("查看物流");
            cancelActionView.setOnClickListener(v -> showLogistics(detailVo, v));
        } else {
            cancelActionView.setVisibility(View.GONE);
        }
        // This check runs after the ship check and overrides it for unpaid orders: with
        // ship_status "1" and pay_status "0", the button first becomes the tracking link, then
        // ends as cancel with the cancel listener.
        if (payStatus.equals("1")) {
            orderStatusView.setVisibility(View.GONE);
            payStatusView.setText("交易成功");
        } else {
            // Any pay status other than "1" is treated as unpaid and shows the pay button.
            payStatusView.setText("待付款");
            orderStatusView.setVisibility(View.VISIBLE);
            cancelActionView.setVisibility(View.VISIBLE);
            cancelActionView.setText("取消订单");
            cancelActionView.setOnClickListener(v -> cancelOrder(detailVo, v));
            orderStatusView.setText("立即支付");
            orderStatusView.setOnClickListener(v -> payOrder(detailVo, v));
        }
        orderNumView.setText(detailVo.getOrder_no());
        payOrderNumView.setText(detailVo.getTra_id());
        payTimeView.setText(detailVo.getPay_time());
        createTimeView.setText(detailVo.getAdd_time());
        sendPackageTimeView.setText(detailVo.getShip_time());
    }

    /**
     * Opens the order's logistics URL through BrowserUtils; the clicked view is not used.
     */
    private void showLogistics(OrderDetailVo data, View itemView) {
        BrowserUtils.openUrl(activity, data.getLogistics_url());
    }

    private void cancelOrder(OrderDetailVo data, View view) {
        Map<String, String> params = new HashMap<>();
        params.put("id", data.getId());
        params.put("sign", SignUtil.sign(params));
        ApiClient.cancelOrder(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // Reloading the detail makes showOrder rebind the buttons from the server's new
                // status instead of patching the views here.
                initData();
            }
        });
    }

    /**
     * Payment runs inside PaymentHelper; this method triggers no reload of the screen.
     */
    private void payOrder(OrderDetailVo data, View view) {
        paymentHelper.pay(data.getId(), data.getPayment_id());
    }
}
