/*
 * Runs the partner back-office screen: a title bar with a back button, a row of tab buttons, and
 * one container that holds the tab fragments. initViews wires the listeners, collects the
 * fragments and then taps the home tab in code, so the first screen goes through the same onClick
 * path as every later tap. In onClick, hideAllFragments greys the visible tab's label, resets
 * every icon and queues hides. A show*Tab method then sets the title, adds its fragment on first
 * use, queues the show and highlights its own tab. The fragment fields and fragmentManager are
 * shared by every method and must be set before any click arrives.
 */
package com.zallato.jucai.app.partner;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.zallato.jucai.R;
import com.zallato.jucai.app.partner.mine.PartnerMineFragment;
import com.zallato.jucai.app.partner.money.MoneyFragment;
import com.zallato.jucai.app.partner.statistics.StatisticsFragment;
import com.zallato.jucai.app.partner.user.UserFragment;
import com.zallato.jucai.base.BaseAc;

import me.grantland.widget.AutofitTextView;

/**
 * Partner back-office screen with four bottom tabs. Each tab is backed by one fragment created
 * once per activity, or taken back from the fragment manager when the activity is recreated.
 * Every switch hides all four and shows one, inside a single transaction.
 */
public class PartnerActivity extends BaseAc implements View.OnClickListener {

    /**
     * Title bar text, rewritten by each show*Tab method to the name of the tab being shown.
     */
    private AutofitTextView titleText;

    /**
     * Kept as a field, unlike the other tab layouts, because initViews calls performClick on it to
     * select the first tab.
     */
    private LinearLayout homeLayout;
    private ImageView homeImg;
    private TextView homeText;

    /**
     * Per the switch in onClick, the video* views belong to the tab showing UserFragment and the
     * task* views to the tab showing MoneyFragment.
     */
    private ImageView videoImg;
    private TextView videoText;

    private ImageView taskImg;
    private TextView taskText;

    private ImageView mineImg;
    private TextView mineText;

    /**
     * Never null once initViews has run; hideAllFragments and the show*Tab methods dereference
     * them without checks.
     */
    private StatisticsFragment statisticsFragment;
    private UserFragment userFragment;
    private MoneyFragment moneyFragment;
    private PartnerMineFragment mineFragment;

