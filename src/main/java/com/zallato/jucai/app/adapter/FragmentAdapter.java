/*
 * Pages a list of fragments with matching titles through FragmentStatePagerAdapter and builds
 * custom tab views from those titles. addFragment fills both lists together, so index i of one
 * matches index i of the other. Building the tab for position 0 keeps its icon and count views,
 * which updateRedPacketBadge later changes.
 */
package com.zallato.jucai.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallato.jucai.R;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ImageView redPacketIcon;
    private TextView redPacketCount;

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Neither this nor addFragment notifies the pager; as with any PagerAdapter,
     * notifyDataSetChanged must follow a list change.
     */
    public void clearAll() {
        titles.clear();
        fragments.clear();
    }

    public void addFragment(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches when the view is the root view of the fragment returned for it.
        return view == ((Fragment) object).getView();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void updateRedPacketBadge(int redPackets) {
        // Nothing happens until createTabView has run for position 0.
        if (redPacketIcon == null || redPacketCount == null) {
            return;
        }
        redPacketIcon.setVisibility(View.VISIBLE);
        // Zero shows the gray icon and hides the count. Any other number, e.g. 3, shows "3" beside
        // the normal icon.
        if (redPackets == 0) {
            redPacketIcon.setImageResource(R.drawable.hongbao_gray);
            redPacketCount.setVisibility(View.GONE);
            return;
        } else {
            redPacketCount.setVisibility(View.VISIBLE);
            redPacketCount.setText(String.valueOf(redPackets));
            redPacketIcon.setImageResource(R.drawable.hongbao_img);
        }
    }

    public View createTabView(Context context, int position) {
        String title = titles.get(position);
        // The tab is inflated without a parent, and its icon and count start hidden.
        View tabLayout = LayoutInflater.from(context).inflate(R.layout.tab_layout_item, null);
        TextView nameTxt = tabLayout.findViewById(R.id.name);
        nameTxt.setText(title);
        tabLayout.findViewById(R.id.icon).setVisibility(View.GONE);
        tabLayout.findViewById(R.id.redpackage_num).setVisibility(View.GONE);
        if (position == 0) {
            // Only the first tab's views are kept, and a later call for position 0 replaces them.
            redPacketIcon = tabLayout.findViewById(R.id.icon);
            redPacketCount = tabLayout.findViewById(R.id.redpackage_num);
        }
        return tabLayout;
    }
}
