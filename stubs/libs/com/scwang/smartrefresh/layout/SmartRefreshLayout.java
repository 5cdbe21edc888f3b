package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Small replacement for SmartRefreshLayout 1.x around ONE content view: pulling down refreshes (SwipeRefreshLayout's
 * gesture), reaching the end of the content (scrolling there, or dragging up at the end) loads more. Obfuscated
 * members: a(..) set listeners, b/c(boolean) enable load-more/refresh, f(b)/g() finish refresh, g(b)/h() finish
 * load-more, i() finish with no more data, c(int) finish load-more after a delay, c(float) drag rate, j() autoRefresh.
 * (OnRefreshListener is spelt in full: the simple name means SwipeRefreshLayout's own listener in here.)
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements i {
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

    public void a(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        setOnRefreshListener(listener);
    }

    public void a(OnLoadMoreListener listener) {
        setOnLoadMoreListener(listener);
    }

    public void a(d listener) {
        refreshAction = () -> listener.a(this);
    }

    public void a(b_2 listener) {
        loadMoreAction = () -> listener.a(this);
    }

    /** Starts loading more now, as reaching the end of the content does. */
    public void autoLoadMore() {
        if (loadMoreEnabled && !noMoreData && !loading && !isRefreshing() && loadMoreAction != null) {
            loading = true;
            loadMoreAction.run();
        }
    }

    public void b(boolean enableLoadMore) {
        loadMoreEnabled = enableLoadMore;
    }

    public void c(boolean enableRefresh) {
        setEnabled(enableRefresh);
    }

    /** Drag rate: the pull follows SwipeRefreshLayout's own rate here. */
    public void c(float dragRate) {
    }

    public void c(int delayMillis) {
        postDelayed(this::h, delayMillis);
    }

    public void f(boolean success) {
        g();
    }

    public void g() {
        setRefreshing(false);
    }

    public void g(boolean success) {
        h();
    }

    public void h() {
        loading = false;
    }

    public void i() {
        loading = false;
        noMoreData = true;
    }

    public void j() {
        if (isEnabled() && !isRefreshing()) {
            setRefreshing(true);
            startRefresh();
        }
    }
}
