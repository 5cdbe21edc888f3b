package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small replacement for handmark PullToRefreshListView: the pull header is the list's first header row (so list
 * positions start at 1); the last-item listener fires when scrolling stops with the last row visible; scroll
 * events go on to the listener set with setOnScrollListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private Runnable lastItemAction;
    private boolean lastItemVisible;
    private View emptyView;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        FrameLayout headerRow = new FrameLayout(context);
        headerRow.addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        list.addHeaderView(headerRow, null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (state == SCROLL_STATE_IDLE && lastItemVisible && lastItemAction != null) lastItemAction.run();
                if (scrollListener != null) scrollListener.onScrollStateChanged(view, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                lastItemVisible = totalCount > 0 && first + visibleCount >= totalCount - 1;
                if (scrollListener != null) scrollListener.onScroll(view, first, visibleCount, totalCount);
            }
        });
        return list;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemAction = listener::onLastItemVisible;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shows the view in place of the list while the list's adapter is empty. */
    public void setEmptyView(View view) {
        if (emptyView != null) removeView(emptyView);
        emptyView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view);
        }
        getRefreshableView().setEmptyView(view);
    }
}
