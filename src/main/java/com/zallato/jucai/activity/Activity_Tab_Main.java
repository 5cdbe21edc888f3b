/*
 * Hosts a four-page tab screen with a pager that cannot be swiped, and drives the daily popups and
 * background requests around it. initViews builds the tab list and adapter, then schedules delayed
 * work: a stale-data refresh after 5 s, a popup check after 1.5 s and a storage permission check
 * after 9 s. The popup chain runs showLaunchPopup, then either the logged-in task and sign popups
 * or fetchAds, and finally showAdPopup. Each step of that chain is gated by millisecond timestamps
 * kept in PrefUtil. Tab changes come from the indicator, from onNewIntent extras and from a
 * broadcast receiver that is registered in onResume and removed in onPause.
 */
package com.zallato.jucai.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.SViewPager;
import com.zallato.jucai.R;
import com.zallato.jucai.base.BaseActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.util.NetworkUtils;
import com.zallato.jucai.fragment.Fragment_News2;
import com.zallato.jucai.fragment.Fragment_Tab2;
import com.zallato.jucai.fragment.Fragment_Task;
import com.zallato.jucai.fragment.Fragment_User;
import com.zallato.jucai.model.VOAds2;
import com.zallato.jucai.model.VOApi;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOPopup;
import com.zallato.jucai.model.VOPopupAds;
import com.zallato.jucai.model.VOTabMenu;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.service.ServiceDownloadManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Activity_Tab_Main extends BaseActivity {
    /**
     * Tab definitions in display order. initTabMenus fills this list, and the adapter reads its
     * size, titles, selector icons and fragments. Its indices 0 to 3 are therefore also the page
     * indices used for status bar colours and for incoming tab requests.
     */
    List<VOTabMenu> tabMenus = new ArrayList<>();
    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorPager;
    TabPagerAdapter pagerAdapter;
    BroadcastReceiver tabReceiver;
    BroadcastReceiver loginReceiver;
    boolean firstRun = true;
    /**
     * alertView and alertPopup are created once by showAdPopup and reused for every later ad, so
     * only one ad popup can be on screen at a time.
     */
    View alertView;
    PopupWindow alertPopup;
    /**
     * Tells the indicator which text view inside each tab item to recolour while the selection
     * moves. initViews sets the colours to red for the selected tab and black for the rest.
     */
    OnTransitionTextListener tabTextFinder = new OnTransitionTextListener() {
        @Override
        public TextView getTextView(View tabItemView, int position) {
            return (TextView) tabItemView
                    .findViewById(R.id.text);
        }
    };
    private long lastClickTime = 0;
    private AlertDialog permissionDialog;

    /**
     * A single-entry array, so the same value serves both the permission check and the request.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    VOPopupAds popupAds;

    /**
     * Runs from the handler 9 s after initViews. On Android 6.0 and later it asks for storage
     * permission only while the permission is not yet granted. Earlier versions skip the check
     * because permissions are granted at install there.
     */
    Runnable permissionCheckTask = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int storagePermission = ContextCompat.checkSelfPermission(
                        BaseApplication.getInstance().getApplicationContext(),
                        storagePermissions[0]
                );
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                }
            }
        }
    };

    /**
     * Restores the shared scale value from the "last_progress" preference, which onDestroy writes
     * back. A missing or non-numeric value makes parseFloat throw, and the scale falls back to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabmain);
        Log.w("init.init", "onCreate");

        initViews();
        try {
            BaseApplication.getInstance().scale = Float.parseFloat(PrefUtil.get("last_progress"));
        } catch (Exception e) {
            e.printStackTrace();
            BaseApplication.getInstance().scale = 0f;
        }
    }

    /**
     * The receivers are removed here and recreated in onResume, so broadcasts only move tabs or
     * close the screen while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PrefUtil.put("last_progress", String.valueOf(BaseApplication.getInstance().scale));
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerTabReceiver();
    }

    /**
     * Accepts a 1-based "tab" extra from 1 to 4, and anything unparsable or out of range selects
     * the first tab. For example, "3" becomes index 2, the third page, while "7" or "abc" become
     * index 0. The status bar is reset to the first tab's colours before the switch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorAccent), 1);
        StatusBarUtil.setDarkMode(this);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String tab = bundle.getString("tab");

            int tabIndex = 1;
            try {
                tabIndex = Integer.parseInt(tab);
            } catch (Exception e) {
                e.printStackTrace();
                tabIndex = 1;
            }
            if (tabIndex < 1 || tabIndex > 4) {
                tabIndex = 1;
            }

            // Both the indicator and the pager are moved, so the highlighted tab and the visible
            // page stay in step.
            indicator.setCurrentItem(tabIndex - 1, true);
            indicatorPager.setCurrentItem(tabIndex - 1, true);
        }

    }

    /**
     * Must run after setContentView, since it looks up the pager and indicator views from the
     * inflated layout.
     */
    public void initViews() {

        // refreshApiIfStale runs once, 5 s after set-up. Later refreshes only happen when the
        // activity is created again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshApiIfStale();
            }
        }, 5000);

        final SViewPager viewPager = findViewById(R.id.tabmain_viewPager);
        indicator = findViewById(R.id.tabmain_indicator);
        tabTextFinder.setColor(Color.RED, Color.BLACK);
        indicator.setOnTransitionListener(tabTextFinder);
        indicatorPager = new IndicatorViewPager(indicator, viewPager);
        // The tab list must be filled before the adapter is attached, because the adapter reads
        // its count, views and fragments from tabMenus.
        initTabMenus();
        // Keeps an existing adapter if initViews runs again on this instance; its contents still
        // come from the refilled tabMenus.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        }
        indicatorPager.setAdapter(pagerAdapter);
        // Page indices map to status bar styles: 0 gets the accent colour with dark mode, 1 and 2
        // get white with light mode, and 3 gets black with dark mode. Returning to page 0 also
        // re-runs the startup popup check, and every change is broadcast with the new 0-based
        // index under "tab.index".
        indicatorPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {
                if (currentItem == 0) {
                    showStartupPopups();
                }
                sendBroadcastExtra("tab.index", String.valueOf(currentItem));
                if (currentItem == 0) {
                    StatusBarUtil.setColor(Activity_Tab_Main.this, getResources().getColor(R.color.colorAccent), 1);
                    StatusBarUtil.setDarkMode(Activity_Tab_Main.this);
                }
                if (currentItem == 1 || currentItem == 2) {
                    StatusBarUtil.setColor(Activity_Tab_Main.this, getResources().getColor(R.color.white), 1);
                    StatusBarUtil.setLightMode(Activity_Tab_Main.this);
                }
                if (currentItem == 3) {
                    StatusBarUtil.setColor(Activity_Tab_Main.this, getResources().getColor(R.color.black), 1);
                    StatusBarUtil.setDarkMode(Activity_Tab_Main.this);
                }
            }
        });
        // Swiping is disabled, so pages change only through the indicator, onNewIntent or the tab
        // broadcast. An offscreen limit of 4 keeps all four pages alive once created.
        viewPager.setCanScroll(false);
        viewPager.setOffscreenPageLimit(4);
        showStartupPopups();

        startDownloadService();

        // The swipe-back gesture from the base class is turned off, so this root screen cannot be
        // dismissed by a swipe.
        swipeBackLayout.setEnableGesture(false);

        schedulePermissionCheck();
    }

    /**
     * Removing any pending run first means repeated calls leave only one check queued, due 9 s
     * after the latest call.
     */
    void schedulePermissionCheck() {
        handler.removeCallbacks(permissionCheckTask);
        handler.postDelayed(permissionCheckTask, 9000);
    }

    /**
     * Request code 321 is the value onRequestPermissionsResult matches to recognise this request.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                storagePermissions,
                321
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] permissionsGranted) {
        super.onRequestPermissionsResult(requestCode, permissions, permissionsGranted);
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An empty result array carries no decision, so nothing is shown.
            if (permissionsGranted.length < 1) {
                return;
            }
            // Denied with "don't ask again": point the user to the settings
            if (permissionsGranted[0] != PackageManager.PERMISSION_GRANTED
                    && !shouldShowRequestPermissionRationale(permissions[0])) {
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by the back key or outside taps. The user must choose between
     * opening the app's settings page and dismissing it.
     */
    private void showPermissionDeniedDialog(){
        permissionDialog = new AlertDialog.Builder(this)
                .setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许松鼠咨讯使用存储权限来保存用户数据，否则程序可能无法正常升级")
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
                    }
                })
                .setCancelable(false)
                .show();


    }

    // 打开应用设置界面
    private void openAppSettings() {
        Intent intent = new Intent();
        // The package URI opens this app's own page.
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 123);
    }

    /**
     * Each call posts its own 1.5 s delayed check, so selecting the first tab again schedules
     * another one. Whether anything appears is decided later by the per-day timestamps.
     */
    public void showStartupPopups() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showLaunchPopup();
            }
        }, 1500);
    }

    /**
     * Without a stored user id, the once-a-day announcement screen opens. If it was already shown
     * today, the server ad is fetched instead after another 1.5 s. With a user id, the logged-in
     * popup chain runs.
     */
    private void showLaunchPopup() {
        if (TextUtils.isEmpty(PrefUtil.get("user.uid"))) {
            String alertTime = PrefUtil.get("alert_gonggao");
            if (TextUtils.isEmpty(alertTime))
                alertTime = "0";
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Show at most once a day: compare against the start of today
            calendar.set(year, month, day, 0, 0, 0);
            // Today's midnight and the stored time are compared as decimal strings. With equal
            // digit counts this orders them like numbers, so any stamp written before today's
            // midnight compares smaller and the screen opens. A stored "0", meaning no stamp yet,
            // also opens it.
            if (String.valueOf(calendar.getTimeInMillis()).compareToIgnoreCase(alertTime) > 0 || alertTime.equals("0")) {
                openActivityByName(Activity_Ads.class.getName());
                // The stamp is written right after opening the screen, so it will not open again
                // until the next calendar day.
                PrefUtil.put("alert_gonggao", String.valueOf(System.currentTimeMillis()));
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAds();
                }
            }, 1500);
            return;
        }
        loginAndShowPopups();
    }

    /**
     * Requests the logged-in popup settings and shows at most one of the task popup, the sign
     * popup or, failing both, the server ad. Nothing happens without a stored token, and failed
     * requests are ignored.
     */
    private void loginAndShowPopups() {
        VOBaseRequest request = new VOBaseRequest<>();

        VOToken data = new VOToken();
        String token = PrefUtil.get("token");
        if (TextUtils.isEmpty(token)) {
            return;
        }
        data.token = token;

        request.datas = data;

        Gson gson = new Gson();
        String json = gson.toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.USER_LOGIN_ADS, json,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((VOBase) response);
                    }

                    public void handleResponse(VOBase response) {
                        try {
                            if (response.result_code.equals("200")) {
                                Gson gson = new Gson();
                                String strData = gson.toJson(response.data);
                                // The result is kept in the field popupAds. A response missing
                                // task_popup or sign_popup makes the status checks throw, which
                                // the catch below only logs, so no popup appears.
                                popupAds = gson.fromJson(strData, VOPopupAds.class);

                                boolean popupShowed = false;
                                // The task popup has priority: when it opens, the method returns
                                // at once, so the sign popup and the ad are skipped for this
                                // round. Its own stamp in "alert_task_time" limits it to once per
                                // day.
                                if (popupAds.task_popup.status.equals("1")) {
                                    String alertTime = PrefUtil.get("alert_task_time");
                                    if (TextUtils.isEmpty(alertTime))
                                        alertTime = "0";
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                                    calendar.set(year, month, day, 0, 0, 0);
                                    if (String.valueOf(calendar.getTimeInMillis()).compareToIgnoreCase(alertTime) > 0 || alertTime.equals("0")) {
                                        Intent alertIntent = new Intent(Activity_Tab_Main.this, Activity_Ads.class);
                                        Bundle bundle = new Bundle();
                                        popupAds.task_popup.type = "task_popup";
                                        bundle.putSerializable(VOPopup.class.getSimpleName(), popupAds.task_popup);
                                        alertIntent.putExtras(bundle);
                                        startActivity(alertIntent);
                                        PrefUtil.put("alert_task_time", String.valueOf(System.currentTimeMillis()));

                                        return;
                                    }
                                }

                                // Reached when the task popup did not open. It has its own
                                // once-a-day stamp in "alert_sign_time", and showing it sets
                                // popupShowed so the ad request below is skipped.
                                if (popupAds.sign_popup.status.equals("1")) {
                                    String alertTime = PrefUtil.get("alert_sign_time");
                                    if (TextUtils.isEmpty(alertTime))
                                        alertTime = "0";
                                    Calendar calendar = Calendar.getInstance();
                                    int year = calendar.get(Calendar.YEAR);
                                    int month = calendar.get(Calendar.MONTH);
                                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                                    calendar.set(year, month, day, 0, 0, 0);
                                    if (String.valueOf(calendar.getTimeInMillis()).compareToIgnoreCase(alertTime) > 0 || alertTime.equals("0")) {
                                        Intent alertIntent = new Intent(Activity_Tab_Main.this, Activity_Ads.class);
                                        Bundle bundle = new Bundle();
                                        popupAds.sign_popup.type = "sign_popup";
                                        bundle.putSerializable(VOPopup.class.getSimpleName(), popupAds.sign_popup);
                                        alertIntent.putExtras(bundle);
                                        startActivity(alertIntent);
                                        PrefUtil.put("alert_sign_time", String.valueOf(System.currentTimeMillis()));

                                        popupShowed = true;
                                    }
                                }

                                // Neither popup opened, because each was disabled or already shown
                                // today, so the general ad is fetched after 1.5 s.
                                if (!popupShowed) {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchAds();
                                        }
                                    }, 1500);
                                }
                            } else {
                                showToast(response.result_message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * The download service starts only on Wi-Fi and is told so through the "network_type" extra.
     * On other networks it is not started at all.
     */
    private void startDownloadService() {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            Intent serviceIntent = new Intent(this, ServiceDownloadManager.class);
            Bundle bundle = new Bundle();
            bundle.putString("network_type", "wifi");
            serviceIntent.putExtras(bundle);
            startService(serviceIntent);
        }
    }

    /**
     * The first ad of the day always goes to showAdPopup. Later the same day, an ad goes there
     * only when its numeric status is higher than the one stored in "alert_time_status". For
     * example, with stored "1" a new "2" shows and a new "1" does not. If either value is not a
     * number, such as when no status has been stored yet, the parse throws and nothing shows.
     */
    private void showAlertAds(VOAds2 ads) {
        String alertTime = PrefUtil.get("alert_time");
        final String alertStatus = PrefUtil.get("alert_time_status");
        if (TextUtils.isEmpty(alertTime))
            alertTime = "0";
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        calendar.set(year, month, day, 0, 0, 0);
        if (String.valueOf(calendar.getTimeInMillis()).compareToIgnoreCase(alertTime) > 0 || alertTime.equals("0")) {
            showAdPopup(ads);
        } else {
            // Already shown today: show again only for a higher status
            try {
                if (Integer.parseInt(ads.status) > Integer.parseInt(alertStatus)) {
                    showAdPopup(ads);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the stored token, which may be empty. It hands the ad to showAlertAds only when the
     * ad's content is not empty.
     */
    private void fetchAds() {
        VOBaseRequest request = new VOBaseRequest<>();

        VOToken data = new VOToken();
        data.token = PrefUtil.get("token");

        request.datas = data;

        Gson gson = new Gson();
        String json = gson.toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.ADS, json,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((VOBase) response);
                    }

                    public void handleResponse(VOBase response) {
                        try {
                            if (response.result_code.equals("200")) {
                                Gson gson = new Gson();
                                String strData = gson.toJson(response.data);
                                VOAds2 ads = gson.fromJson(strData, VOAds2.class);

                                if (!TextUtils.isEmpty(ads.content)) {
                                    showAlertAds(ads);
                                }
                            } else {
                                showToast(response.result_message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Returns without showing anything when the status sorts below "0" as a string, such as "-1",
     * or when an ad popup is already on screen.
     */
    private void showAdPopup(final VOAds2 ads) {
        if (ads.status.compareToIgnoreCase("0") < 0)
            return;

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (alertView == null) {
            alertView = mLayoutInflater.inflate(R.layout.layout_alert_ads, null);
        }

        if (alertPopup == null) {
            alertPopup = new PopupWindow(alertView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // Returning here keeps an open popup unchanged instead of overwriting its texts with the
        // new ad.
        if (alertPopup.isShowing()) {
            return;
        }
        // The popup fills the whole window and is focusable, so it receives input while it is
        // open.
        alertPopup.setOutsideTouchable(false);
        alertPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        alertPopup.setFocusable(true);
        // Anchored to the activity's root view. The texts and listeners are set after showing, and
        // they still update the visible popup.
        alertPopup.showAtLocation((View) this.findViewById(R.id.root), Gravity.CENTER, 0, 0);

        TextView tvTitle = alertView.findViewById(R.id.title);
        if (TextUtils.isEmpty(ads.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
        }

        tvTitle.setText(ads.title);

        final TextView contentView = alertView.findViewById(R.id.content);

        // The content is parsed as HTML, so tags in the ad text become styled text.
        contentView.setText(Html.fromHtml(ads.content));

        contentView.setTextIsSelectable(true);
        // Long-pressing copies the plain text of the content to the clipboard. Returning false
        // lets the normal selection handling run as well.
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager cmb = (ClipboardManager) Activity_Tab_Main.this.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(contentView.getText().toString());

                return false;
            }
        });
        alertView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPopup.dismiss();

            }
        });

        // An empty listener makes the inner container clickable, so taps on it are consumed and do
        // nothing.
        alertView.findViewById(R.id.root_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The second button is hidden when the ad has no button name. When tapped, it opens the
        // ad's URL if there is one, then closes the popup.
        TextView btmView = alertView.findViewById(R.id.button_close);
        if (TextUtils.isEmpty(ads.btm_name)) {
            btmView.setVisibility(View.GONE);
        } else {
            btmView.setText(ads.btm_name);
        }
        btmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(ads.url)) {
                    BaseApplication.getInstance().openUri(ads.url);
                }
                alertPopup.dismiss();
            }
        });

        // Stamped when shown, so showAlertAds treats later ads today as repeats. Only a status
        // above "0" replaces the stored one used for that comparison.
        PrefUtil.put("alert_time", String.valueOf(System.currentTimeMillis()));
        if (ads.status.compareToIgnoreCase("0") > 0)
            PrefUtil.put("alert_time_status", ads.status);
    }

    /**
     * Clearing first means calling this again rebuilds exactly four tabs with new fragments,
     * rather than appending duplicates. The order defines page indices 0 to 3, which the status
     * bar colours, onNewIntent and the tab broadcast rely on.
     */
    private void initTabMenus() {

        tabMenus.clear();

        VOTabMenu tab = new VOTabMenu();
        tab.title = "首页";
        tab.fragment = Fragment_News2.newInstance(tab.title);
        tab.res_selectIcon = R.drawable.ic_sixth;
        tab.res_unselectIcon = R.drawable.ic_first;
        tab.res_selector = R.drawable.maintab_1_selector;
        tabMenus.add(tab);

        tab = new VOTabMenu();
        tab.title = "视频";
        tab.fragment = Fragment_Tab2.newInstance(tab.title);
        tab.res_selectIcon = R.drawable.ic_sixth;
        tab.res_unselectIcon = R.drawable.ic_first;
        tab.res_selector = R.drawable.maintab_2_selector;
        tabMenus.add(tab);

        tab = new VOTabMenu();
        tab.title = "赚钱";
        tab.fragment = Fragment_Task.newInstance(tab.title);
        tab.res_selectIcon = R.drawable.ic_sixth;
        tab.res_unselectIcon = R.drawable.ic_first;
        tab.res_selector = R.drawable.maintab_3_selector;
        tabMenus.add(tab);

        tab = new VOTabMenu();
        tab.title = "我的";
        tab.fragment = Fragment_User.newInstance(tab.title);
        tab.res_selectIcon = R.drawable.ic_sixth;
        tab.res_unselectIcon = R.drawable.ic_first;
        tab.res_selector = R.drawable.maintab_4_selector;
        tabMenus.add(tab);
    }

    /**
     * Serves the entries of tabMenus to the indicator pager: tab views inflated from tab_main, and
     * the fragment instance stored in each entry.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        private LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabMenus.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused, and only its text and icon are rebound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_main, container, false);
            }
            TextView textView = convertView.findViewById(R.id.text);
            ImageView iconView = convertView.findViewById(R.id.icon);
            textView.setText(tabMenus.get(position).title);
            iconView.setImageResource(tabMenus.get(position).res_selector);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Returns the same fragment object created in initTabMenus each time, so each page
            // keeps that instance.
            return tabMenus.get(position).fragment;
        }
    }

    /**
     * Listens for "com.zhai.broadcast" and switches to the 0-based index in its "tab.index" extra,
     * used as is, so "2" selects the third page. A missing or non-numeric value throws inside the
     * try and is only logged.
     */
    private void registerTabReceiver() {
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                String tab = bundle.getString("tab.index");
                Log.w("zhai.tab", "tab=" + tab);
                try {
                    int tabIndex = Integer.parseInt(tab);
                    indicator.setCurrentItem(tabIndex, true);
                    indicatorPager.setCurrentItem(tabIndex, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerReceiver(tabReceiver, new IntentFilter("com.zhai.broadcast"));
        // The login receiver is created on every resume together with the tab receiver, and
        // onPause removes both.
        registerLoginReceiver();
    }

    /**
     * Shares the tab receiver's action and closes this screen when the "wechat_login_success"
     * extra is "true". A missing extra makes equals throw, which is caught and logged.
     */
    private void registerLoginReceiver() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    Bundle bundle = intent.getExtras();

                    boolean loginSuccess = bundle.getString("wechat_login_success").equals("true");
                    if (loginSuccess) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        registerReceiver(loginReceiver, new IntentFilter("com.zhai.broadcast"));
    }

    /**
     * Both receivers are unregistered. The fields keep their old objects until onResume replaces
     * them with new ones.
     */
    private void unregisterReceivers() {
        if (tabReceiver != null) {
            unregisterReceiver(tabReceiver);
        }
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    /**
     * Calls fetchApi2 when the stamp in "api2_time" is missing, is "null" or is more than two
     * hours old.
     */
    void refreshApiIfStale() {
        String alertTime = PrefUtil.get("api1_time");
        if (TextUtils.isEmpty(alertTime))
            alertTime = "0";
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String api2 = PrefUtil.get("api2_time");
        if (TextUtils.isEmpty(api2) || api2.equals("null")) {
            api2 = "0";
        }
        // 每两小时拉取一次
        if (calendar.getTimeInMillis() - Long.parseLong(api2) > 2 * 60 * 60 * 1000 || api2.equals("0")) {
            fetchApi2();
        }

        calendar.set(year, month, day, 0, 0, 0);
        if (String.valueOf(calendar.getTimeInMillis()).compareToIgnoreCase(alertTime) > 0 || alertTime.equals("0")) {
        }
    }

    /**
     * Sends the token and the read amount returned by the last successful call, starting from "0".
     * On success it stores both the new amount and the time that refreshApiIfStale compares
     * against. A failed request stores nothing, so the next check retries.
     */
    private void fetchApi2() {
        VOBaseRequest request = new VOBaseRequest<>();

        VOApi data = new VOApi();

        data.token = PrefUtil.get("token");

        String readAmount = PrefUtil.get("api2_read_amount");

        if (TextUtils.isEmpty(readAmount)) {
            readAmount = "0";
        }

        data.read_amount = readAmount;

        request.datas = data;

        Gson gson = new Gson();
        String json = gson.toJson(request);

        NetworkManager.getInstance().request(ApiEndpoint.API2, json,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((VOBase) response);
                    }

                    public void handleResponse(VOBase response) {
                        try {
                            if (response.result_code.equals("200")) {
                                Gson gson = new Gson();
                                String strData = gson.toJson(response.data);
                                VOApi api = gson.fromJson(strData, VOApi.class);
                                PrefUtil.put("api2_time", String.valueOf(System.currentTimeMillis()));

                                PrefUtil.put("api2_read_amount", api.read_amount);
                            } else {
                                showToast(response.result_message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    private long lastBackPressTime = 0L;

    /**
     * A second back press more than 2000 ms after the first only shows the hint again and restarts
     * the window. Within 2000 ms, the activity finishes and System.exit(0) ends the process. For
     * example, presses 1500 ms apart exit, while presses 2500 ms apart do not.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Press back twice within two seconds to exit
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return false;
            } else {
                finish();
                System.exit(0);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
