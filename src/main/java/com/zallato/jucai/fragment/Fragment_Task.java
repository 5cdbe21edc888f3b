/*
 * Builds a task-centre screen: an ExpandableListView whose header shows login state, a seven-day
 * check-in grid and menu links, and whose groups are tasks fetched from GET_TASK_LIST. lazyLoad
 * drives the work and uses views from the layout installed in initView. initList binds the views
 * and adapters, then loadCheckInInfo and loadTaskList post the stored token. Their replies replace
 * checkInInfo, rebuild checkInList or refill taskGroups, and then notify the matching adapter.
 * doCheckIn posts to USER_CHECKIN, reuses updateCheckInUi and then plays a Lottie animation. A tab
 * broadcast receiver is registered on the host activity and removed in onDestroy.
 */
package com.zallato.jucai.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallato.jucai.R;
import com.zallato.jucai.adapter.CheckInAdapter;
import com.zallato.jucai.adapter.TaskExpandAdapter;
import com.zallato.jucai.activity.Activity_QA;
import com.zallato.jucai.activity.Activity_Share;
import com.zallato.jucai.app.user.tudi.ShoutuActivity;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOCheckIn;
import com.zallato.jucai.model.VOCheckInInfo;
import com.zallato.jucai.model.VOTaskGroup;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.network.ApiClient;
import com.zallato.jucai.network.ApiUrls;
import com.zallato.jucai.util.LoginUtil;
import com.zallato.jucai.util.PrefUtil;
import com.zhaisoft.lib.updater.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

public class Fragment_Task extends BaseZhaiFragment implements View.OnClickListener {

    private GridView gridView;
    TaskExpandAdapter taskAdapter;
    CheckInAdapter checkInAdapter;
    LinearLayout notLoginLayout, loginLayout;
    LottieAnimationView lottieView;
    View rootView;
    ExpandableListView expandableListView;
    /**
     * This list is handed to TaskExpandAdapter. loadTaskList clears and refills this same object,
     * so the adapter's reference stays valid.
     */
    List<VOTaskGroup> taskGroups = new ArrayList<>();
    TextView checkInTimesView;
    TextView menu1View, menu2View;
    BroadcastReceiver tabReceiver;
    TextView checkInButton;
    private View.OnClickListener groupClickListener;
    Button loginButton;
    View headerView;
    ImageView shouTuImage;
    /**
     * Starts as an empty object so that refreshLoginState can set sign and days_number before any
     * reply arrives. Each check-in reply replaces the whole object.
     */
    VOCheckInInfo checkInInfo = new VOCheckInInfo();
    /**
     * Backs CheckInAdapter. Each fill adds one entry per day of a seven-day row.
     */
    List<VOCheckIn> checkInList = new ArrayList<VOCheckIn>();

