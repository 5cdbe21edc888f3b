package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small replacement for handmark PullToRefresh: a layout holding the refreshable view. Pulling down while that view
 * is at its top shows the header and, once released past the threshold, calls the refresh listener; the header stays
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    protected final TextView header;
    private final T refreshableView;
    private final int threshold;
    private Runnable refreshAction;
    private boolean refreshing, armed;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, threshold / 4, 0, threshold / 4);
        header.setVisibility(GONE);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // In this stub the drawable only sits beside the header's text, unlike handmark, where it
        // replaces the loading layout's animated image.
        return drawable -> header.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshAction = () -> listener.onRefresh(this);
    }

    /** The side indicators: this replacement draws none. */
    public void setShowIndicator(boolean show) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                armed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float pull = ev.getY() - downY;
                if (!refreshing && pull > 0 && !refreshableView.canScrollVertically(-1)) {
                    armed = pull > threshold;
                    // Only the header appears while pulling here; handmark drags the content down
                    // with the pull and scrolls it back after onRefreshComplete().
                    showHeader(armed ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (armed && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    showHeader("正在刷新…");
                    if (refreshAction != null) refreshAction.run();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                armed = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showHeader(String text) {
        header.setText(text);
        header.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public interface ILoadingLayout {
        void setLoadingDrawable(Drawable drawable);
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
