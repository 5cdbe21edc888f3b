/*
 * Sets up the partner user screen as a tab strip bound to a pager holding four user list
 * fragments, one per tab; setupWithViewPager builds the tabs from the pager's adapter, so tab
 * order follows the order of the addFragment calls.
 */
package com.zallato.jucai.app.partner.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zallato.jucai.R;
import com.zallato.jucai.app.adapter.FragmentAdapter;
import com.zallato.jucai.app.partner.user.content.UserAllFragment;
import com.zallato.jucai.app.partner.user.content.UserPartnerFragment;
import com.zallato.jucai.app.partner.user.content.UserTuSunFragment;
import com.zallato.jucai.app.partner.user.content.UserTudiFragment;
import com.zallato.jucai.base.BaseFragment;

public class UserFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_partner_user;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView(View view) {
        TabLayout tabLayout = findView(view, R.id.user_tab);

        ViewPager viewPager = findView(view, R.id.partner_user_vp);
        // With four pages, a limit of 4 on each side covers every page, so each page's view is
        // kept rather than destroyed as the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // host activity.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager());

        adapter.addFragment("全部", new UserAllFragment());
        adapter.addFragment("徒弟", new UserTudiFragment());
        adapter.addFragment("徒孙", new UserTuSunFragment());
        adapter.addFragment("合伙人", new UserPartnerFragment());
        viewPager.setAdapter(adapter);
        // Must come after setAdapter, since the tabs are created from the adapter's pages, in
        // order.
        tabLayout.setupWithViewPager(viewPager);
    }
}
