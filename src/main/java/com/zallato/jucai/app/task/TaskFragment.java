/*
 * Drives the task screen: a seven-day check-in strip, a sign-in button, an auto-rotating banner,
 * and two task lists (novice and daily) filled from server calls. initView wires the views and
 * adapters and asks for the check-in state. onResume, which onHiddenChanged also replays, reloads
 * tasks and banners only while the user is logged in. Each network callback turns the untyped
 * response data into JSON with Gson, binds it to a value object, and then rewrites the lists the
 * adapters share before notifying them. The sign-in label text that updateSignState sets is what
 * onClick later checks to decide whether a tap signs in.
 */
package com.zallato.jucai.app.task;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.util.AnimationUtils2;
import com.zallato.jucai.ApiRequest.BrowserUtils;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.api.HttpClient;
import com.zallato.jucai.api.PageStats;
import com.zallato.jucai.api.TaskApi;
import com.zallato.jucai.app.task.adapter.CheckInAdapter;
import com.zallato.jucai.app.task.adapter.TaskListAdapter;
import com.zallato.jucai.base.BaseFragment;
import com.zallato.jucai.dialog.ActivityDialog;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.dialog.RedPacketDialog;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.mylibrary.util.ScreenUtils;
import com.zallato.jucai.history.DialogUtil;
import com.zallato.jucai.vo.ActivtiesVo;
import com.zallato.jucai.vo.task.BannerVo;
import com.zallato.jucai.vo.task.CheckInVo;
import com.zallato.jucai.vo.task.CheckInfoVo;
import com.zallato.jucai.vo.task.TaskVo;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;

/**
 * description : 任务
 */
