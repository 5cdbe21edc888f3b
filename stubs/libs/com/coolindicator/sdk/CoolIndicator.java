package com.coolindicator.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Small replacement for CoolIndicator, a thin page-load bar: start() shows it and runs to 92%, complete() runs to
 * 100%, then hides it.
 */
public class CoolIndicator extends ProgressBar {
    private ObjectAnimator animator;

    public CoolIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void start() {
        setVisibility(VISIBLE);
        setProgress(0);
        animateTo(getMax() * 92 / 100, 3000);
    }

    public void complete() {
        animateTo(getMax(), 300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getProgress() == getMax()) setVisibility(GONE);
            }
        });
    }

    private void animateTo(int progress, long millis) {
        if (animator != null) animator.cancel();
        animator = ObjectAnimator.ofInt(this, "progress", getProgress(), progress).setDuration(millis);
        animator.start();
    }
}
