package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Small replacement for SmartRefreshLayout 1.x around ONE content view: pulling down refreshes (SwipeRefreshLayout's
 * gesture), reaching the end of the content (scrolling there, or dragging up at the end) loads more.
 * (OnRefreshListener is spelt in full: the simple name means SwipeRefreshLayout's own listener in here.)
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private Runnable refreshAction, loadMoreAction;
    private boolean loadMoreEnabled = true, loading, noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(this::startRefresh);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        if (content != null && Build.VERSION.SDK_INT >= 23) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (!v.canScrollVertically(1) && v.canScrollVertically(-1)) autoLoadMore();
            });
        }
    }

    private View content() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View content = content();
            if (content != null && downY - ev.getY() > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && !content.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        noMoreData = false;
        if (refreshAction != null) refreshAction.run();
        else setRefreshing(false);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshAction = () -> listener.onRefresh(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreAction = () -> listener.onLoadMore(this);
    }

    /** Starts loading more now, as reaching the end of the content does. */
    public void autoLoadMore() {
        if (loadMoreEnabled && !noMoreData && !loading && !isRefreshing() && loadMoreAction != null) {
            loading = true;
            loadMoreAction.run();
        }
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        loadMoreEnabled = enableLoadMore;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        setEnabled(enableRefresh);
    }

    /** Drag rate: the pull follows SwipeRefreshLayout's own rate here. */
    public void setDragRate(float dragRate) {
    }

    public void finishLoadMore(int delayMillis) {
        postDelayed(this::finishLoadMore, delayMillis);
    }

    /**
     * success is ignored in this stub; in SmartRefreshLayout it chooses between the header's
     * finished and failed text.
     */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * success is ignored in this stub; in SmartRefreshLayout it chooses between the footer's
     * finished and failed text.
     */
    public void finishLoadMore(boolean success) {
        finishLoadMore();
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    public void autoRefresh() {
        if (isEnabled() && !isRefreshing()) {
            setRefreshing(true);
            startRefresh();
        }
    }
}
