/*
 * Form for creating or editing one delivery address with a consignee name, phone and detailed
 * address. The "id" intent extra chooses the mode. With it, the address is loaded into the fields,
 * the delete button is shown and submitting updates the address. Without it, delete is hidden and
 * submitting creates a new address. Every successful create, update or delete shows the server's
 * message and closes the screen.
 */
package com.zallato.jucai.app.user.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.vo.order.AddressVo;

import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class AddAddressActivity extends BaseAc implements View.OnClickListener {

    /**
     * Null or empty means create mode; every branch in this class tests it with TextUtils.isEmpty.
     */
    private String addressId;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    public void initView() {
        // getExtras() returns null when the activity was started without a bundle; the caught
        // exception leaves addressId null, which selects create mode.
        try {
            addressId = getIntent().getExtras().getString("id");
        } catch (Exception e) {
        }

        ImageView iconBack = findView(R.id.img_back);
        iconBack.setVisibility(View.VISIBLE);
        iconBack.setOnClickListener(this);

        AutofitTextView title = findView(R.id.action_title);
        title.setText("填写收货地址");

        nameEdit = findView(R.id.user_name);
        phoneEdit = findView(R.id.phone_num);
        addressEdit = findView(R.id.detail_address);

        TextView delAddressBtn = findView(R.id.del_address);

        // only an existing address can be deleted
        if (TextUtils.isEmpty(addressId)) {
            delAddressBtn.setVisibility(View.GONE);
        } else {
            delAddressBtn.setVisibility(View.VISIBLE);
        }

        delAddressBtn.setOnClickListener(this);
        findView(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Only edit mode has anything to fetch; in create mode the fields start blank.
        if (!TextUtils.isEmpty(addressId)) {
            loadAddress();
        }
    }

    private void loadAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        // The sign is put last so it is computed over the id already in the map; the other
        // requests here follow the same order.
        params.put("sign", SignUtil.getSign(params));
        ApiClient.getAddressDetail(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The untyped response data is round-tripped through JSON to get a typed AddressVo
                // before the three fields are filled.
                AddressVo vo = gson.fromJson(gson.toJson(response.getData()), AddressVo.class);
                addressEdit.setText(vo.getDetailed_address());
                nameEdit.setText(vo.getConsignee());
                phoneEdit.setText(vo.getPhone());
            }
        });
    }

    private void deleteAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        params.put("sign", SignUtil.getSign(params));
        // Only reachable in edit mode because the delete button is hidden otherwise; on success
        // the screen closes, and the address list reloads in its onResume.
        ApiClient.deleteAddress(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks from the back icon, the delete button and the submit button all arrive here and
        // are told apart by view id.
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.del_address:
                deleteAddress();
                break;
            case R.id.submit:
                submitAddress();
                break;
            default:
                break;
        }
    }

    private void submitAddress() {
        // The same addressId test as in initView decides between the create and update requests.
        if (TextUtils.isEmpty(addressId)) {
            createAddress();
        } else {
            updateAddress();
        }
    }

    private void updateAddress() {
        // Inputs are trimmed first, so a field holding only spaces counts as empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();

        // Checks run in form order (name, phone, address) and stop at the first empty field with a
        // toast, sending nothing.
        if (TextUtils.isEmpty(name)) {
            MyApp.showToast("收货人姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            MyApp.showToast("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            MyApp.showToast("详细地址不能为空");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", addressId);
        params.put("consignee", name);
        params.put("phone", phone);
        params.put("detailed_address", address);
        params.put("sign", SignUtil.getSign(params));

        // The screen closes only in onSuccess, so after a failed request the form stays open with
        // its input.
        ApiClient.updateAddress(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }

    private void createAddress() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();

        // Same validation as updateAddress, with its own wording for the name message.
        if (TextUtils.isEmpty(name)) {
            MyApp.showToast("用户名不能为空");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            MyApp.showToast("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            MyApp.showToast("详细地址不能为空");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // Unlike the update, the id goes under "address_id"; in this mode addressId is null or
        // empty.
        params.put("address_id", addressId);
        params.put("consignee", name);
        params.put("phone", phone);
        params.put("detailed_address", address);
        params.put("sign", SignUtil.getSign(params));

        ApiClient.addAddress(params, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                MyApp.showToast(response.getMessage());
                activity.finish();
            }
        });
    }
}
