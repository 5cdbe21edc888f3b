/*
 * Builds the user settings screen. initViews looks up the rows, registers this activity as their
 * single click listener, shows or hides the address row from a stored flag, and creates the
 * contact dialog. initData then fetches the teacher's details asynchronously and keeps them in
 * teacherInfo. The success callback fills the views assigned in initViews, and onClick reads
 * teacherInfo to show the contact dialog. onDestroy posts a login_failed event whenever the user
 * is no longer signed in as the screen closes.
 */
package com.zallato.jucai.app.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CircleCropTransform;
import com.zallato.jucai.adapter.ImageLoader;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.app.user.order.AddressActivity;
import com.zallato.jucai.app.user.withdraw.BindWithdrawActivity;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.dialog.WechatContactDialog;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.user.ShifuVo;

import org.greenrobot.eventbus.EventBus;

import me.grantland.widget.AutofitTextView;

/**
 * One onClick handles every clickable row and switches on the view id, so a new row needs both a
 * setOnClickListener call in initViews and a case here.
 */
public class SettingActivity extends BaseAc implements View.OnClickListener {

    private LinearLayout teacherLayout, addressLayout;
    private ImageView teacherIcon;
    private TextView teacherName;
    private WechatContactDialog contactDialog;

    /**
     * Stays null until getShifuInfo succeeds, so the teacher icon click must check it before use.
     */
    private ShifuVo teacherInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activty_user_setting;
    }

    @Override
    public void initViews() {
        ImageView back = findView(R.id.img_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        AutofitTextView actTitle = findView(R.id.action_title);
        actTitle.setText(R.string.user_setting);

        LinearLayout editLayout = findView(R.id.edit_info);
        editLayout.setOnClickListener(this);
        LinearLayout aboutLayout = findView(R.id.about);
        aboutLayout.setOnClickListener(this);
        LinearLayout protocolLayout = findView(R.id.protocol);
        protocolLayout.setOnClickListener(this);
        Button logOutBtn = findView(R.id.button_logout);
        logOutBtn.setOnClickListener(this);
        LinearLayout bindLayout = findView(R.id.bind_layout);
        bindLayout.setOnClickListener(this);

        TextView versionTv = findView(R.id.version);
        versionTv.setText("2.4.4");
        addressLayout = findView(R.id.address_layout);
        addressLayout.setOnClickListener(this);
        // A missing key reads as false, so the address row stays hidden until the flag has been
        // stored as true.
        boolean isOpenOrderSwitch = PrefsUtil.getBoolean("is_open_order_switch", false);
        if (isOpenOrderSwitch) {
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
        }

        teacherLayout = findView(R.id.mine_teacher_layout);
        teacherIcon = findView(R.id.teacher_icon);
        teacherIcon.setOnClickListener(this);
        teacherName = findView(R.id.teacher_name);

        // Created once and reused for every tap; onClick checks isOpen so repeated taps do not
        // show it again.
        contactDialog = new WechatContactDialog(activity);
    }


    @Override
    public void initData() {
        HttpClient.getShifuInfo(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The response data is serialized back to JSON and parsed again to turn the
                // untyped payload into a ShifuVo.
                teacherInfo = gson.fromJson(gson.toJson(response.getData()), ShifuVo.class);
                // Comparing from the literal keeps a null status from throwing; null or any value
                // other than "1" hides the teacher section.
                if ("1".equals(teacherInfo.getStatus())) {
                    teacherLayout.setVisibility(View.VISIBLE);
                    teacherName.setText(teacherInfo.getTj_nickname());
                    ImageLoader.with(activity).load(teacherInfo.getTj_portrait())
                            .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade())
                            .transform(new CircleCropTransform()).into(teacherIcon);
                } else {
                    teacherLayout.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the user has signed out (for example through the logout button, which finishes this
        // screen), subscribers get a login_failed event as the screen is torn down.
        if (!SignUtil.isLoggedIn()) {
            EventBus.getDefault().post(new EventMessage(EventType.login_failed.getType()));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                activity.finish();
                break;

            case R.id.about: {
                // A missing or empty URL shows a toast, and the return leaves onClick entirely
                // rather than only the switch.
                String url = PrefsUtil.getString("about_us_url", "");
                if (TextUtils.isEmpty(url)) {
                    MyApp.showToast(getResources().getString(R.string.exit_and_retry_or_connect_custom));
                    return;
                }
                BrowserUtils.openUrl(activity, url);
            }
            break;
            case R.id.edit_info:
                openActivity(UserDetailActivity.class);
                break;
            case R.id.protocol: {
                String url = PrefsUtil.getString("user_protocol_url", "");
                if (TextUtils.isEmpty(url)) {
                    MyApp.showToast(getResources().getString(R.string.exit_and_retry_or_connect_custom));
                    return;
                }
                BrowserUtils.openUrl(activity, url);
            }
            break;
            case R.id.button_logout:
                // Logging out before finishing means that onDestroy, which runs after finish, sees
                // the signed-out state and posts the login_failed event.
                SignUtil.logout();
                activity.finish();
                break;

            case R.id.bind_layout:
                openActivity(BindWithdrawActivity.class);
                break;

            case R.id.teacher_icon:
                if (contactDialog.isOpen()) {
                    return;
                }
                // The tap is silently ignored before the fetch has finished or when the teacher
                // has no contact account.
                if (teacherInfo == null || TextUtils.isEmpty(teacherInfo.getWechat_contact_account())) {
                    return;
                }
                contactDialog.showAccount(teacherInfo.getWechat_contact_account());

                break;
            case R.id.address_layout:
                openActivity(AddressActivity.class);
                break;
        }


    }
}
