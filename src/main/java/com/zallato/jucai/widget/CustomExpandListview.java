/*
 * Keeps a header view that is not a child of the list and draws it over the rows itself. onMeasure
 * also measures the header, onLayout and every onScroll call configureHeaderView, and dispatchDraw
 * paints the header whenever headerVisible is set. configureHeaderView asks the adapter's callback
 * about the first visible row and places the header at the top or pushed upward. The header only
 * ever shows when the adapter given to setAdapter also implements GroupIndicatorCallback.
 */
package com.zallato.jucai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 展开列表: 按全部行的高度测量; 可设一个钉在顶部的分组头, 由适配器 (GroupIndicatorCallback)
 * 决定其状态和内容.
 */
public class CustomExpandListview extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface GroupIndicatorCallback {
        /** 0 隐藏, 1 显示, 2 被下一组顶上去 */
        int getIndicatorState(int groupPosition, int childPosition);

        /**
         * childType is the packed position type, group or child, and childPosition is -1 for a
         * group row. The method is called on every layout and scroll, so it must stay cheap.
         */
        void updateIndicator(View header, int groupPosition, int childPosition, int childType);
    }

    /**
     * This view is never added as a child. It is measured, laid out and drawn only by this class.
     */
    private View headerView;
    private boolean headerVisible;
    /**
     * This stays null unless the adapter implements the callback. While it is null,
     * configureHeaderView does nothing.
     */
    private GroupIndicatorCallback callback;

    public CustomExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling. Another setOnScrollListener call would replace
        // this listener, and the header would stop following scrolls.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // requestLayout makes onMeasure and onLayout size and place the new header.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The check runs once per adapter. A plain adapter leaves callback null.
        callback = adapter instanceof GroupIndicatorCallback ? (GroupIndicatorCallback) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 (536870911) is the largest size a MeasureSpec can carry. Using it
        // with AT_MOST lets the list take the full height of all its rows whatever height the
        // parent offers, for example inside a ScrollView.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        if (headerView != null) {
            // The header gets the parent's width spec and an unbounded height, so it is as tall as
            // its content.
            measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // The header starts at the top. configureHeaderView may then move it or hide it.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
            configureHeaderView();
        }
    }

    private void configureHeaderView() {
        // With no rows, or no header or callback, headerVisible keeps its previous value.
        if (headerView == null || callback == null || getCount() == 0) {
            return;
        }
        // Turns the flat first visible position into its group, child and type.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        int type = getPackedPositionType(packed);
        // A negative group means the first visible row is neither a group nor a child, for example
        // a list header view.
        if (group < 0) {
            headerVisible = false;
            return;
        }
        switch (callback.getIndicatorState(group, child)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                callback.updateIndicator(headerView, group, child, type);
                headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
                headerVisible = true;
                break;
            default:
                View first = getChildAt(0);
                int height = headerView.getHeight();
                // When the first row ends above the header's bottom, the header moves up by the
                // gap. For example, a first row ending at 30 px with an 80 px header gives y =
                // -50, leaving 30 px of the header showing. At 80 px or more, y stays 0.
                int y = first == null || first.getBottom() >= height ? 0 : first.getBottom() - height;
                // The header is refilled before the layout, so its content matches the row that is
                // being pushed.
                callback.updateIndicator(headerView, group, child, type);
                headerView.layout(0, y, headerView.getMeasuredWidth(), y + height);
                headerVisible = true;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // The header is drawn after the rows so it sits on top of them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This runs on every scroll event, so the header follows the first visible row.
        configureHeaderView();
    }
}
