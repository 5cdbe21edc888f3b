/*
 * Shows the user's order list in a RecyclerView with pull-to-refresh and load-more both turned
 * off, so initData fetches the whole list in one request. The list is fetched again whenever a
 * refresh_order_list event reaches onEvent. After each reply, an empty view is shown if no orders
 * are held. Tapping an order opens OrderDetailActivity for it.
 */
package com.zallato.jucai.app.user.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.user.order.adapter.MineOrderAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.vo.order.MineOrderVo;

import java.util.ArrayList;
import java.util.HashMap;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;

public class OrderActivity extends BaseAc implements View.OnClickListener {
    private LinearLayout emptyLayout;
    private MineOrderAdapter orderAdapter;
    private ArrayList<MineOrderVo.DataBean> orders = new ArrayList<>();

    /**
     * Receives EventBus messages and ignores any type other than refresh_order_list; a refresh
     * reuses initData rather than a separate path.
     */
    @Subscribe
    public void onEvent(EventMessage msg) {
        if (msg.getType() == EventType.refresh_order_list.getType()) {
            initData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {

        ImageView iconBack = findView(R.id.img_back);
        iconBack.setVisibility(View.VISIBLE);
        iconBack.setOnClickListener(this);

        AutofitTextView title = findView(R.id.action_title);
        title.setText("我的订单");

        SmartRefreshLayout refreshLayout = findView(R.id.refresh_layout);
        // The refresh layout serves only as a container here; neither gesture triggers a request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);


        emptyLayout = findView(R.id.empty_layout);

        RecyclerView recyclerView = findView(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        orderAdapter = new MineOrderAdapter(activity, orders);
        orderAdapter.setOnRyClickListener(itemClickListener);
        recyclerView.setAdapter(orderAdapter);
    }

    private OnItemClickListener<MineOrderVo.DataBean> itemClickListener = (view, bean, pos) -> openOrderDetail(view, bean, pos);

    private void openOrderDetail(View view, MineOrderVo.DataBean bean, int pos) {
        Bundle bundle = new Bundle();
        // The order id is passed as a Serializable under the key "orderId".
        bundle.putSerializable("orderId", bean.getId());
        openActivity(OrderDetailActivity.class, bundle);
    }

    @Override
    public void initData() {
        // The request carries an empty parameter map and no sign.
        ApiClient.getOrderList(new HashMap<>(), new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                MineOrderVo result = gson.fromJson(gson.toJson(response.getData()), MineOrderVo.class);
                // The list is replaced in full on each success, so a repeated fetch from onEvent
                // never duplicates rows.
                orders.clear();
                orders.addAll(result.getData());
                orderAdapter.notifyDataSetChanged();

                // The empty view follows the held list after every successful reply.
                if (orders.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int status, String message) {
                super.onFailure(status, message);
                // On failure the previous rows are kept, so the empty view appears only if nothing
                // had been loaded before.
                if (orders.size() < 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
