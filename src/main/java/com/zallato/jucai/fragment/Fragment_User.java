/*
 * Renders the user tab of the app: a profile header, balances, apprentice counts, the teacher row,
 * a customer-service entry and an optional server-driven SNS entry. initViews binds every view and
 * paints it from values cached in PrefUtil. Each reloadData call fires two token-authenticated
 * network requests and refreshes the login layout. A successful user-info response writes its
 * fields back into PrefUtil and calls updateUserViews, which rereads them, so the cached values
 * are the single source the views show. A broadcast receiver is registered while views are built
 * and removed in onDestroy.
 */
package com.zallato.jucai.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zallato.jucai.R;
import com.zallato.jucai.activity.Activity_Money;
import com.zallato.jucai.activity.Activity_MyTeacher;
import com.zallato.jucai.activity.Activity_QA;
import com.zallato.jucai.app.user.tudi.ShoutuActivity;
import com.zallato.jucai.activity.Activity_TiXianList;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.activity.Activity_UserInfo;
import com.zallato.jucai.activity.Activity_UserSetting;
import com.zallato.jucai.base.BaseApplication;
import com.zallato.jucai.base.BaseZhaiFragment;
import com.zallato.jucai.base.GlideUtils;
import com.zallato.jucai.util.PrefUtil;
import com.zallato.jucai.util.LoginUtil;
import com.zallato.jucai.model.VOBase;
import com.zallato.jucai.model.VOBaseRequest;
import com.zallato.jucai.model.VOSns;
import com.zallato.jucai.model.VOToken;
import com.zallato.jucai.model.VOUser;
import com.zallato.jucai.network.ApiEndpoint;
import com.zallato.jucai.network.NetworkManager;
import com.zallato.jucai.widget.CircleTransform;

/**
 * Implements View.OnClickListener so that every clickable row registered in initViews is handled
 * by the single onClick switch below.
 */
public class Fragment_User extends BaseZhaiFragment implements View.OnClickListener {

    private String placeholderText = "DefaultValue";
    /**
     * Set to false by updateUserViews; nothing in this fragment reads it.
     */
    Boolean firstLoad = true;

    View rootView;
    LinearLayout notLoginLayout, loginLayout;
    ImageView headBgImage, headImage, bgImage;
    TextView nameText, idText, balanceText, tudiCountText, moneyAllText, versionText, shifuText, qqText;
    TextView shoutuTip1, shoutuTip2;
    LinearLayout shoutuLayout, moneyLayout, teacherLayout, qqLayout, tudiLayout;
    LinearLayout settingLayout, tudiInputLayout, qaLayout, bindLayout;
    LinearLayout yueLayout, snsLayout;
    ImageView shifuHead;
    /**
     * The last parsed user-info response. It stays null until loadUserInfo succeeds, and both
     * updateUserViews and the teacher click branch test for that.
     */
    VOUser user;
    View smsDivider;
    ImageView snsIcon;
    TextView snsTitle, snsSubtitle;

