/*
 * Hosts five pages in a ViewPager tied to a TabLayout, opening on the page given by the "tab"
 * extra and keeping currentTab in step with the visible page. The action title follows the
 * selected tab's text, and the help icon opens a rule dialog whose title, text and button flag
 * depend on currentTab.
 */
package com.zallato.jucai.app.user.tudi;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zallato.jucai.R;
import com.zallato.jucai.app.adapter.FragmentAdapter;
import com.zallato.jucai.base.BaseAc;
import com.zallato.jucai.dialog.PopupDialog;

import me.grantland.widget.AutofitTextView;

public class TudiTabActivity extends BaseAc implements View.OnClickListener{

    /**
     * Pager index: read from the extra before the adapter is attached, then updated on every page
     * change.
     */
    private int currentTab;
    @Override
    public int getLayoutId() {
        return R.layout.activity_tudi_tab;
    }

    @Override
    public void initView() {
        // A missing extra, missing key or non-numeric value throws and is swallowed, leaving
        // currentTab at 0, the first page.
        try {
            String tab = getIntent().getExtras().getString("tab");
            currentTab = Integer.valueOf(tab);
        }catch (Exception e){

        }
        ImageView back = findView(R.id.img_back);

        back.setOnClickListener(this);

        final AutofitTextView title = findView(R.id.action_title);
        ImageView iv_problem = findView(R.id.iv_problem);
        iv_problem.setOnClickListener(this);

        final TabLayout tabLayout = findView(R.id.tab_layout);

        ViewPager viewPager = findView(R.id.tudi_tab_vp);
        // Four pages kept on each side with five pages in total keeps every fragment alive once
        // created, so switching tabs does not rebuild their views and requests.
        viewPager.setOffscreenPageLimit(4);
        FragmentAdapter adapter=new FragmentAdapter(getSupportFragmentManager());
        // Adding order fixes the indices the "tab" extra refers to: 0 is TudiFragment, 1
        // TuSunFragment, 2 PrizeFragment.
        adapter.addFragment("徒弟", new TudiFragment());
        adapter.addFragment("徒孙", new TuSunFragment());
        adapter.addFragment("奖励", new PrizeFragment());
        adapter.addFragment("贡献", new GongxianFragment());
        adapter.addFragment("唤醒", new CallBackFragment());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Copies the selected tab's label into the action title.
                title.setText(tab.getText());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the value showRuleDialog reads in sync with swipes and tab taps.
                currentTab=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                activity.finish();
                break;
            case R.id.iv_problem:
                showRuleDialog();
                break;
        }
    }

    private void showRuleDialog(){
        String title = "";
        String content = "";
        boolean showButton = true;
        // Indices 0 and 1 get the status text with showButton false; indices 2 to 4 get the other
        // text with showButton left true.
        if(currentTab == 0 || currentTab==1){
            title = "用户状态说明";
            content = "1.<font color=#FF4D4D>未激活</font>:徒弟还没有激活，成功阅读3" +
                    " 篇资讯即算激活 <br/>" +
                    "2.<font color=#FF4D4D> 活跃</font>:上线活跃 <br/>" +
                    " 3.<font color=#FF4D4D>X天未活跃</font>:徒弟X天没有上线活跃<br/>" +
                    " 4.<font color=#FF4D4D>异常</font>:徒弟账号被系统判定为异常状 态，通常是作弊行为造成的";
            showButton = false;
        }else {
            title = "奖励说明";
            content = "邀请徒弟/徒孙奖励一共" +
                    "分7次发放(超级 会员额外奖励2元于第8日发放)，详情 " +
                    "请至 邀请徒弟/徒孙页面查看";
        }
        // The content strings carry font and br tags, so PopupDialog receives markup rather than
        // plain text.
        PopupDialog.show(activity,title,content,showButton);
    }

}
