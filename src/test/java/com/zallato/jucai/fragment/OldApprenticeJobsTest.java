package com.zallato.jucai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zallato.jucai.R;
import com.zallato.jucai.TestEnv;
import com.zallato.jucai.activity.Activity_Share;
import com.zallato.jucai.app.user.tudi.TudiTabActivity;
import com.zallato.jucai.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The old recruit page (H1) and apprentice tab pages (H4); nothing in the tree hosts them, so a bare activity does. */
@RunWith(RobolectricTestRunner.class)
public class OldApprenticeJobsTest {

    @Before
    public void setUp() {
        TestEnv.server();
        TestEnv.login("1001");
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void recruitTabShowsApprenticeTotalsAndOpensSharing() {
        PrefUtil.putString("user.uid", "");
        Fragment_Tab3 tab = Fragment_Tab3.newInstance("收徒");
        FragmentActivity activity = host(tab);
        activity.sendBroadcast(new Intent("com.zhai.broadcast").putExtra("tab.index", "2"));
        TestEnv.waitFor(() -> "1".equals(tab.totalTuDiView.getText().toString()));
        assertEquals("4.60", tab.totalMoneyView.getText().toString());
        assertEquals("1001", PrefUtil.getString("user.uid"));

        tab.getContentView().findViewById(R.id.button_shutu).performClick();
        assertEquals(Activity_Share.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tab.getContentView().findViewById(R.id.ll_tudi1).performClick();
        assertEquals(TudiTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contributionTabListsTheSharesWithTheirTotal() {
        Fragment_Tudi1 page = new Fragment_Tudi1();
        Bundle args = new Bundle();
        args.putString("intent_String_tabName", "贡献");
        args.putInt("intent_int_position", 3);
        page.setArguments(args);
        host(page);
        ListView rows = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        TestEnv.waitFor(() -> page.dataList.size() == 2);
        assertEquals("贡献总额: 1.60 元", page.leftText.getText().toString());
        int first = rows.getHeaderViewsCount();
        TextView title = rows.getAdapter().getView(first, null, rows).findViewById(R.id.tudi_name);
        assertEquals("徒弟分成：李小读", title.getText().toString());
    }
}
