/*
 * Binds a TixianAdapter to the accounts list. loadAccounts replaces that list on every onResume,
 * and item taps read it by position. openAccount picks one of three targets from bind and type. In
 * select mode, selectAccount sends the tapped entry itself as the request body and then returns
 * that entry. The action extra is read once in onCreate and also given to the adapter, so the rows
 * and the tap behaviour follow the same mode.
 */
package com.zallato.jucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.TixianAdapter;
import com.zallato.jucai.app.user.bind.BindAlipayActivity;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOTIXian;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Withdrawal accounts (WeChat, Alipay) from GET_TIXIAN_LIST. With the "action" extra "select", a tap
 * on a bound account makes it the server's default (SET_TIXIAN_DEFAULT), then hands it back as RESULT_OK
 * with the Serializable "VOTIXian"; otherwise a bound account opens its unbinding and an unbound one its
 * binding.
 */
public class Activity_TiXianList extends BaseActivity {

    TixianAdapter adapter;
    List<VOTIXian> accounts = new ArrayList<>();
    /**
     * Null when no extra is given, which openAccount treats as manage mode.
     */
    String action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian_list);
        super.initBackButton();
        titleView.setText("提现方式");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action");
        }
        listView = findViewById(R.id.listview_tixian);
        adapter = new TixianAdapter(this, accounts, action);
        // The list stays empty until the first onResume reply arrives.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes accounts directly.
                openAccount(accounts.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a binding or unbinding made meanwhile shows up.
        loadAccounts();
    }

    private void openAccount(VOTIXian account) {
        // Only bind "1" counts as bound. Any other value, including null, leads to a binding
        // screen.
        if ("1".equals(account.bind)) {
            if ("select".equals(action)) {
                selectAccount(account);
            } else {
                // Bound WeChat and bound Alipay accounts both open UnbindWechatActivity and are
                // told apart by the type extra.
                Intent intent = new Intent(this, UnbindWechatActivity.class);
                intent.putExtra("type", account.type);
                startActivity(intent);
            }
        } else if ("wechat".equals(account.type)) {
            // Only type "wechat" opens WeChat binding; every other type goes to Alipay binding.
            startActivity(new Intent(this, Activity_BindWechat.class));
        } else {
            startActivity(new Intent(this, BindAlipayActivity.class));
        }
    }

    /** Makes account the default on the server, then hands it back. */
    private void selectAccount(final VOTIXian account) {
        VOBaseRequest request = new VOBaseRequest();
        // The token is written onto the tapped list entry itself, which is then both the request
        // body and the returned object.
        account.token = PrefUtil.getString("token");
        request.datas = account;
        NetworkManager.getInstance().request(ApiEndpoint.SET_TIXIAN_DEFAULT, new Gson().toJson(request), new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                // On a non-200 code the page stays open and no result is set.
                if (!"200".equals(response.result_code)) {
                    showToast(response.result_message);
                    return;
                }
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                // The key is the class's simple name, "VOTIXian". setResult runs before finish, so
                // the caller receives it.
                bundle.putSerializable(VOTIXian.class.getSimpleName(), account);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(error.getLocalizedMessage());
            }
        });
    }

    private void loadAccounts() {
        VOBaseRequest request = new VOBaseRequest();
        VOToken data = new VOToken();
        data.token = PrefUtil.getString("token");
        request.datas = data;
        NetworkManager.getInstance().request(ApiEndpoint.GET_TIXIAN_LIST, new Gson().toJson(request), new Response.Listener<VOBase>() {
            @Override
            public void onResponse(VOBase response) {
                // A failed load leaves the previous list on screen.
                if (!"200".equals(response.result_code)) {
                    showToast(response.result_message);
                    return;
                }
                Gson gson = new Gson();
                List<VOTIXian> list = gson.fromJson(gson.toJson(response.data), new TypeToken<List<VOTIXian>>() {
                }.getType());
                // The list is replaced as a whole, so an account missing from the reply disappears
                // from the page.
                accounts.clear();
                if (list != null) {
                    accounts.addAll(list);
                }
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(error.getLocalizedMessage());
            }
        });
    }
}