    private FragmentManager fragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_partner;
    }

    @Override
    public void initViews() {
        // The white status bar with dark icons is applied only from API 24 up; older versions keep
        // the theme's status bar.
        if(Build.VERSION.SDK_INT>23) {
            StatusBarUtil.setColor(activity, getResources().getColor(R.color.colorWhite), 0);
            StatusBarUtil.setLightMode(activity);
        }

        ImageView backBtn = findView(R.id.img_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        titleText = findView(R.id.action_title);
        titleText.setText(R.string.partner_tab_home);

        homeLayout = findView(R.id.tab_home_layout);
        homeLayout.setOnClickListener(this);
        homeImg = findView(R.id.tab_home_img);
        homeText = findView(R.id.tab_home_text);

        LinearLayout videoLayout = findView(R.id.tab_video_layout);
        videoLayout.setOnClickListener(this);
        videoImg = findView(R.id.tab_video_img);
        videoText = findView(R.id.tab_video_text);

        LinearLayout taskLayout = findView(R.id.tab_task_layout);
        taskLayout.setOnClickListener(this);
        taskImg = findView(R.id.tab_task_img);
        taskText = findView(R.id.tab_task_text);

        LinearLayout mineLayout = findView(R.id.tab_mine_layout);
        mineLayout.setOnClickListener(this);
        mineImg = findView(R.id.tab_mine_img);
        mineText = findView(R.id.tab_mine_text);

        // Clears the container so that it holds only the fragment views added through
        // showFragment.
        FrameLayout mainFrameContainer = findView(R.id.main_fragment_container);
        mainFrameContainer.removeAllViews();

        fragmentManager = getSupportFragmentManager();

        // All four fragments must exist before performClick below, because onClick calls
        // isHidden() on each of them. After a recreation the fragment manager has restored them
        // under their tags, so those instances are used.
        statisticsFragment = (StatisticsFragment) fragmentManager.findFragmentByTag("partner_statistics");
        if (statisticsFragment == null) {
            statisticsFragment = new StatisticsFragment();
        }
        userFragment = (UserFragment) fragmentManager.findFragmentByTag("partner_user");
        if (userFragment == null) {
            userFragment = new UserFragment();
        }
        moneyFragment = (MoneyFragment) fragmentManager.findFragmentByTag("partner_money");
        if (moneyFragment == null) {
            moneyFragment = new MoneyFragment();
        }
        mineFragment = (PartnerMineFragment) fragmentManager.findFragmentByTag("partner_mine");
        if (mineFragment == null) {
            mineFragment = new PartnerMineFragment();
        }

        // 默认显示首页
        homeLayout.performClick();

        setBaseFlag(false);
    }

    @Override
    public void onClick(View v) {
        // Returns before any transaction is begun, so closing the screen touches no fragment
        // state.
        if (v.getId() == R.id.img_back) {
            activity.finish();
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments(transaction);

        // Only the back button and the four tab layouts are given this listener in initViews, so
        // the default branch is not reached from these views.
        switch (v.getId()) {
            case R.id.tab_home_layout:
                showHomeTab(transaction);
                break;
            case R.id.tab_video_layout:
                showUserTab(transaction);
                break;
            case R.id.tab_task_layout:
                showMoneyTab(transaction);
                break;
            case R.id.tab_mine_layout:
                showMineTab(transaction);
                break;
            default:
                break;
        }

        // commitNow applies the hides, adds and show at once, so the isHidden() and isAdded()
        // checks on the next tap see the result of this one.
        transaction.commitNow();
    }

    /**
     * Only fragments that report themselves as not hidden get a hide and a grey label. The icons
     * are reset for all four through updateTabIcons whether or not they were visible.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        if (!statisticsFragment.isHidden()) {
            homeText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            transaction.hide(statisticsFragment);
        }
        if (!userFragment.isHidden()) {
            videoText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            transaction.hide(userFragment);
        }
        if (!moneyFragment.isHidden()) {
            taskText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            transaction.hide(moneyFragment);
        }
        if (!mineFragment.isHidden()) {
            mineText.setTextColor(getResources().getColor(R.color.home_tab_unselected));
            transaction.hide(mineFragment);
        }
        updateTabIcons();
    }

    /**
     * Must run before the show*Tab call, which overwrites exactly one of these with its selected
     * drawable. In the reverse order the selected icon would be reset to the unselected one.
     */
    private void updateTabIcons() {
        homeImg.setImageResource(R.drawable.partner_tab_home);
        videoImg.setImageResource(R.drawable.partner_tab_user);
        taskImg.setImageResource(R.drawable.partner_tab_money);
        mineImg.setImageResource(R.drawable.partner_tab_mine);
    }

    /**
     * Adds the fragment only when it is neither attached nor already registered under the tag. It
     * then always queues a show. Example: the first tap on the money tab finds moneyFragment not
     * added and no "partner_money" tag, so it is added and shown. Later taps only show it. The tag
     * matches the one initViews looks up, which lets a recreated activity reuse the same fragment.
     */
    private synchronized void showFragment(FragmentTransaction transaction, Fragment fragment, String tag) {
        if (!fragment.isAdded()) {
            if (fragmentManager.findFragmentByTag(tag) == null) {
                transaction.add(R.id.main_fragment_container, fragment, tag);
            }
        }
        transaction.show(fragment);
    }

    /**
     * Runs after hideAllFragments has greyed and reset this tab, so the accent colour and selected
     * icon set here are the final state.
     */
    private void showHomeTab(FragmentTransaction transaction) {
        titleText.setText(R.string.partner_tab_home);
        showFragment(transaction, statisticsFragment, "partner_statistics");
        homeText.setTextColor(getResources().getColor(R.color.colorAccent));
        homeImg.setImageResource(R.drawable.partner_tab_home_selected);
    }

    /**
     * Same steps as the home tab, for UserFragment and its user title and icons.
     */
    private void showUserTab(FragmentTransaction transaction) {
        titleText.setText(R.string.partner_tab_user);
        showFragment(transaction, userFragment, "partner_user");
        videoText.setTextColor(getResources().getColor(R.color.colorAccent));
        videoImg.setImageResource(R.drawable.partner_tab_user_selected);
    }

    private void showMoneyTab(FragmentTransaction transaction) {
        titleText.setText(R.string.partner_tab_money);
        showFragment(transaction, moneyFragment, "partner_money");
        taskText.setTextColor(getResources().getColor(R.color.colorAccent));
        taskImg.setImageResource(R.drawable.partner_tab_money_selected);
    }

    private void showMineTab(FragmentTransaction transaction) {
        titleText.setText(R.string.partner_tab_mine);
        showFragment(transaction, mineFragment, "partner_mine");
        mineText.setTextColor(getResources().getColor(R.color.colorAccent));
        mineImg.setImageResource(R.drawable.partner_tab_mine_selected);
    }

    @Override
    public void initData() {}
}
