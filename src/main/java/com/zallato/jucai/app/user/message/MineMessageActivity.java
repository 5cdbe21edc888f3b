/*
 * Hosts two tabs, messages (MessageListFragment) and notifications (OfficeNotifyFragment), in a
 * ViewPager. Each tab shows a red dot taken from the "have_new_message" and "have_new_notify"
 * preferences. initView reads the "tab" extra to pick the starting page and builds custom tab
 * views, keeping references to their red-dot images; initData then sets the dots' visibility.
 * onEvent reruns initData when a message or notify red-dot event arrives, such as the one
 * MessageListFragment posts after a successful load.
 */
package com.zallato.jucai.app.user.message;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;
import com.zallato.jucai.app.adapter.FragmentAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.event.EventMessage;
import com.zallato.jucai.event.EventType;
import com.zallato.jucai.mylibrary.utils.PrefsUtil;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.Subscribe;

public class MineMessageActivity extends BaseAc implements View.OnClickListener {
    /**
     * Only the value "2" selects the notification tab; any other value, including null, shows the
     * messages tab.
     */
    private String currentTab = "0";

    private ImageView redDotMessage;
    private ImageView redDotNotify;

    @Subscribe
    public void onEvent(EventMessage msg){
        if(msg.getType() == EventType.refresh_message_red_dot.getType() ||
                msg.getType() == EventType.refresh_notify_red_dot.getType()){
            // initData uses the red-dot views assigned in initView, so it depends on initView
            // having run first.
            initData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_message;
    }

    @Override
    public void initView() {
        try{
            // With no extras the call throws and is swallowed, leaving "0"; with extras but no
            // "tab" key this yields null, which also opens the first tab.
            currentTab = getIntent().getExtras().getString("tab");
        }catch (Exception e){

        }

        findView(R.id.img_back).setOnClickListener(this);
        AutofitTextView title = findView(R.id.action_title);
        title.setText("我的消息中心");
        TabLayout tabs = findView(R.id.mine_message_tab);

        ViewPager viewPager = findView(R.id.mine_message_vp);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment("消息",new MessageListFragment());
        adapter.addFragment("通知",new OfficeNotifyFragment());
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        //message tab
        TabLayout.Tab tab1 = tabs.getTabAt(0);
        View tab1View = LayoutInflater.from(activity).
                inflate(R.layout.mine_message_tab_content_view,null);
        TextView tabTxt1 = tab1View.findViewById(R.id.tab_name);
        tabTxt1.setText("消息");
        redDotMessage = tab1View.findViewById(R.id.red_dot);
        tab1.setCustomView(tab1View);
        // notify tab
        TabLayout.Tab tab2 = tabs.getTabAt(1);
        View tab2View = LayoutInflater.from(activity).
                inflate(R.layout.mine_message_tab_content_view,null);
        TextView tabTxt2 = tab2View.findViewById(R.id.tab_name);
        tabTxt2.setText("通知");
        redDotNotify = tab2View.findViewById(R.id.red_dot);
        tab2.setCustomView(tab2View);

        if("2".equals(currentTab)){
            viewPager.setCurrentItem(1);
        }else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void initData(){
        if(PrefsUtil.get("have_new_message",false)){
            this.redDotMessage.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE, unlike GONE, keeps the dot's space in the tab layout.
            this.redDotMessage.setVisibility(View.INVISIBLE);
        }
        if(PrefsUtil.get("have_new_notify",false)){
            this.redDotNotify.setVisibility(View.VISIBLE);
        }else {
            this.redDotNotify.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
        }
    }
}