    private String defaultValue = "DefaultValue";

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task);
        // Read after setContentView so that later lookups resolve against the task layout.
        rootView = getContentView();
        // 监听tab的变化
        registerTabReceiver();
    }

    private void registerTabReceiver() {
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String index = intent.getExtras().getString("tab.index");
                    if (index.equals("2")) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Registered for the same broadcast action that Fragment_Tab3 listens to, on the host
        // activity.
        getActivity().registerReceiver(tabReceiver, new IntentFilter("com.zhai.broadcast"));
    }

    private void unregisterTabReceiver() {
        if (tabReceiver != null)
            getActivity().unregisterReceiver(tabReceiver);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // initList must run first: it creates checkInAdapter, taskAdapter and the header views
        // that both response listeners update.
        initList();
        loadCheckInInfo();
        loadTaskList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterTabReceiver();
    }

    private void initList() {
        expandableListView = (ExpandableListView) findViewById(R.id.expand_listview);
        bindViews();
        // Login state is settled before the adapters are built. A missing user.uid also resets
        // sign and days_number to "0".
        refreshLoginState();

        // Seeds checkInList with seven unchecked icons. The grid therefore has content before the
        // check-in reply arrives, and also when no token is stored and no request is made.
        initCheckInIcons();

        checkInAdapter = new CheckInAdapter(getContext(), checkInList);
        gridView.setAdapter(checkInAdapter);


    }

    private void loadTaskList() {
        final VOBaseRequest requestData = new VOBaseRequest();

        final VOToken theData = new VOToken();
        // Reads the token through PreferenceUtil with the app context. Unlike loadCheckInInfo, the
        // request is sent even when no token is stored.
        theData.token = PreferenceUtil.getString(getAppContext(), "token");

        requestData.datas = theData;

        String postData = new Gson().toJson(requestData);
        ApiClient.getInstance().post(ApiUrls.GET_TASK_LIST, postData,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase voBase) {
                        // The list is emptied at the start of every reply, before the result code
                        // is checked.
                        taskGroups.clear();
                        try {
                            if (voBase.result_code.equals("200")) {
                                // The anonymous TypeToken subclass keeps the generic element type,
                                // so Gson builds VOTaskGroup objects rather than maps.
                                java.lang.reflect.Type listType = new TypeToken<List<VOTaskGroup>>
                                        (){}.getType();
                                Gson _g = new Gson();
                                // Round-trips the untyped data field through JSON to reach the
                                // typed list.
                                List<VOTaskGroup> _list = _g.fromJson(_g.toJson(voBase.data),
                                        listType);

                                Log.w("zhai.json", "_list.size===" + _list.size());
                                taskGroups.addAll(_list);
                                taskAdapter.notifyDataSetChanged();
                                // Expands every group after the adapter has seen the new data, so
                                // all tasks show without a tap. Group indexes start at 0 and do
                                // not count the header view.
                                for (int i = 0; i < taskGroups.size(); i++) {
                                    expandableListView.expandGroup(i);
                                }

                            } else {
                                showToast(voBase.result_message);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.w("zhai.json", ex.getLocalizedMessage());

                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToast(volleyError.getLocalizedMessage());
                    }
                });

    }

    private void bindViews() {
        AutofitTextView textView = (AutofitTextView) findViewById(R.id.textview_title);
        ImageView back = (ImageView) findViewById(R.id.imageview_back);
        back.setVisibility(View.INVISIBLE);
        textView.setText("任务中心");

        lottieView = (LottieAnimationView) findViewById(R.id.animation_view);
        lottieView.setAnimation(R.raw.newanimation);
        findViewById(R.id.button_shutu).setOnClickListener(this);
        findViewById(R.id.ll_tudi1).setOnClickListener(this);
        findViewById(R.id.ll_tudi2).setOnClickListener(this);

        //expand_listview
        expandableListView = (ExpandableListView) findViewById(R.id.expand_listview);

        // The header is inflated once and kept in the field, so later bindViews calls reuse the
        // same view and the references found inside it.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_task_header, expandableListView, false);
        }

        // Removing the header before adding it keeps the same header from being attached twice
        // when bindViews runs again on this list.
        if (expandableListView.getHeaderViewsCount() > 0 && headerView != null) {
            expandableListView.removeHeaderView(headerView);
        }
        expandableListView.addHeaderView(headerView);


        menu1View = headerView.findViewById(R.id.menu1);
        menu2View = headerView.findViewById(R.id.menu2);

        menu1View.setOnClickListener(this);
        menu2View.setOnClickListener(this);

        checkInTimesView = headerView.findViewById(R.id.text_checkin_times);

        shouTuImage = headerView.findViewById(R.id.iv_shoutu);

        ViewGroup.LayoutParams para = shouTuImage.getLayoutParams();
        // 高度按屏幕宽度的比例设置
        int iWidth = getScreenWidth();
        // The height follows the screen width at a ratio of 0.167. On a 1080 px wide screen,
        // (int)(1080 * 0.167f) gives 180 px.
        para.height = (int) (iWidth * 0.167f);
        // 将修改后的参数应用到该布局
        shouTuImage.setLayoutParams(para);
        shouTuImage.setOnClickListener(this);
        gridView = headerView.findViewById(R.id.gridview);

        loginButton = headerView.findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        checkInButton = headerView.findViewById(R.id.button_checkin);
        checkInButton.setOnClickListener(this);

        notLoginLayout = headerView.findViewById(R.id.ll_not_login);
        loginLayout = headerView.findViewById(R.id.ll_login);

        // Passed to TaskExpandAdapter. It reads the group index from the clicked view's tag, a Map
        // with the key groupPosition, and toggles that group the same way the group click listener
        // below does.
        groupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressWarnings("unchecked")
                Map<String, Integer> tag = (Map<String, Integer>) view.getTag();
                int groupPosition = tag.get("groupPosition");
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
            }
        };
        taskAdapter = new TaskExpandAdapter(taskGroups, getContext(), groupClickListener);
        expandableListView.setAdapter(taskAdapter);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        /*
         * 设置ExpandableListView的监听事件 当点击父项的时展开和收缩listview
		 * 如果当前项是展开状态则改为收缩,如果当前是收缩状态则改为展开操作
		 */
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent,
                                        View v, int groupPosition,
                                        long id) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
                // Returning true marks the click as handled, so the list's own expand handling
                // does not also run and undo the toggle made here.
                return true;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child clicks unhandled by this listener.
                return false;
            }
        });

    }

    private void loadCheckInInfo() {
        final VOBaseRequest requestData = new VOBaseRequest();

        final VOToken theData = new VOToken();
        String token = PrefUtil.getString("token");
        // With no stored token, no request is sent and the header keeps the defaults set in
        // refreshLoginState.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        theData.token = token;

        requestData.datas = theData;

        String postData = new Gson().toJson(requestData);
        ApiClient.getInstance().post(ApiUrls.GET_USER_CHECKIN_INFO, postData,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase voBase) {
                        try {
                            if (voBase.result_code.equals("200")) {
                                Gson _g = new Gson();
                                // Replaces the whole state object; updateCheckInUi then reads
                                // sign, days_number and tomorrow_bounty from it.
                                checkInInfo = _g.fromJson(_g.toJson(voBase.data), VOCheckInInfo.class);

                                updateCheckInUi();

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

    private void doCheckIn() {
        final VOBaseRequest requestData = new VOBaseRequest();

        final VOToken theData = new VOToken();
        String token = PrefUtil.getString("token");
        // Needs both a stored user.uid, which Fragment_Tab3 writes after its load, and a token;
        // without either, tapping the button does nothing.
        if (TextUtils.isEmpty(PrefUtil.getString("user.uid")))
            return;

        if (TextUtils.isEmpty(token)) {
            return;
        }
        theData.token = token;

        requestData.datas = theData;

        String postData = new Gson().toJson(requestData);
        ApiClient.getInstance().post(ApiUrls.USER_CHECKIN, postData,
                new Response.Listener<VOBase>() {
                    @Override
                    public void onResponse(VOBase voBase) {
                        try {
                            if (voBase.result_code.equals("200")) {
                                Gson _g = new Gson();
                                // The check-in reply is parsed as the updated check-in state, and
                                // its coin value goes into the success toast.
                                checkInInfo = _g.fromJson(_g.toJson(voBase.data), VOCheckInInfo.class);
                                showToast("签到成功，奖励" + checkInInfo.coin + "金币");

                                updateCheckInUi();
                                playAnimation();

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

    private void updateCheckInUi() {
        checkInTimesView.setText(Html.fromHtml("已连续签到 <font color='#ff3366'>" + checkInInfo.days_number + "</font> 天"));
        // A sign of "1" turns the button grey and shows tomorrow's bounty on the checkin
        // background. Any other value, including the "0" set for logged-out users, restores the
        // white label and the global background.
        if (checkInInfo.sign.equals("1")) {
            checkInButton.setText(Html.fromHtml("明日签到可领 <font color='#ff3366'>" + checkInInfo.tomorrow_bounty + "</font> 金币"));
            checkInButton.setTextSize(16f);
            checkInButton.setTextColor(Color.parseColor("#aaaaaa"));
            checkInButton.setBackgroundResource(R.drawable.button_checkin);
        } else {
            checkInButton.setTextColor(Color.WHITE);
            checkInButton.setText("签到");
            checkInButton.setBackgroundResource(R.drawable.button_global);
        }

        // Rebuilds all seven days from scratch: days before days_number get the checked icon and
        // the rest the unchecked one. For days_number "3", entries 0 to 2 use s1_1 to s3_1 and
        // entries 3 to 6 use s4_0 to s7_0. A value of 7 or more checks all seven.
        checkInList.clear();
        VOCheckIn checkIn;

        int[] checkedRes = new int[]{R.drawable.s1_1, R.drawable.s2_1,
                R.drawable.s3_1, R.drawable.s4_1, R.drawable.s5_1,
                R.drawable.s6_1, R.drawable.s7_1};
        int[] uncheckedRes = new int[]{R.drawable.s1_0, R.drawable.s2_0,
                R.drawable.s3_0, R.drawable.s4_0, R.drawable.s5_0,
                R.drawable.s6_0, R.drawable.s7_0};

        for (int i = 0; i <= 6; i++) {
            checkIn = new VOCheckIn((i + 1) + "天");
            // A days_number that is not numeric throws NumberFormatException, which the calling
            // response listener catches and prints.
            if (i < Integer.parseInt(checkInInfo.days_number)) {
                checkIn.iconRes = checkedRes[i];
            } else {
                checkIn.iconRes = uncheckedRes[i];
            }
            checkInList.add(checkIn);
        }

        // Called after the list is fully rebuilt, so the grid redraws once with all seven icons.
        checkInAdapter.notifyDataSetChanged();
    }

    private void refreshLoginState() {
        // An empty user.uid counts as logged out. Resetting the check-in fields to "0" means a
        // later updateCheckInUi marks no day and shows the plain check-in label.
        if (TextUtils.isEmpty(PrefUtil.getString("user.uid"))) {
            checkInInfo.sign = "0";
            checkInInfo.days_number = "0";
            showLoggedOut();
        } else {
            showLoggedIn();
        }
    }

    private void showLoggedIn() {
        loginLayout.setVisibility(View.VISIBLE);
        notLoginLayout.setVisibility(View.GONE);
    }

    private void showLoggedOut() {
        loginLayout.setVisibility(View.GONE);
        notLoginLayout.setVisibility(View.VISIBLE);
    }

    private void initCheckInIcons() {
        VOCheckIn checkIn;

        int[] uncheckedRes = new int[]{R.drawable.s1_0, R.drawable.s2_0,
                R.drawable.s3_0, R.drawable.s4_0, R.drawable.s5_0,
                R.drawable.s6_0, R.drawable.s7_0};

        // Appends seven unchecked entries, labelled 1天 to 7天, without clearing the list first.
        for (int i = 0; i <= 6; i++) {
            checkIn = new VOCheckIn((i + 1) + "天");
            checkIn.iconRes = uncheckedRes[i];
            checkInList.add(checkIn);
        }
    }

    public static Fragment_Task newInstance(String title) {
        Bundle args = new Bundle();
        // The title goes into the arguments bundle; nothing in this class reads it back.
        args.putString("title", title);
        Fragment_Task contentFragment = new Fragment_Task();
        contentFragment.setArguments(args);
        return contentFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_shutu:
                openActivityByName(Activity_Share.class.getName());
                break;

            case R.id.ll_tudi1:
            case R.id.ll_tudi2:
                openActivityByName(TudiTabActivity.class.getName());
                break;

            case R.id.menu1:
                // Opens the URL stored under sign_rule_url through the application's openUri.
                String signUrl = PrefUtil.getString("sign_rule_url");
                BaseApplication.getInstance().openUri(signUrl);
                break;

            case R.id.menu2:
                openActivityByName(Activity_QA.class.getName());
                break;

            case R.id.button_checkin:
                doCheckIn();
                break;

            case R.id.button_login:
                LoginUtil.checkLogin();
                break;

            case R.id.iv_shoutu:
                // ShoutuActivity opens only when checkLogin returns true; the login button above
                // calls checkLogin without using its result.
                if (LoginUtil.checkLogin()) {
                    openActivityByName(ShoutuActivity.class.getName());
                }
                break;

        }
    }

    /**
     * 播放签到成功动画，结束后隐藏
     */
    void playAnimation() {
        // The view is shown before playback, and the listener added below hides it again when the
        // animation ends.
        lottieView.setVisibility(View.VISIBLE);

        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {//添加监听器

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing all listeners at the end means listeners from earlier check-ins do not
                // pile up on the shared view.
                lottieView.cancelAnimation();
                lottieView.removeAllAnimatorListeners();
                lottieView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }
}
