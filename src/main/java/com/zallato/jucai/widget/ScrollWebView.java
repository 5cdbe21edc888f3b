/*
 * A WebView that reports touch down and up to one listener and each scroll step to one callback.
 * Both hooks run before the normal WebView handling.
 */
package com.zallato.jucai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.zallato.jucai.web.OnScrollChangedCallback;

/** 报告触摸按下/抬起和滚动位移的 WebView */
public class ScrollWebView extends WebView {

    public interface OnTouchScreenListener {
        void onTouchDown();

        void onTouchUp();
    }

    private OnTouchScreenListener touchListener;
    private OnScrollChangedCallback scrollCallback;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchScreenListener(OnTouchScreenListener listener) {
        touchListener = listener;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            // The callback gets a delta, not a position. A move from t = 100 to t = 140 arrives as
            // (0, 40).
            scrollCallback.onScrollChanged(l - oldl, t - oldt);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // getAction is compared without masking, so a second finger's down or up does not
            // match. Only the first touch down and the final up reach the listener.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchDown();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchListener.onTouchUp();
            }
        }
        // The super result is always returned, so the listener cannot consume a touch.
        return super.onTouchEvent(event);
    }
}
