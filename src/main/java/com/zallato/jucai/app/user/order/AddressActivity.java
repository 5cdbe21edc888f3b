/*
 * Lists the user's delivery addresses and lets the user pick one or open the editor. The list is
 * fetched in onResume, so it is current on first display and after returning from
 * AddAddressActivity. Tapping a row reports the choice to the server and hands the address back to
 * the caller as a result. Tapping a row's end arrow opens the editor for that address, and the add
 * button opens it empty.
 */
package com.zallato.jucai.app.user.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.OnItemClickListener;
import com.zallato.jucai.app.partner.adapter.AddressListAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.partner.AddressItemVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class AddressActivity extends BaseAc implements View.OnClickListener {

    /**
     * Shared with the adapter, which was built with this instance, so it is refilled in place
     * rather than replaced.
     */
    private ArrayList<AddressItemVo> addresses = new ArrayList<>();
    private AddressListAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_partner_address;
    }

    @Override
    public void initView() {

        findView(R.id.add_new_address).setOnClickListener(this);

        ImageView iconBack = findView(R.id.img_back);
        iconBack.setVisibility(View.VISIBLE);
        iconBack.setOnClickListener(this);

        AutofitTextView title = findView(R.id.action_title);
        title.setText("收货地址");

        RecyclerView recyclerView = findView(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new AddressListAdapter(activity, addresses);
        adapter.setOnRyClickListener(itemClickListener);
        adapter.setEndArrowClickListener(editListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the editor in edit mode by passing the address id under "id", the key
     * AddAddressActivity reads.
     */
    private OnItemClickListener<AddressItemVo> editListener = (view, vo, position) -> openEditPage(view, vo, position);

    private void openEditPage(View view, AddressItemVo vo, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("id", vo.getId());
        openActivity(AddAddressActivity.class, bundle);
    }

    private OnItemClickListener<AddressItemVo> itemClickListener = (view, vo, position) -> chooseAddress(view, vo, position);

    private void chooseAddress(View view, AddressItemVo vo, int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", vo.getId());
        params.put("sign", SignUtil.getSign(params));

        // The select request is sent but its reply is not awaited: onSuccess is empty, and the
        // result is set and the screen finished right after sending.
        ApiClient.selectAddress(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

            }
        });

        // hand the chosen address back to the calling screen
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", vo);
        intent.putExtras(bundle);
        // The chosen address goes back as a Serializable under "address" with result code 10002.
        setResult(10002, intent);
        activity.finish();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAddresses();
    }

    private void loadAddresses() {
        ApiClient.getAddressList(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // A TypeToken carries the generic List type, so Gson builds AddressItemVo elements
                // instead of maps.
                ArrayList<AddressItemVo> addressItems = gson.fromJson(gson.toJson(response.getData()), new TypeToken<List<AddressItemVo>>() {
                }.getType());
                addresses.clear();
                addresses.addAll(addressItems);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_address:
                // Opening the editor without a bundle puts it in create mode.
                openActivity(AddAddressActivity.class);
                break;
            case R.id.img_back:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
