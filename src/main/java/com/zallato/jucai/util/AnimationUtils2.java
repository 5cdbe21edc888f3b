/*
 * Provides small view animations for guides and hints: slides measured against another view's
 * height, fades that switch visibility, and an endless pulse for an icon. The methods that use
 * View.animate() go through the view's ViewPropertyAnimator, so a new call on the same view
 * replaces a running animation of that property.
 */
package com.zallato.jucai.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** 引导与提示动画 */
public class AnimationUtils2 {

    /** moving 从 anchor 下方滑入原位 */
    public static void slideIn(View moving, View anchor, int duration) {
        // anchor.getHeight() is 0 before layout; the view then starts in place and nothing visibly
        // moves.
        moving.setTranslationY(anchor.getHeight());
        moving.animate().translationY(0).setDuration(duration).start();
    }

    /** moving 从原位向 anchor 上方滑出 */
    public static void slideOut(View moving, View anchor, int duration) {
        moving.setTranslationY(0);
        // The translation stays after the animation ends, so the view remains off position until
        // something resets it.
        moving.animate().translationY(-anchor.getHeight()).setDuration(duration).start();
    }

    public static void fadeIn(View view, int duration) {
        view.setVisibility(View.VISIBLE);
        // Alpha is reset to 0 first, so the fade always starts from fully transparent, even if the
        // view was half visible.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }

    public static void fadeOut(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // withEndAction runs only when the animation ends normally, not when it is
                // cancelled; a cancelled fade leaves the view VISIBLE.
                view.setVisibility(View.GONE);
            }
        }).start();
    }

    /** 奖励图标反复缩放 */
    public static void startAnimation(ImageView view) {
        // Scales from 100% to 115% about the view's centre, taking 600 ms each way, and reverses
        // forever until clearAnimation or another startAnimation.
        ScaleAnimation scale = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scale);
    }
}
