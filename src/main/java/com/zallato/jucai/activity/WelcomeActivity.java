/*
 * Runs the splash screen. On Android 6.0 and up it first asks for external-storage write
 * permission. Every outcome then leads to loadAppConfig: granted at once, a plain denial, a denial
 * with no further reminders followed by the dialog's cancel, or a return from the settings screen.
 * A successful config reply copies customer-service, share, reward and page-URL values into
 * PrefUtil and then starts Activity_Tab_Main. A failed or non-200 reply shows an error layout
 * whose reload button repeats the request. Separately, an update check starts five seconds after
 * creation.
 */
package com.zallato.jucai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.config.AppConstants;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.model.VOAppConfig;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VODevice;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zhaisoft.lib.updater.UpdateChecker;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout errorLayout;
    Button reloadButton;

    Intent mainIntent;

    private Context appContext;

    private Handler handler = new Handler();
    /**
     * Code below reads only index 0 of this array and of grantResults, so adding a permission
     * means extending those checks.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Holds the activity itself; it is used later as the context that starts the main screen.
        appContext = this;

        errorLayout = findViewById(R.id.layout_error);
        reloadButton = findViewById(R.id.button_reload);
        reloadButton.setOnClickListener(this);


        // load app config.
        checkStoragePermission();


        // The update check runs about five seconds after onCreate, whether or not the permission
        // and config steps have finished by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.getInstance().checkUpdate(WelcomeActivity.this, false, AppConstants.UPDATE_CHECK_URL);
            }
        }, 5000);


    }

    private void checkStoragePermission() {
        // Before Android 6.0, permissions are granted at install time, so the config loads at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                loadAppConfig();
            }
        } else {
            loadAppConfig();
        }
    }


    private void requestStoragePermission() {
        // The request code 321 must match the one checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, permissions, 321);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Android6.0及以上
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With a single permission requested, grantResults[0] is the storage result.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 检测用户点击立即拒绝并勾选不再提醒
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    // Once "don't ask again" is set, a new request would return denied without
                    // prompting, so the user is pointed at the settings screen instead. A plain
                    // denial just goes on to load the config.
                    showPermissionDialog();
                } else {
                    loadAppConfig();
                }
            } else {
                loadAppConfig();
            }
        }
    }


    /**
     * Kept so onActivityResult can dismiss the dialog once the user has granted the permission in
     * settings.
     */
    private AlertDialog permissionDialog;

    private void showPermissionDialog() {
        // setCancelable(false) forces a choice between the two buttons. Both lead on to config
        // loading, either directly or through the settings round trip.
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许支付宝使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadAppConfig();
                    }
                })
                .setCancelable(false)
                .show();
    }


    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The code 123 is matched in onActivityResult to recognise the return from the settings
        // screen.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The config loads whether or not the permission was switched on in settings. Only the
        // granted case dismisses the dialog and shows a success toast.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    loadAppConfig();
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }

                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();

                    loadAppConfig();

                }

            }
        }
    }

    /**
     * Restores the splash background and hides the error layout, so a reload from the error state
     * looks like a fresh start.
     */
    private void loadAppConfig() {

        getWindow().setBackgroundDrawableResource(R.drawable.splash);
        errorLayout.setVisibility(View.INVISIBLE);

        VOAppConfig appConfig = new VOAppConfig();

        String requestString = new Gson().toJson(appConfig);
        VOBaseRequest request = new VOBaseRequest();
        request.datas = new VODevice();
        Log.v("demo.demo", "requestString2=" + new Gson().toJson(request));
        NetworkManager.getInstance().request(ApiEndpoint.GET_APPCONFIG, requestString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw listener receives an Object, which is cast to VOBase before it is
                // handled.
                handleConfig((VOBase) response);
            }

            public void handleConfig(VOBase response) {
                // Only the string "200" counts as success. Any other code shows the server's
                // message along with the error layout and its reload button.
                if (response.result_code.equals("200")) {

                    VOAppConfig configData = null;

                    // Serialising response.data back to JSON and parsing it again turns whatever
                    // type it was parsed into into a typed VOAppConfig.
                    String dataString = new Gson().toJson(response.data);
                    configData = new Gson().fromJson(dataString, VOAppConfig.class);

                    // Other code reads these preference keys by name; WechatLoginActivity, for
                    // one, reads key_qq_kefu_key. Renaming a key here breaks its readers.
                    PrefUtil.put("key_qq_kefu", configData.qqkf);
                    PrefUtil.put("key_qq_kefu_key", configData.qqkf_key);

                    // share, reward and internal are dereferenced without checks, so a successful
                    // reply must contain all three objects.
                    PrefUtil.put("share.img", configData.share.img);
                    PrefUtil.put("share.title", configData.share.title);
                    PrefUtil.put("share.desc", configData.share.desc);
                    PrefUtil.put("share.url", configData.share.url);

                    PrefUtil.put("tc", configData.reward.tc);
                    PrefUtil.put("tc_ts", configData.reward.tc_ts);
                    PrefUtil.put("reg_yzr1", configData.reward.reg_yzr1);
                    PrefUtil.put("reg_activation", configData.reward.reg_activation);
                    PrefUtil.put("reward_all", configData.reward.reward_all);

                    PrefUtil.put("sign_rule_url", configData.internal.sign_rule_url);
                    PrefUtil.put("about_us_url", configData.internal.about_us_url);
                    PrefUtil.put("user_protocol_url", configData.internal.user_protocol_url);


                    // The main screen is started only after every value above has been stored, so
                    // it can read them.
                    openMainActivity(configData);
                } else {

                    showToast(response.result_message);
                    showErrorView();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the same error layout as a non-200 reply, but without a
                // toast.
                showErrorView();
            }
        });
    }

    private void showErrorView() {
        // Swaps the splash background for white while the error layout is visible; loadAppConfig
        // switches it back.
        errorLayout.setVisibility(View.VISIBLE);
        getWindow().setBackgroundDrawableResource(R.color.white);
    }


    private void openMainActivity(VOAppConfig configData) {

        // The stored token is removed before every entry into the main screen from here.
        PreferenceUtil.remove(this, "token");

        //打开Main Activity
        mainIntent = new Intent(appContext, Activity_Tab_Main.class);
        appContext.startActivity(mainIntent);
    }

    @Override
    public void onClick(View v) {

        com.zhaisoft.lib.updater.log.LogUtil.log("demo", "1111");
        switch (v.getId()) {
            case R.id.button_reload: {
                // Reload repeats only the config request; it does not repeat the permission check.
                loadAppConfig();
                break;
            }
        }
    }
}
