/*
 * Hosts the app's four bottom tabs (home, video, task and mine) as fragments swapped in one
 * container by hide and show transactions. Every tab change, whether from a tap, a new intent or
 * an EventBus message, goes through selectTab. That method fakes a click on a tab layout, so
 * onClick builds the single transaction that hides everything and shows the chosen fragment. The
 * task and mine tabs need a login; the login-success event selects the last chosen tab again and
 * reloads the login popups. Startup also handles a push payload in the launch intent, records
 * install parameters, and shows popups and an official notice after a delay.
 */
package com.zallato.jucai.app.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.sh.sdk.shareinstall.ShareInstall;
import com.zallato.jucai.ApiRequest.SignUtil;
import com.zallato.jucai.MyApp;
import com.zallato.jucai.R;
import com.zallato.jucai.api.ApiCallback;
import com.zallato.jucai.api.ApiClient;
import com.zallato.jucai.api.ApiResponse;
import com.zallato.jucai.app.home.HomeFragment;
import com.zallato.jucai.app.task.TaskFragment;
import com.zallato.jucai.fragment.Fragment_User;
import com.zallato.jucai.app.video.VideoFragment;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.PopupDialog;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.thread.ThreadUtils;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;
import com.zallato.jucai.vo.pop.LoginPopVo;
import com.zallato.jucai.vo.pop.OfficialNoticeVo;
import com.zallato.jucai.vo.push.JPushVo;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MainAc extends BaseAc implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The four icons and texts are reset to the unselected look by hideTabs and resetTabIcons,
     * then styled again by the show method for the chosen tab.
     */
    private ImageView homeTabIcon, videoTabIcon, taskTabIcon, mineTabIcon;
    private TextView homeTabText, videoTabText, taskTabText, mineTabText;

    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private VideoFragment videoFragment;
    private TaskFragment taskFragment;
    private Fragment_User mineFragment;
    /**
     * Starts at 0, so the first back press is always far more than 2000 ms after it and shows the
     * exit hint.
     */
    private long lastBackTime; // 上次单击"返回键"的时间

    //旋转动画
    private Animation rotateAnimation;
    /**
     * Scales from 1 to 1.3 around the centre over 400 ms. Without fillAfter, the icon returns to
     * normal size when it ends.
     */
    private ScaleAnimation scaleAnimation;
    /**
     * Tab index: 0 home, 1 video, 2 task, 3 mine. It is set before the login check in onClick, so
     * a later login_success event can select the tab the user asked for.
     */
    private int currentTab;



    @Override
    public void initView() {
        try {
            // Reads a push payload passed in the "body" extra and opens its click URL. Any
            // failure, including a missing body, is caught and only logged, so a normal launch is
            // not affected.
            String body = getIntent().getStringExtra("body");
            JSONObject jsonObject = new JSONObject(body);
            JSONObject extraObject = jsonObject.getJSONObject("extra");
            String data = extraObject.getString("data");
            Gson gson = new Gson();
            JPushVo jPushVo = gson.fromJson(data, JPushVo.class);
            MyApp.getInstance().handleClickUrl(jPushVo.getClick_url());
        }catch (Exception e){
            e.printStackTrace();
        }

        //获取安装参数
        ShareInstall.getInstance().getInstallParams(getIntent(), info -> {
            saveInstallParams(info);
        });

        setEditMode(false);

        //首页tab旋转动画
        rotateAnimation = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(500);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());

        scaleAnimation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);

        findView(R.id.tab_home_layout).setOnClickListener(this);
        homeTabIcon = findView(R.id.tab_home_img);
        homeTabText = findView(R.id.tab_home_text);

        findView(R.id.tab_video_layout).setOnClickListener(this);
        videoTabIcon = findView(R.id.tab_video_img);
        videoTabText = findView(R.id.tab_video_text);

        findView(R.id.tab_task_layout).setOnClickListener(this);
        taskTabIcon = findView(R.id.tab_task_img);
        taskTabText = findView(R.id.tab_task_text);

        findView(R.id.tab_mine_layout).setOnClickListener(this);
        mineTabIcon = findView(R.id.tab_mine_img);
        mineTabText = findView(R.id.tab_mine_text);

        // Resets every icon first, then gives the home icon the refresh drawable, matching the
        // starting tab.
        resetTabIcons();
        // 把首页图标设置为亮色
        homeTabIcon.setImageResource(R.drawable.tab_refresh);

        fragmentManager = getSupportFragmentManager();

        // A recreated screen takes back the fragments the manager restored under the tabs' tags,
        // so showFragment and hideTabs work on the fragments that are in the container.
        homeFragment = fragmentManager.findFragmentByTag("tab_home") != null ? (HomeFragment) fragmentManager.findFragmentByTag("tab_home") : new HomeFragment();
        videoFragment = fragmentManager.findFragmentByTag("tab_video") != null ? (VideoFragment) fragmentManager.findFragmentByTag("tab_video") : new VideoFragment();
        taskFragment = fragmentManager.findFragmentByTag("task") != null ? (TaskFragment) fragmentManager.findFragmentByTag("task") : new TaskFragment();
        mineFragment = fragmentManager.findFragmentByTag("mine") != null ? (Fragment_User) fragmentManager.findFragmentByTag("mine") : new Fragment_User();

        // 清除FragmentContainer中的内容
        FrameLayout mainFragmentContainer = findView(R.id.main_fragment_container);
        // Clears the container's views before selectTab shows the first fragment.
        mainFragmentContainer.removeAllViews();

        // Created before selectTab and before initData's delayed checkPopups, which uses it.
        popupDialog = new PopupDialog(activity);

        // currentTab is 0 here, so the home tab is shown through a simulated click.
        selectTab(currentTab);
    }

    private static void saveInstallParams(String args) {
        //保存安装参数
        PrefsUtil.putString("install_params_form_web", args);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            Bundle extras = intent.getExtras();
            if(extras != null){
                // tab编号: 1->首页tab，2->视频tab，3->任务tab，4->个人tab
                String tab = extras.getString("tab");
                // Defaults to 1 (home). A missing or non-numeric "tab" makes parseInt throw, and
                // the tab stays 1.
                int tabId = 1;
                try{
                    tabId = Integer.parseInt(tab);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Only the literal string "1" posts the recommend event. A missing tab still ends
                // on home but posts nothing.
                if("1".equals(tab)){
                    EventMessage message = new EventMessage(EventType.home_recommend.getType());
                    EventBus.getDefault().post(message);
                }

                if(tabId < 1 || tabId > 4){
                    tabId = 1;
                }
                // The 1-based tab number becomes selectTab's 0-based index. For example, "3"
                // becomes index 2, the task tab.
                this.selectTab(tabId - 1);
            }
        }
    }

    /**
     * Maps 1 to video, 2 to task and 3 to mine; 0 and any other value go to home. performClick
     * routes the choice through onClick, so all tab changes share one transaction path.
     */
    private void selectTab(int tabId){
        if(tabId == 1){
            findView(R.id.tab_video_layout).performClick();
        }else if(tabId == 2){
            findView(R.id.tab_task_layout).performClick();
        }else if(tabId == 3){
            findView(R.id.tab_mine_layout).performClick();
        }else{
            findView(R.id.tab_home_layout).performClick();
        }
    }

    @Override
    public void initData() {
        SignUtil.init(activity);
        // The popup check runs 5000 ms after initData. A refresh_red_office_dialog event calls
        // initData again, which schedules another check.
        ThreadUtils.postDelayed(() -> checkPopups(), 5000L);
    }

    private PopupDialog popupDialog;
    /**
     * 开屏对话框
     */
    private void checkPopups() {

        // A logged-out user gets a local popup, and the official notice follows 1 s after that
        // popup's click callback. A logged-in user gets popups from the server.
        if (!SignUtil.isLogin()){
            //未登录时显示弹窗
            popupDialog.showPopup(false, v -> scheduleNotice(v));
        }else {
            //已登录时加载并弹窗
            loadPopups();
        }
    }

    /**
     * 弹窗点击后调用
     * @param v
     */
    private void scheduleNotice(View v) {
        //1s之后要显示的官方通告
        ThreadUtils.postDelayed(noticeTask, 1000L);
    }


    /**
     * Kept as a field so the same Runnable is posted each time scheduleNotice runs.
     */
    private Runnable noticeTask = () -> showOfficialNotice() ;

    //加载登录后的弹窗
    private void loadPopups() {
        ApiClient.getLoginPopups(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Gson gson = new Gson();
                LoginPopVo popups = gson.fromJson(gson.toJson(apiResponse.getData()), LoginPopVo.class);
                // When both the sign and task popups have status "1", only the task popup is
                // shown. The return stops the sign popup and the notice from also appearing.
                if(popups.getSign_popup().getStatus().equals("1") && popups.getTask_popup().getStatus().equals("1")){
                    //两者都需要弹出时，只显示任务弹窗
                    if (!popupDialog.isShowing()) {
                        popupDialog.showTaskPopup(popups.getTask_popup());
                    }
                    return;
                }

                //task_popup->任务弹窗， sign_popup->签到弹窗
                if (popups.getTask_popup().getStatus().equals("1")) {
                    if (!popupDialog.isShowing()) {
                        popupDialog.showTaskPopup(popups.getTask_popup());
                    }
                } else if (popups.getSign_popup().getStatus().equals("1")) {
                    if (!popupDialog.isShowing()) {
                        SignUtil.showSignDialog(activity, popupDialog);
                    }
                }else{
                    // The notice waits 1.5 s only when neither popup is due. When a popup is
                    // shown, no notice is scheduled from this path.
                    ThreadUtils.postDelayed(() -> showNotice(), 1500L);
                }
            }

            /**
             * 显示官方 通告
             */
            private void showNotice() {
                showOfficialNotice();
            }
        });

    }

    /**
     * 官方通告弹出
     */
    private void showOfficialNotice() {
        ApiClient.getOfficialNotice(new ApiCallback(activity) {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                Gson gson = new Gson();
                // The notice data goes through the same serialize-and-parse round trip as the
                // popup data before the static dialog helper shows it.
                OfficialNoticeVo officialNoticeVo = gson.fromJson(gson.toJson(apiResponse.getData()), OfficialNoticeVo.class);
                PopupDialog.showOfficialNotice(activity, officialNoticeVo);
            }
        });
    }


    /**
     * The transaction is begun before hideTabs, so the hides and the one show are committed
     * together. hideTabs also resets every icon, which is why the show methods must run after it
     * to set the selected look.
     */
    @Override
    public void onClick(View v) {
        // 开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 隐藏所有碎片
        hideTabs(transaction);

        switch (v.getId()) {
            case R.id.tab_home_layout:
                currentTab = 0;
                showHomeTab(transaction);
                break;

            case R.id.tab_video_layout:
                currentTab = 1;
                showVideoTab(transaction);
                break;

            case R.id.tab_task_layout:
                currentTab = 2;
                // A logged-out user is sent to log in. The transaction then holds only the hides,
                // so no fragment is shown until a later selection.
                if (SignUtil.isLogin())
                    showTaskTab(transaction);
                else
                    SignUtil.toLogin(activity);
                break;

            case R.id.tab_mine_layout:
                currentTab = 3;
                if (SignUtil.isLogin())
                    showMineTab(transaction);
                else
                    SignUtil.toLogin(activity);
                break;

            default:
                break;
        }
        // commitNow applies the change at once. A tap on the tab that is already visible can still
        // see that state through isVisible before the commit.
        transaction.commitNow();
    }


    /**
     * 显示fragment，如果没有被add，则进行add操作
     * @param transaction
     * @param fragment
     */
    private synchronized void showFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        // A fragment is added only if it is neither attached nor already present under its tag,
        // such as one the manager restored after recreation. This keeps duplicates out of the
        // container.
        if (!fragment.isAdded() &&  (fragmentManager.findFragmentByTag(tag) == null)) {
            transaction.add(R.id.main_fragment_container, fragment, tag);
        }
        //显示到最后才生效
        transaction.show(fragment);
    }

    /**
     * 将所有的全部都设置为暗色
     */
    private void hideTabs(FragmentTransaction transaction) {
        // Only fragments not already flagged hidden are hidden and have their text greyed and
        // animation cleared. Fragments that were never shown also pass this check.
        if(!homeFragment.isHidden()){
            homeTabIcon.clearAnimation();
            homeTabText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            // 隐藏碎片
            transaction.hide(homeFragment);
        }

        if(!videoFragment.isHidden()){
            videoTabIcon.clearAnimation();
            videoTabText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            // 隐藏碎片
            transaction.hide(videoFragment);
        }

        if(!taskFragment.isHidden()){
            taskTabIcon.clearAnimation();
            taskTabText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            // 隐藏碎片
            transaction.hide(taskFragment);
        }

        if(!mineFragment.isHidden()){
            mineTabIcon.clearAnimation();
            mineTabText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            // 隐藏碎片
            transaction.hide(mineFragment);
        }

        resetTabIcons();
    }

    /**
     * EventBus注册接收
     *
     * @param message EventMessage
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        // Each tab event goes through selectTab, so it gets the same login gate and styling as a
        // real tap.
        if (message.getType() == EventType.VIDEO_TAB.getType()) {
            selectTab(1);
        }else if (message.getType() == EventType.TASK_TAB.getType()) {
            selectTab(2);
        }else if (message.getType() == EventType.MINE_TAB.getType()) {
            selectTab(3);
        }else if (message.getType() == EventType.MAIN_TAB.getType()) {
            selectTab(0);
        }else if (message.getType() == EventType.login_success.getType()) {
            // Selecting currentTab again opens the tab that triggered the login, because onClick
            // stored it before redirecting to the login screen.
            selectTab(currentTab);
            //登录成功后操作
            MyApp.getInstance().onLoginSuccess();
            //友盟推送绑定别名
            PushAgent agent = PushAgent.getInstance(activity);
            String uid = PrefsUtil.getString("user.uid","2");
            // The push alias is bound only when the stored uid differs from the default "2".
            if(!"2".equals(uid)){
                agent.addAlias(uid, "songshuzixun", (isSuc, msg) -> onAliasAdded(isSuc, msg));
            }
            // Fetches the login-only popups right after login instead of waiting for the next
            // initData.
            loadPopups();
            onLoginSucceeded();
        }else if (message.getType() == EventType.login_failed.getType()) {
            selectTab(0);
        }else if (message.getType() == EventType.refresh_red_office_dialog.getType()) {
            initData();
        }
    }

    private static void onAliasAdded(boolean isSuc, String msg) {
    }

    private void onLoginSucceeded() {
    }

    /**
     * 将所有tab的图标设置为未选中
     */
    private void resetTabIcons() {
        homeTabIcon.setImageResource(R.drawable.tab_home);
        videoTabIcon.setImageResource(R.drawable.tab_video);
        taskTabIcon.setImageResource(R.drawable.tab_task);
        mineTabIcon.setImageResource(R.drawable.tab_mine);
    }

    /**
     * 显示首页Tab时的处理操作
     */
    private void showHomeTab(FragmentTransaction transaction) {
        // The status bar colour and mode are changed only on API levels above 23.
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.colorAccent), 0);
            StatusBarUtil.setDarkMode(activity);
        }

        showFragment(transaction, homeFragment, "tab_home");
        homeTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        homeTabIcon.setImageResource(R.drawable.tab_refresh);

        // Checked before the transaction commits, so true means home was already on screen. In
        // that case a repeat tap spins the icon and posts a list refresh; otherwise the icon only
        // gives the scale pulse.
        if(homeFragment.isAdded() && homeFragment.isVisible()){
            homeTabIcon.startAnimation(rotateAnimation);
            //通知首页刷新
            EventMessage message = new EventMessage(EventType.REFRESH_ARTICLE_LIST.getType());
            EventBus.getDefault().post(message);
        }else{
            homeTabIcon.startAnimation(scaleAnimation);
        }
    }

    /**
     * 显示视频Tab时的处理操作
     */
    private void showVideoTab(FragmentTransaction transaction) {
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.colorWhite), 0);
            StatusBarUtil.setLightMode(activity);
        }

        showFragment(transaction, videoFragment, "tab_video");
        videoTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        videoTabIcon.setImageResource(R.drawable.tab_refresh);

        // Same rule as the home tab: a repeat tap while the video list is showing spins the icon
        // and asks the list to refresh.
        if(videoFragment.isAdded() && videoFragment.isVisible()){
            videoTabIcon.startAnimation(rotateAnimation);
            //通知视频列表刷新
            EventMessage message = new EventMessage(EventType.REFRESH_VIDEO_LIST.getType());
            EventBus.getDefault().post(message);
        }else{
            videoTabIcon.startAnimation(scaleAnimation);
        }
    }


    /**
     * 显示任务Tab时的处理操作
     */
    private void showTaskTab(FragmentTransaction transaction) {
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.colorWhite), 0);
            StatusBarUtil.setLightMode(activity);
        }
        showFragment(transaction, taskFragment, "task");

        taskTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        taskTabIcon.setImageResource(R.drawable.task_selected);
        // Task has no refresh action. The pulse plays only when switching in from another tab.
        if(!taskFragment.isVisible()){
            taskTabIcon.startAnimation(scaleAnimation);
        }
    }

    /**
     * 显示我的Tab是的处理操作
     */
    private void showMineTab(FragmentTransaction transaction) {
        if (Build.VERSION.SDK_INT > 23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.black), 1);
            StatusBarUtil.setDarkMode(activity);
        }
        showFragment(transaction, mineFragment, "mine");

        mineTabText.setTextColor(getResources().getColor(R.color.colorAccent));
        mineTabIcon.setImageResource(R.drawable.user_selected);
        // Like task, the pulse marks a switch from another tab; a repeat tap does nothing extra.
        if(!mineFragment.isVisible()){
            mineTabIcon.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms quit. For example, a press at t shows the hint and stores t,
        // and a second press at t + 1500 finishes the activity and ends the process.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.once_more_exit),
                    Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {// 小于时间间隔,则退出
            finish();
            System.exit(0); // 非0表示错误退出
        }
    }
}
