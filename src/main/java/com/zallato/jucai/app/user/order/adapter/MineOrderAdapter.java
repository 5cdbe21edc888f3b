/*
 * Binds each order in the user's order list to a row and handles the row's tracking, cancel and
 * pay buttons. bindData picks the buttons and status label from pay_status and ship_status.
 * Cancelling calls the cancel endpoint with a signed id, then posts a refresh_order_list event on
 * the default EventBus so a subscriber can reload the list. Paying goes through one PaymentHelper
 * created with the adapter.
 */
package com.zallato.jucai.app.user.order.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CommHolder;
import com.zallato.jucai.adapter.CommRyAdapter;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.pay.PaymentHelper;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.order.MineOrderVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineOrderAdapter extends CommRyAdapter<MineOrderVo.DataBean> {

    private PaymentHelper paymentHelper;

    public MineOrderAdapter(Activity activity, ArrayList<MineOrderVo.DataBean> orders) {
        super(activity, orders);
        paymentHelper = new PaymentHelper(activity);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.mine_order_list_item;
    }

    /**
     * Rows are recycled, so each branch sets the visibility of the buttons it touches and the
     * status text, leaving nothing over from the previously bound order.
     */
    @Override
    protected void bindData(CommHolder holder, MineOrderVo.DataBean data, int position) {
        holder.setText(R.id.order_num, data.getOrder_no());
        holder.setText(R.id.price, data.getProduct().getSub_price());
        TextView payStatusView = holder.getView(R.id.pay_status);
        TextView cancelActionView = holder.getView(R.id.cancel_action);
        TextView orderStatusView = holder.getView(R.id.order_status);

        // A ship status of "1" shows the tracking button; any other value hides it, though the
        // unpaid branch below may show it again as a cancel button.
        if (data.getShip_status().equals("1")) {
            cancelActionView.setVisibility(View.VISIBLE);
            cancelActionView.setText("查看物流");
            cancelActionView.setOnClickListener(view -> showLogistics(data, view));
        } else {
            cancelActionView.setVisibility(View.GONE);
        }
        // Paid and shipped shows the tracking button; paid and unshipped hides both buttons;
        // unpaid always ends with cancel and pay, overriding the tracking button set just above.
        if (data.getPay_status().equals("1")) {
            orderStatusView.setVisibility(View.GONE);
            if (data.getShip_status().equals("1")) {
                // 已发货状态
                payStatusView.setText("已发货");
            } else {
                // 待发货状态
                payStatusView.setText("待发货");
            }
        } else {
            // 还未付款状态
            orderStatusView.setVisibility(View.VISIBLE);
            cancelActionView.setVisibility(View.VISIBLE);
            cancelActionView.setText("取消订单");
            payStatusView.setText("待支付");
            cancelActionView.setOnClickListener(view -> cancelOrder(data, view));
            orderStatusView.setText("立即支付");
            orderStatusView.setOnClickListener(view -> payOrder(data, view));
        }
        holder.setImage(activity, R.id.icon, R.drawable.app_logo_round, data.getProduct().getImg());
        holder.setText(R.id.title, data.getProduct().getProduct_name());
        holder.setText(R.id.content, data.getProduct().getSummary());
    }

    private void showLogistics(MineOrderVo.DataBean data, View v) {
        BrowserUtils.openUrl(activity, data.getLogistics_url());
    }

    private void cancelOrder(MineOrderVo.DataBean data, View view) {
        Map<String, String> params = new HashMap<>();
        params.put("id", data.getId());
        // The signature is computed over the map's entries at this moment, so it has to be the
        // last entry added.
        params.put("sign", SignUtil.sign(params));
        ApiClient.cancelOrder(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                // The adapter leaves its own list unchanged and relies on a subscriber to this
                // event to reload the orders.
                EventBus.getDefault().post(new EventMessage(EventType.refresh_order_list.getType()));
            }
        });
    }

    private void payOrder(MineOrderVo.DataBean data, View view) {
        // Hands the order id and its payment id to PaymentHelper; nothing here rebinds the row.
        paymentHelper.pay(data.getId(), data.getPayment_id());
    }
}