public class TaskFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These lists are handed to the adapters in initView and are only cleared and refilled, never
     * reassigned, so the adapters keep seeing the same instances.
     */
    private ArrayList<CheckInVo> checkInList = new ArrayList<>();
    private ArrayList<TaskVo.ItemBean> newTaskList = new ArrayList<>();
    private ArrayList<TaskVo.ItemBean> dailyTaskList = new ArrayList<>();
    private TaskListAdapter newTaskAdapter;
    private TaskListAdapter dailyTaskAdapter;
    private CheckInAdapter checkInAdapter;
    private TextView loginSubtitle;
    private TextView loginDesc;
    private CardView signCard;
    private LinearLayout newTaskLayout;
    /**
     * Holds one icon per streak day, and index i is used for day i+1. This array and the grey one
     * must hold at least seven entries to match the loop in updateSignState.
     */
    private int[] signIcons = {R.drawable.task_sign_icon_one, R.drawable.task_sign_icon_two, R.drawable.task_sign_icon_two, R.drawable.task_sign_icon_three, R.drawable.task_sign_icon_three, R.drawable.task_sign_icon_four, R.drawable.task_sign_icon_five};
    /**
     * Grey counterparts at the same indices, used for days that days_number has not reached.
     */
    private int[] signIconsGrey = {R.drawable.task_sign_icon_one_grey, R.drawable.task_sign_icon_two_grey, R.drawable.task_sign_icon_two_grey, R.drawable.task_sign_icon_three_grey, R.drawable.task_sign_icon_three_grey, R.drawable.task_sign_icon_four_grey, R.drawable.task_sign_icon_five_grey};
    private Banner banner;
    /**
     * Filled by loadBannerImages. The click listener indexes into it by banner position, so its
     * order must match the image list given to the banner.
     */
    private List<BannerVo> bannerList;
    /**
     * Created once in initView and reused, so the prize icon can check isOpen before showing it
     * again.
     */
    private PopupDialog prizeDialog;

    @Override
    public void initData(final Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task;
    }


    /**
     * Acts only while the fragment is visible to the user, and then only on refresh_task_ry, which
     * re-fetches the check-in state. synchronized serializes deliveries on this instance.
     */
    @Subscribe
    public synchronized void onEvent(EventMessage eventMessage) {
        if (getUserVisibleHint()) {
            if (eventMessage.getType() == EventType.refresh_task_ry.getType()) {
                refreshCheckIn();
            }

        }
    }

    @Override
    public void initView(View rootView) {
        prizeDialog=new PopupDialog(activity);
        ((AutofitTextView) rootView.findViewById(R.id.action_title)).setText(R.string.task_title);
        RecyclerView loginDaysLy = rootView.findViewById(R.id.login_days_ry);
        // Seven columns, so the seven days built in updateSignState fill exactly one row.
        final GridLayoutManager gridLayout = new GridLayoutManager(activity, 7);
        gridLayout.setOrientation(LinearLayoutManager.VERTICAL);
        loginDaysLy.setLayoutManager(gridLayout);
        checkInAdapter = new CheckInAdapter(activity, checkInList);
        loginDaysLy.setAdapter(checkInAdapter);
        ImageView prizeIc=rootView.findViewById(R.id.pop_prize_icon);
        AnimationUtils2.startAnimation(prizeIc);
        // Logged-out users are sent to login instead, and a prize dialog that is already open is
        // not shown a second time.
        prizeIc.setOnClickListener(v -> {
            if(!SignUtil.isLogin()){
                SignUtil.toLogin(activity);
                return;
            }
            if(!prizeDialog.isOpen()){
                SignUtil.showPrizeDialog(activity,prizeDialog);
            }
        });

        rootView.findViewById(R.id.sign_rule).setOnClickListener(this);
        rootView.findViewById(R.id.function_of_task).setOnClickListener(this);
        loginDesc = rootView.findViewById(R.id.login_desc);
        findView(rootView, R.id.sign_layout).setOnClickListener(this);
        signCard = findView(rootView, R.id.task_sign_card);
        loginSubtitle = rootView.findViewById(R.id.login_subtitle);
        banner = rootView.findViewById(R.id.task_banner);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        banner.setOnBannerListener(bannerListener);
        // Banner pages advance every 3000 ms.
        banner.setDelayTime(3000);


        newTaskLayout = rootView.findViewById(R.id.new_task_layout);
        RecyclerView newTaskListRy = rootView.findViewById(R.id.news_task_ry);
        LinearLayoutManager newTaskManager = new LinearLayoutManager(activity);
        newTaskManager.setOrientation(LinearLayoutManager.VERTICAL);//默认实现是LinearLayoutManager.VERTICAL
        newTaskListRy.setLayoutManager(newTaskManager);
        newTaskAdapter = new TaskListAdapter(activity, newTaskList);
        newTaskListRy.setAdapter(newTaskAdapter);



        RecyclerView commTaskListRy = rootView.findViewById(R.id.comm_task_ry);
        LinearLayoutManager dailyTaskManager = new LinearLayoutManager(activity);
        dailyTaskManager.setOrientation(LinearLayoutManager.VERTICAL);//默认实现是LinearLayoutManager.VERTICAL
        commTaskListRy.setLayoutManager(dailyTaskManager);
        dailyTaskAdapter = new TaskListAdapter(activity, dailyTaskList);
        commTaskListRy.setAdapter(dailyTaskAdapter);
        // Initial check-in fetch. refreshCheckIn does nothing when logged out, so the strip stays
        // empty until a later refresh.
        refreshCheckIn();

        // Skipped while isShownToday is true for the task_page_dialog key, which
        // showActivityDialog writes with the current time only when it actually shows the dialog.
        if (!SignUtil.isShownToday("task_page_dialog")) {
            showActivityDialog();
        }

        preloadData();
    }

    /**
     * Sends the screen width and height with the request. Only a status of "1" shows the dialog
     * and stores the shown time, so any other status leaves the page free to ask again on the next
     * initView.
     */
    private void showActivityDialog() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("width", ScreenUtils.getScreenWidth(activity));
        map.put("height", ScreenUtils.getScreenHeight(activity));

        ApiClient.getActivityInfo(map, new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                // The data is serialized back to JSON so Gson can bind it to a typed object. Every
                // callback in this class uses the same round trip.
                String data = gson.toJson(response.getData());
                ActivtiesVo activities = gson.fromJson(data, ActivtiesVo.class);

                if ("1".equals(activities.getStatus())) {
                    // The dialog gets an empty click callback, so nothing it reports changes this
                    // screen.
                    ActivityDialog activityDialog = new ActivityDialog(TaskFragment.this.activity, v -> {

                    });

                    activityDialog.show(activities);

                    PrefsUtil.put("task_page_dialog", System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * The success handler is empty, so nothing on this screen changes from the preload response.
     */
    private void preloadData() {
        TaskApi.preload(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {

            }
        });
    }

    /**
     * With show and hide, the fragment stays resumed and gets no new onResume, so becoming visible
     * calls it here to refresh the data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
        }
    }

    /**
     * All reloads are gated on login. Check-in is refreshed only while isShownToday is false for
     * mine_page_dialog. The entry analytics event, page stat "3", the task list and the banners
     * run on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SignUtil.isLogin()) {
            if (!SignUtil.isShownToday("mine_page_dialog")) {
                refreshCheckIn();
            }
            MobclickAgent.onEvent(activity, "enter_task_page");
            PageStats.report(activity, "3");
            loadTaskList();
            loadBannerImages();
        }

    }

    /**
     * Positions past the end of bannerList are ignored. Any other position opens that banner's
     * agreement_url through the app.
     */
    private OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            if (position > (bannerList.size() - 1)) return;
            MyApp.getInstance().openUrl(bannerList.get(position).getAgreement_url());
        }
    };

    /**
     * Replaces bannerList with the server list and gives the banner the image URLs in the same
     * order, so banner position n maps back to bannerList entry n.
     */
    private void loadBannerImages() {
        ApiClient.getBanners(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String data = gson.toJson(response.getData());
                bannerList = gson.fromJson(data, new TypeToken<List<BannerVo>>() {
                }.getType());
                List<String> images = new ArrayList<>();
                for (BannerVo bannerVo : bannerList) {
                    images.add(bannerVo.getImage_url());
                }
                // The image list is applied and rotation begins, and this runs again on every
                // resume.
                banner.setImages(images).start();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Each branch handles one of the three views that initView registered with this listener.
        switch (v.getId()) {
            case R.id.sign_layout:
                if (SignUtil.isLogin()) {
                   // The label contains 明日签到 only after updateSignState saw sign equal to "1" (the
                   // grey state), so such a tap returns without calling doSignIn again.
                   if(loginDesc.getText().toString().contains("明日签到")){
                       return;
                   }
                    doSignIn();
                } else {
                    SignUtil.toLogin(activity);
                }
                break;
            case R.id.sign_rule://签到规则
                // A missing or empty URL in prefs shows a retry toast instead of opening the
                // browser. The help entry below follows the same rule.
                String signRuleUrl = PrefsUtil.getString("sign_rule_url", "");
                if (TextUtils.isEmpty(signRuleUrl)) {
                    MyApp.showToast(getResources().getString(R.string.exit_and_retry_or_connect_custom));
                    return;
                }
                BrowserUtils.openUrl(activity, signRuleUrl);
                break;
            case R.id.function_of_task://帮助
                String taskHelpUrl =PrefsUtil.getString("help_url", "");
                if (TextUtils.isEmpty(taskHelpUrl)) {
                    MyApp.showToast(getResources().getString(R.string.exit_and_retry_or_connect_custom));
                    return;
                }
                BrowserUtils.openUrl(activity, taskHelpUrl);
                break;
        }
    }

    /**
     * The sign-in response carries the new check-in state. The button and day strip are updated
     * from it directly, with no second fetch, and its text and money are then shown in a
     * red-packet dialog.
     */
    private void doSignIn() {
        HttpClient.signIn(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String data = gson.toJson(response.getData());
                CheckInfoVo checkInfoVo = gson.fromJson(data, CheckInfoVo.class);
                updateSignState(checkInfoVo);
                DialogUtil.trackEvent(TaskFragment.this.activity, "com.zallato.jucai.app.task", "签到");
                //签到弹框
                RedPacketDialog.show(checkInfoVo.getText(), checkInfoVo.getMoney(), false);
            }
        });
    }

    private void loadTaskList() {
        TaskApi.getTaskList(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse response) {
                Gson gson = new Gson();
                String data = gson.toJson(response.getData());
                TaskVo taskVo = gson.fromJson(data, TaskVo.class);
                newTaskList.clear();
                // newTaskList is cleared in both cases. Its adapter is notified only when novice
                // items exist, because the whole section is hidden otherwise.
                if (taskVo.getNovice().size() == 0) {//为0的时候不显示新手任务
                    newTaskLayout.setVisibility(View.GONE);
                } else {
                    newTaskLayout.setVisibility(View.VISIBLE);
                    newTaskList.addAll(taskVo.getNovice());
                    newTaskAdapter.notifyDataSetChanged();
                }
                dailyTaskList.clear();
                // Daily tasks are always replaced and notified, whatever the novice count.
                dailyTaskList.addAll(taskVo.getDaily());
                dailyTaskAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches only when logged in. Otherwise the button and strip keep whatever they last showed.
     */
    private void refreshCheckIn() {
        if(SignUtil.isLogin()) {
            TaskApi.getCheckInfo(new ApiCallback(activity) {
                @Override
                public void onSuccess(ApiResponse response) {
                    Gson gson = new Gson();
                    String data = gson.toJson(response.getData());
                    CheckInfoVo checkInfoVo = gson.fromJson(data, CheckInfoVo.class);
                    updateSignState(checkInfoVo);
                }
            });
        }
    }

    /**
     * Button styling is applied only when logged in, but the seven-day strip is rebuilt either
     * way. Both branches show tomorrow_bounty in the subtitle. Sign "1" gives a grey card and a
     * 13sp label that onClick treats as already done; any other value gives a red card and a 16sp
     * label.
     */
    private void updateSignState(CheckInfoVo checkInfoVo) {
        if(SignUtil.isLogin()){
            if (checkInfoVo.getSign().equals("1")) {
                loginSubtitle.setText("+" + checkInfoVo.getTomorrow_bounty() + "金币");
                loginDesc.setText("明日签到");
                loginDesc.setTextSize(13);
                signCard.setCardBackgroundColor(Color.parseColor("#aaaaaa"));
            } else {
                loginDesc.setText("签到");
                loginDesc.setTextSize(16);
                signCard.setCardBackgroundColor(Color.parseColor("#FF4D4D"));
                loginSubtitle.setText("+" + checkInfoVo.getTomorrow_bounty() + "金币");
            }
        }

        checkInList.clear();
        // i runs from 0 to 6, giving seven entries titled 1天 to 7天.
        for (int i = 0; i <= 6; i++) {
            CheckInVo vo = new CheckInVo((i + 1) + "天");
            // days_number counts the coloured days from the first. With "3", days 1 to 3 (i =
            // 0..2) get signIcons and days 4 to 7 get grey icons, and any value of 7 or more
            // colours all seven. A non-numeric value throws NumberFormatException here.
            if (i < Integer.valueOf(checkInfoVo.getDays_number())) {
                vo.setIconRes(signIcons[i]);
            } else {
                vo.setIconRes(signIconsGrey[i]);
            }
            checkInList.add(vo);
        }

        // A single full notify after the rebuild, because the whole list is replaced.
        checkInAdapter.notifyDataSetChanged();
    }
}
