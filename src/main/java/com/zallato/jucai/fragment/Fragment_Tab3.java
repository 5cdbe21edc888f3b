/*
 * Shows a tab screen that, when a broadcast reports tab index "2", posts the stored token to
 * GET_SHOUTU_INFO and fills its summary and reward text views from the reply. initView installs
 * the layout, binds the views and registers the tab receiver on the host activity; onDestroy
 * removes that receiver. loadShouTuInfo keeps the parsed reply in myTuDiData and then calls
 * bindData, which reads that object together with reward values saved in PrefUtil. The share
 * button and the two rows open other activities by class name.
 */
package com.zallato.jucai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.activity.Activity_Share;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOMyTuDi;
import com.zallato.jucai.model.VOShouTu;
import com.zallato.jucai.network.ApiClient;
import com.zallato.jucai.network.ApiUrls;
import com.zallato.jucai.util.PrefUtil;

import me.grantland.widget.AutofitTextView;

public class Fragment_Tab3 extends BaseZhaiFragment implements View.OnClickListener {

    AutofitTextView titleView;
    ImageView imageBack;
    View rootView;
    Button shareButton;
    TextView totalTuDiView, totalMoneyView, fenche1View, fenche2View, fenche3View, fenche1SubView;
    LinearLayout ll_tudi1, ll_tudi2;

    /**
     * Holds the last successful reply. The response listener sets it just before bindData reads
     * it, so it stays null until the first load succeeds.
     */
    VOMyTuDi myTuDiData;
    /**
     * Kept so that onDestroy unregisters the same instance that registerTabReceiver attached to
     * the activity.
     */
    BroadcastReceiver tabReceiver;

    private String defaultValue = "DefaultValue";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflates a preview layout; the screen's real layout is installed afterwards in initView
        // through setContentView.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shoutu);
        // Read after setContentView so that bindViews searches the views of the layout just set.
        rootView = getContentView();
        bindViews();

        // 监听tab的变化
        registerTabReceiver();
    }

    private void registerTabReceiver() {
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Loads only when the tab.index extra equals the string "2". Missing extras or a
                // missing extra throw inside the try, and the exception is only printed, so
                // nothing loads.
                try {
                    String index = intent.getExtras().getString("tab.index");
                    if (index.equals("2")) {
                        loadShouTuInfo();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Registered on the host activity rather than on the fragment, so it must be removed
        // through getActivity() as well.
        getActivity().registerReceiver(tabReceiver, new IntentFilter("com.zhai.broadcast"));
    }

    private void unregisterTabReceiver() {
        // The null check covers the case where the receiver was never created.
        if (tabReceiver != null)
            getActivity().unregisterReceiver(tabReceiver);
    }

    @Override
    protected void lazyLoad() {
        // Nothing loads in this hook; data is fetched only when the tab broadcast arrives.
        super.lazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterTabReceiver();
    }

    private void bindViews() {
        imageBack = rootView.findViewById(R.id.imageview_back);
        titleView = rootView.findViewById(R.id.textview_title);
        fenche1SubView = rootView.findViewById(R.id.tv_fenche1_sub);
        totalMoneyView = rootView.findViewById(R.id.tv_total_noney);
        totalTuDiView = rootView.findViewById(R.id.tv_total_tudi);
        fenche1View = rootView.findViewById(R.id.tv_fenche1);
        fenche2View = rootView.findViewById(R.id.tv_fenche2);
        fenche3View = rootView.findViewById(R.id.tv_fenche3);
        shareButton = rootView.findViewById(R.id.button_shutu);
        shareButton.setOnClickListener(this);
        // INVISIBLE hides the back arrow but keeps its space in the title bar.
        imageBack.setVisibility(View.INVISIBLE);

        ll_tudi1 = rootView.findViewById(R.id.ll_tudi1);
        ll_tudi2 = rootView.findViewById(R.id.ll_tudi2);
        // Both rows lead to the same activity in onClick.
        ll_tudi1.setOnClickListener(this);
        ll_tudi2.setOnClickListener(this);

        titleView.setText("收徒");

    }

    private void loadShouTuInfo() {
        // The token and a fixed status of "default" go inside the shared request envelope, which
        // Gson serialises as the POST body.
        final VOBaseRequest requestData = new VOBaseRequest();
        final VOShouTu theData = new VOShouTu();
        theData.token = PrefUtil.getString("token");
        theData.status = "default";

        requestData.datas = theData;

        String postData = new Gson().toJson(requestData);
        ApiClient.getInstance().post(ApiUrls.GET_SHOUTU_INFO, postData,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase voBase) {
                        try {
                            if (voBase.result_code.equals("200")) {
                                // Converts the untyped data field into VOMyTuDi by writing it back
                                // to JSON and parsing that JSON as the target class.
                                VOMyTuDi data = new Gson().fromJson(new Gson().toJson(voBase.data), VOMyTuDi.class);
                                myTuDiData = data;
                                // An empty uid still lets bindData run, but any user.uid stored
                                // earlier is left as it was. Fragment_Task reads user.uid to
                                // decide login state and whether check-in may be sent.
                                if (TextUtils.isEmpty(data.uid)) {
                                    showToast("uid为空，请联系管理员");
                                } else {
                                    PrefUtil.putString("user.uid", data.uid);
                                }
                                bindData();
                            } else {
                                showToast(voBase.result_message);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    private void bindData() {
        // The totals are shown exactly as the server sent them. The reward lines use values saved
        // under reward_all, reg_activation, reg_yzr1, tc and tc_ts, which this class reads but
        // never writes.
        totalMoneyView.setText(myTuDiData.td_money_all);
        totalTuDiView.setText(myTuDiData.td_shu);
        // Html.fromHtml turns the font tag into a span, so only the reward value is drawn in red.
        fenche1View.setText(Html.fromHtml("・每收一位徒弟奖励 <font color='red'>" + PrefUtil.getString("reward_all") + "</font> 元"));

        fenche1SubView.setText("　 徒弟激活（首次分享）解冻 " + PrefUtil.getString("reg_activation") + "元，徒弟提现解冻" + PrefUtil.getString("reg_yzr1") + "元");
        fenche2View.setText(Html.fromHtml("・徒弟收益的 <font color='red'>" + PrefUtil.getString("tc") + "</font> 永久分成"));
        fenche3View.setText(Html.fromHtml("・徒孙收益的 <font color='red'>" + PrefUtil.getString("tc_ts") + "</font> 永久分成"));

    }

    public static Fragment_Tab3 newInstance(String title) {
        Bundle args = new Bundle();
        // The title goes into the arguments bundle; nothing in this class reads it back.
        args.putString("title", title);
        Fragment_Tab3 contentFragment = new Fragment_Tab3();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id without a case does nothing.
        switch (v.getId()) {
            case R.id.button_shutu:
                openActivityByName(Activity_Share.class.getName());
                break;

            case R.id.ll_tudi1:
            case R.id.ll_tudi2:
                openActivityByName(TudiTabActivity.class.getName());
                break;
        }
    }
}