    /**
     * Factory that stores the title under the "title" key in the argument bundle; this class never
     * reads that argument back.
     */
    public static Fragment_User newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        Fragment_User fragment = new Fragment_User();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        // Returns a preview layout. The real fragment_user layout is set in onViewReady, and only
        // that layout holds the ids looked up in initViews.
        return inflater.inflate(R.layout.layout_preview, container, false);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState) {
        // 设置页面布局
        setContentView(R.layout.fragment_user);

        // rootView must be assigned before initViews, because every findViewById call there goes
        // through it.
        this.rootView = getContentView();

        // ** 初始化页面数据
        this.initViews();
    }

    private void initViews() {

        //初始化个人信息
        this.headImage = rootView.findViewById(R.id.iv_head);
        this.bgImage = rootView.findViewById(R.id.iv_bg);
        // Each view given this listener ends up in onClick and is told apart there by its view id.
        headImage.setOnClickListener(this);

        this.versionText = rootView.findViewById(R.id.version);
        this.versionText.setText("2.1.0");

        this.idText = rootView.findViewById(R.id.textview_id);
        this.balanceText = rootView.findViewById(R.id.textview_useryue);
        this.tudiCountText = rootView.findViewById(R.id.textview_tudu_count);
        this.nameText = rootView.findViewById(R.id.textview_name);
        this.shifuText = rootView.findViewById(R.id.textview_shifu);
        this.moneyAllText = rootView.findViewById(R.id.textview_money_all);

        this.shoutuLayout = rootView.findViewById(R.id.linearlayout_shoutu);
        this.moneyLayout = rootView.findViewById(R.id.linearlayout_money);
        this.teacherLayout = rootView.findViewById(R.id.linearlayout_teacher);
        this.qqLayout = rootView.findViewById(R.id.linearlayout_qq);
        this.bindLayout = rootView.findViewById(R.id.linearlayout_bind);
        this.qaLayout = rootView.findViewById(R.id.linearlayout_qa);
        this.shoutuTip1 = rootView.findViewById(R.id.tv_shoutu11);
        this.shoutuTip2 = rootView.findViewById(R.id.tv_shoutu12);
        snsLayout = rootView.findViewById(R.id.linearlayout_sns);
        snsLayout.setOnClickListener(this);
        smsDivider = rootView.findViewById(R.id.view_sms);
        snsIcon = rootView.findViewById(R.id.sns_icon);
        snsTitle = rootView.findViewById(R.id.sns_title);
        snsSubtitle = rootView.findViewById(R.id.sns_subtitle);

        this.notLoginLayout = rootView.findViewById(R.id.ll_notlogin);
        notLoginLayout.setOnClickListener(this);
        this.loginLayout = rootView.findViewById(R.id.ll_login);
        loginLayout.setOnClickListener(this);
        this.settingLayout = rootView.findViewById(R.id.linearlayout_setting);
        settingLayout.setOnClickListener(this);
        this.yueLayout = rootView.findViewById(R.id.ll_yue);
        yueLayout.setOnClickListener(this);
        this.tudiLayout = rootView.findViewById(R.id.ll_tudi);
        tudiLayout.setOnClickListener(this);
        this.headBgImage = rootView.findViewById(R.id.iv_headbg);
        this.tudiInputLayout = rootView.findViewById(R.id.ll_tudi_shuru);
        tudiInputLayout.setOnClickListener(this);
        this.shifuHead = rootView.findViewById(R.id.imageview_shifu_head);
        this.qqText = rootView.findViewById(R.id.textview_qq);

        shoutuLayout.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qaLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);

        // The support key value comes from PrefUtil; the two trailing spaces pad the text on its
        // right side.
        qqText.setText(PrefUtil.get("key_qq_kefu") + "  ");
        // Html.fromHtml renders the inline font markup around the stored reward value.
        // updateUserViews rebuilds the same two tips so that values changed in PrefUtil appear
        // after a reload.
        shoutuTip1.setText(Html.fromHtml("每邀请一个徒弟 奖励<font size='28px'   color='#ff3366'><big>" + PrefUtil.get("reward_all") + "</big></font>元"));
        shoutuTip2.setText(Html.fromHtml("<font color='#ff3366'>徒弟收入" + PrefUtil.get("tc") + " ,徒孙收入 " + PrefUtil.get("tc_ts") + "永久分成</font>"));

        // Registered here once per view setup and removed only in onDestroy.
        registerUserReceiver();
        GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(R.drawable.head_bg_white).transform(new CircleTransform(BaseApplication.getAppContext())).into(headBgImage);

        // Paints whatever PrefUtil already holds, so a returning user sees cached values before
        // any network response.
        updateUserViews();
    }

    /*加载sns跳转数据*/
    private void loadSns() {
        // 0. 请求实体
        VOBaseRequest req = new VOBaseRequest();
        // The request body is a VOBaseRequest whose datas holds the stored token; Gson serializes
        // the whole object to JSON.
        VOToken data = new VOToken();
        data.token = PrefUtil.get("token");
        req.datas = data;
        String jsonReq = new Gson().toJson(req);
        NetworkManager.getInstance().request(ApiEndpoint.USER_SNS, jsonReq, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // 接口调用返回成功
                this.handleResponse((VOBase) response);
            }

            // 请求响应 处理
            public void handleResponse(VOBase response) {
                try {
                    // Only result_code "200" is acted on. response.data is converted to JSON and
                    // parsed again as VOSns so that Gson builds the typed object. A null
                    // result_code throws and lands in the catch.
                    if (response.result_code.equals("200")) {
                        String json = new Gson().toJson(response.data);
                        final VOSns sns = new Gson().fromJson(json, VOSns.class);
                        // 显示拉取的数据
                        showSns(sns);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    /*
    * SNS点击效果
    * */
    private void onSnsClicked() {

    }


    /*
    * 显示SNS条目
    * */

    private void showSns(final VOSns sns) {
        // echo "1" shows the row and its divider and fills them. Any other value hides both, which
        // also hides the row after an earlier response showed it.
        if (sns.echo.equals("1")) {
            snsLayout.setVisibility(View.VISIBLE);
            smsDivider.setVisibility(View.VISIBLE);
            GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(sns.icon).centerCrop().into(snsIcon);
            snsTitle.setText(Html.fromHtml(sns.title));
            snsSubtitle.setText(Html.fromHtml(sns.subtitle));
            // Replaces the fragment-wide listener set in initViews. Once a visible SNS response
            // arrives, taps on this row go here rather than to the linearlayout_sns case in
            // onClick.
            snsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null click_url makes the tap do nothing.
                    if (!TextUtils.isEmpty(sns.click_url)) {
                        BaseApplication.getInstance().openUri(sns.click_url);
                    }
                }
            });
        } else {
            snsLayout.setVisibility(View.GONE);
            smsDivider.setVisibility(View.GONE);
        }
    }

    /*刷新登陆态*/
    private void refreshLoginState() {
        // The circular header background is reloaded on every refresh, just as it is in initViews.
        GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(R.drawable.head_bg_white).transform(new CircleTransform(BaseApplication.getAppContext())).into(headBgImage);
        // The login flag alone picks which of the two header layouts is visible.
        if (LoginUtil.isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            idText.setBackgroundResource(R.drawable.my_yj);
        } else {
            loginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            // While logged out, the avatar still loads the cached portrait, falling back to the
            // app logo, and the id badge and texts are cleared so values from a previous session
            // don't show.
            GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(PrefUtil.get("user.portrait")).placeholder(R.mipmap.app_logo_round).transform(new CircleTransform(BaseApplication.getAppContext())).into(headImage);
            idText.setBackground(null);
            idText.setText("");
            nameText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. Each case that needs an account calls LoginUtil.requireLogin
        // and continues only when it returns true.
        switch (v.getId()) {
            case R.id.ll_notlogin:
                LoginUtil.requireLogin();
                break;
            case R.id.iv_head:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_UserInfo.class.getName());
                }
                break;
            case R.id.linearlayout_setting:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_UserSetting.class.getName());
                }
                break;
            case R.id.linearlayout_qq:
                openQQService(PrefUtil.get("key_qq_kefu_key"));
                break;
            case R.id.linearlayout_shoutu:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(ShoutuActivity.class.getName());
                }
                break;
            case R.id.linearlayout_teacher:
                if (LoginUtil.requireLogin()) {
                    // Opens the teacher page only when no teacher is known: no loaded user, no
                    // tj_data, or tj_id "-1". Once a teacher id is set, tapping the row does
                    // nothing.
                    if (user == null || user.tj_data == null || user.tj_data.tj_id.equals("-1")) {
                        this.openActivityByName(Activity_MyTeacher.class.getName());
                    }
                }
                break;
            case R.id.linearlayout_qa:
                this.openActivityByName(Activity_QA.class.getName());
                break;
            // The balance, money and apprentice rows (ll_yue, linearlayout_money, ll_tudi) all
            // open Activity_Money.
            case R.id.ll_yue:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_Money.class.getName());
                }
                break;
            case R.id.linearlayout_money:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_Money.class.getName());
                }
                break;
            case R.id.ll_tudi:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_Money.class.getName());
                }
                break;
            case R.id.ll_tudi_shuru:
                if (LoginUtil.requireLogin()) {
                    // The "tab" extra "3" picks which tab TudiTabActivity shows.
                    Intent i = new Intent(getActivity(), TudiTabActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("tab","3");
                    i.putExtras(bundle);
                    startActivity(i);
                }
                break;
            case R.id.linearlayout_bind:
                if (LoginUtil.requireLogin()) {
                    this.openActivityByName(Activity_TiXianList.class.getName());
                }
                break;
            // Reached only until showSns installs its own listener on this row.
            case R.id.linearlayout_sns:
                this.onSnsClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Appends the stored key, unchanged, to the end of a fixed URI. startActivity throws when no
     * installed app handles that scheme, and the catch turns that into an install prompt.
     */
    void openQQService(String qqKey) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + qqKey));
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToast("请先安装QQ");
        }
    }


    /*
    * 加载用户数据
    * */

    private void loadUserInfo() {
        // 0. 请求实体
        VOBaseRequest req = new VOBaseRequest();
        // The token is read before the login check, but the request is sent only when the user is
        // logged in. Otherwise the method returns and no callback runs.
        VOToken data = new VOToken();
        String token = PrefUtil.get("token");
        if (!LoginUtil.isLoggedIn())
            return;
        data.token = token;
        req.datas = data;
        String jsonReq = new Gson().toJson(req);
        NetworkManager.getInstance().request(ApiEndpoint.USER_INFO, jsonReq, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                // 接口调用返回成功
                this.handleResponse((VOBase) response);
            }

            // 请求响应 处理
            public void handleResponse(VOBase response) {
                try {
                    // On "200" the parsed user is kept in the user field and its fields are
                    // written into PrefUtil. updateUserViews then reads them back, so the prefs
                    // and the screen stay in step.
                    if (response.result_code.equals("200")) {
                        String json = new Gson().toJson(response.data);
                        final VOUser tempUser = new Gson().fromJson(json, VOUser.class);
                        user = tempUser;
                        PrefUtil.put("user.phone", tempUser.phone);
                        PrefUtil.put("user.uid", tempUser.id);
                        PrefUtil.put("user.portrait", tempUser.portrait);
                        PrefUtil.put("user.nickname", tempUser.nickname);
                        PrefUtil.put("user.money_all", tempUser.money_all);
                        PrefUtil.put("user.money", tempUser.user_money);
                        PrefUtil.put("user.td_shu", tempUser.td_shu);
                        // present_money is stored under "user.td_shuru", and updateUserViews shows
                        // that key in tudiCountText. The td_shu count is stored but not shown on
                        // this screen.
                        PrefUtil.put("user.td_shuru", tempUser.present_money);

                        // 显示拉取的数据
                        updateUserViews();
                    } else {
                        // 显示错误信息
                        showToast(response.result_message);
                    }
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /*
    * 将持久化数据更新到视图上
    * */
    private void updateUserViews() {
        // Every text is read from PrefUtil, so this works before any response. On first launch it
        // shows whatever PrefUtil.get returns for keys never written.
        GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(PrefUtil.get("user.portrait")).placeholder(R.mipmap.app_logo_round).transform(new CircleTransform(BaseApplication.getAppContext())).into(headImage);
        firstLoad = false;
        this.idText.setText(PrefUtil.get("user.uid"));
        this.balanceText.setText(PrefUtil.get("user.money"));
        this.nameText.setText(PrefUtil.get("user.nickname"));
        this.tudiCountText.setText(PrefUtil.get("user.td_shuru"));
        this.moneyAllText.setText(PrefUtil.get("user.money_all"));

        shoutuTip1.setText(Html.fromHtml("每邀请一个徒弟 奖励<font size='28px'   color='#ff3366'><big>" + PrefUtil.get("reward_all") + "</big></font>元"));
        shoutuTip2.setText(Html.fromHtml("<font color='#ff3366'>徒弟收入" + PrefUtil.get("tc") + " ,徒孙收入 " + PrefUtil.get("tc_ts") + "永久分成</font>"));

        // 视图更新
        if (user == null)
            return;
        // tj_id "-1" marks a user without a teacher: the row asks for a teacher ID and hides the
        // avatar. Otherwise it shows the nickname with a circular avatar and removes the text's
        // compound drawables.
        if (user.tj_data.tj_id.equals("-1")) {
            shifuText.setText("手动填写师傅ID" + "  ");
            shifuHead.setVisibility(View.GONE);
        } else {
            shifuText.setText(user.tj_data.tj_nickname + "  ");
            GlideUtils.with(BaseApplication.getAppContext().getApplicationContext()).load(user.tj_data.tj_portrait).transform(new CircleTransform(BaseApplication.getAppContext())).into(shifuHead);
            shifuHead.setVisibility(View.VISIBLE);
            shifuText.setCompoundDrawables(null, null, null, null);
        }
    }

    /*
    * 生命周期管理
    * */
    BroadcastReceiver userReceiver;

    /**
     * Listens for the "com.zhai.broadcast" action on the hosting activity. It needs getActivity()
     * to be non-null, which holds while initViews runs from onViewReady.
     */
    private void registerUserReceiver() {
        // create the BroadcastReceiver
        userReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The extras are only checked; their results are not used yet
                try {
                    // A broadcast without extras or without this key throws NullPointerException.
                    // It is caught and printed, so one bad broadcast does not stop the second
                    // check.
                    intent.getExtras().getString("user.reload").equals("true");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    intent.getExtras().getString("tab.index").equals("3");
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        };
        // 注册BroadcastReceiver，并指定IntentFilter
        getActivity().registerReceiver(userReceiver, new IntentFilter("com.zhai.broadcast"));
    }

    private void unregisterUserReceiver() {
        // Skips the call when initViews never ran. The catch absorbs the exception thrown when the
        // receiver is no longer registered.
        if (userReceiver != null)
            try {
                //注销Receiver
                getActivity().unregisterReceiver(userReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    @Override
    protected void reloadData() {
        super.reloadData();

        // 重新加载用户信息
        this.loadUserInfo();
        this.loadSns();

        // 更新登录状态
        this.refreshLoginState();
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroy() {
        // Runs after the base class's own teardown.
        super.onDestroy();
        // Pairs with registerUserReceiver in initViews.
        this.unregisterUserReceiver();
    }
}
